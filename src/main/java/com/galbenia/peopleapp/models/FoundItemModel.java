package com.galbenia.peopleapp.models;

/**
 * One reported found item: its ID, item type ID and name, description, the reporting employee's
 * name and number, and FI_ReportedBy, the time it was reported on (yyyy-MM-ddTHH:mm:ss).
 */
public class FoundItemModel {
    private String ID;
    private String ItemID;
    private String FI_Item;
    private String Desc;
    private String EmployeeName;
    private String EmpNo;
    private String FI_ReportedBy;

    public FoundItemModel(String ID, String itemID, String item, String desc, String employeeName,
                          String empNo, String reportedOn) {
        this.ID = ID;
        ItemID = itemID;
        FI_Item = item;
        Desc = desc;
        EmployeeName = employeeName;
        EmpNo = empNo;
        FI_ReportedBy = reportedOn;
    }

    public String getFI_Item() {
        return FI_Item;
    }

    public String getDesc() {
        return Desc;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getFI_ReportedBy() {
        return FI_ReportedBy;
    }
}
