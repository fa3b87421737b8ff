package com.galbenia.peopleapp.models;

/**
 * A news item's state on the details screen; the screen keeps one and reads nothing from it.
 */
public class FlashModel {
}
