package com.galbenia.peopleapp.models;

/**
 * A dependent an OPD claim can be made for. The medical claim form only declares one (it keeps the
 * picked dependent's id and name itself), so the class holds nothing yet.
 */
public class OPDDependentsModel {
}
