// Stand-in for the range date picker library (com.savvi.rangedatepicker), which no registry serves.
// The picker's shared state for the hybrid schedule: how many dates may be picked and which are.
package com.savvi.rangedatepicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static selection state that CalendarPickerView keeps up to date as dates are tapped.
 */
public class NumberOfDaysAllowed {

    /** How many dates a tap may select in MULTIPLE mode; 0 (not set yet) puts no cap. */
    public static int DAYS_ALLOWED;

    /** The dates picked by tapping, in date order; screens read it and clear it. */
    public static List<Date> datesss = new ArrayList<Date>();
}
