package com.galbenia.peopleapp.models;

/**
 * One employee of a pick list, shown by name.
 */
public class EmployeesModel {
    private String name;

    public EmployeesModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
