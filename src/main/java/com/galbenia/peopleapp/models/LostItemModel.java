package com.galbenia.peopleapp.models;

/**
 * One reported lost item: its ID, item type ID and name, description, the reporting employee's
 * name and number, and when it was reported (yyyy-MM-ddTHH:mm:ss).
 */
public class LostItemModel {
    private String ID;
    private String ItemID;
    private String LI_Item;
    private String Desc;
    private String LI_ReportedBy;
    private String EmpNo;
    private String ReportedDate;

    public LostItemModel(String ID, String itemID, String item, String desc, String reportedBy,
                         String empNo, String reportedDate) {
        this.ID = ID;
        ItemID = itemID;
        LI_Item = item;
        Desc = desc;
        LI_ReportedBy = reportedBy;
        EmpNo = empNo;
        ReportedDate = reportedDate;
    }

    public String getLI_Item() {
        return LI_Item;
    }

    public String getDesc() {
        return Desc;
    }

    public String getLI_ReportedBy() {
        return LI_ReportedBy;
    }

    public String getReportedDate() {
        return ReportedDate;
    }
}
