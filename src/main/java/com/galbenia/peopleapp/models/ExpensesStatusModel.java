/*
 * A read-only record: the constructor sets all six String fields once, and there are no setters,
 * only matching getters.
 */
package com.galbenia.peopleapp.models;

/** One of the employee's expense claims in the status list: amount, detail, date, status, id and title. */
public class ExpensesStatusModel {

    /**
     * Kept as text, so it is shown exactly as given; summing or comparing amounts needs parsing
     * first.
     */
    private String amount;
    private String detail;
    private String date;
    private String status;
    private String id;
    private String title;

    /**
     * All six parameters are Strings, so their order matters: swapping, say, id and title still
     * compiles.
     */
    public ExpensesStatusModel(String amount, String detail, String date, String status, String id, String title) {
        this.amount = amount;
        this.detail = detail;
        this.date = date;
        this.status = status;
        this.id = id;
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public String getDetail() {
        return detail;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
