package com.galbenia.peopleapp.listeners;

/**
 * Told which sub-category to select once the Internal or External group's sub-category list is
 * loaded (an events and hospitality claim being edited).
 */
public interface InternalExternalDropdownListener {

    void onIntenalSelection(String value);

    void onExternalSelection(String value);
}
