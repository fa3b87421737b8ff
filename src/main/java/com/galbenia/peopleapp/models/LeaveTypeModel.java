package com.galbenia.peopleapp.models;

/**
 * A leave type the employee can apply for: its id, its name and its image.
 */
public class LeaveTypeModel {

    private String typeID;
    private String typeName;
    private String image;

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
