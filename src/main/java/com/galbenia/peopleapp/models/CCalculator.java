package com.galbenia.peopleapp.models;

/**
 * One currency of the expense claims' converter: its code (key), its rate (value) and the PKR
 * rate the screens convert with.
 */
public class CCalculator {

    private String key;
    private Double value;
    private Double pkrRate;

    public CCalculator(String key, Double value, Double pkrRate) {
        this.key = key;
        this.value = value;
        this.pkrRate = pkrRate;
    }

    public String getKey() {
        return key;
    }

    public Double getValue() {
        return value;
    }

    public Double getPkrRate() {
        return pkrRate;
    }

    /** The code: the claim screens find a stored claim's currency among the spinner's items by it. */
    @Override
    public String toString() {
        return key;
    }
}
