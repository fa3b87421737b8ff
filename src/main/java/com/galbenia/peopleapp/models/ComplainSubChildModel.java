package com.galbenia.peopleapp.models;

/**
 * One form of the ticket desktop list: its name, picture URL ("" for none), form type ("1" to
 * "8") and form item id, as the backend's JSON names them.
 */
public class ComplainSubChildModel {

    private String FormItemName;
    private String ItemImage;
    private String FormType;
    private String FormItemID;

    public String getFormItemName() {
        return FormItemName;
    }

    public String getItemImage() {
        return ItemImage;
    }

    public String getFormType() {
        return FormType;
    }

    public String getFormItemID() {
        return FormItemID;
    }
}
