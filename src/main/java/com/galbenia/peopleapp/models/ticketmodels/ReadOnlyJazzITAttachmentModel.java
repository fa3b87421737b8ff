package com.galbenia.peopleapp.models.ticketmodels;

/**
 * An attachment of a ticket shown read-only: title, type (extension), URL, and whether it opens
 * as a file (true) or in the image viewer (false).
 */
public class ReadOnlyJazzITAttachmentModel {

    private String title = "";
    private String type = "";
    private String url = "";
    private boolean file;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }
}
