package com.galbenia.peopleapp.listeners;

/**
 * Told of each file the user picks or photographs for an attachment list: the file's path and the
 * name to show for it.
 */
public interface ImageListener {

    void onImageSelected(String path, String imgName);
}
