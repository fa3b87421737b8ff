package com.galbenia.peopleapp.models.ticketmodels;

/**
 * An attachment of a feedback, as the backend's JSON names it: title, type (extension with its
 * dot, ".pdf") and content (the file's URL).
 */
public class FeedbackHistoryDetailsAttachmentModel {

    private String title;
    private String type;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
