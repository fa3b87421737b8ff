package com.galbenia.peopleapp.models;

/**
 * One attachment of a medical (OPD) claim: its file name and where the file is (a local path
 * while the claim is being made, the file's URL once the server holds it).
 */
public class OpdModel {

    private String name;
    private String path;

    public OpdModel(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
