package com.galbenia.peopleapp.models;

import java.io.File;

/**
 * One attachment the user has added: its file, the name shown for it and its extension with the
 * dot (".pdf"). Lists of these travel between screens as Gson JSON, so the file is held as its
 * path.
 */
public class DesktopAttachmentModel {

    private String filePath;
    private String imageName;
    private String extension;

    public File getFiles() {
        return new File(filePath);
    }

    public void setFiles(File files) {
        this.filePath = files.getPath();
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
