package com.galbenia.peopleapp.LeavePlanner.util;

import com.galbenia.peopleapp.LeavePlanner.model.ViewPlannedLeaveModel;

import java.util.Comparator;

/**
 * Orders planned leaves by employee name, so each employee's requests come together (the list
 * shows the name only on the first row of a group). The sort is stable: within a group the
 * server's order stays.
 */
public class CustomComparator implements Comparator<ViewPlannedLeaveModel> {

    @Override
    public int compare(ViewPlannedLeaveModel o1, ViewPlannedLeaveModel o2) {
        return o1.employeeName.compareTo(o2.employeeName);
    }
}
