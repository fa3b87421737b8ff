package com.galbenia.peopleapp.models;

/**
 * One handset on offer: its title and its price as shown.
 */
public class BuyAHandsetModel {
    private String title;
    private String price;

    public BuyAHandsetModel(String title, String price) {
        this.title = title;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
