package com.galbenia.peopleapp.models;

/**
 * One attachment of an expense claim: the name the server gave the uploaded file, where the file
 * is (a local path while the claim is being made, its URL once the server holds it) and, for a
 * stored claim's attachment, its image code.
 */
public class GovermentModel {

    private String name;
    private String path;
    private String code;

    public GovermentModel(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public GovermentModel(String name, String path, String code) {
        this.name = name;
        this.path = path;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
