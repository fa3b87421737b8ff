/*
 * Checks three widget helpers under Robolectric: the dates CalendarUtils.getDatesRange lists
 * between two calendars, the bitmap size of the drawable getDrawableText returns, and the side
 * padding CenteringTabLayout gives its tab strip once it has been measured and laid out. Each test
 * builds its own calendars or activity, so the tests share no state.
 */
package com.galbenia.peopleapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarAndTabsTest {

    @Test
    public void datesRangeHoldsTheWholeDaysStrictlyBetweenInOrder() {
        Calendar start = new GregorianCalendar(2024, Calendar.FEBRUARY, 27, 9, 0);
        Calendar end = new GregorianCalendar(2024, Calendar.MARCH, 2, 9, 0);
        // The end goes first here; 27 Feb 09:00 to 2 Mar 09:00 in leap year 2024 is four whole
        // days, so the dates between are 28, 29 and 1, and each keeps the 09:00 time of day.
        ArrayList<Calendar> range = CalendarUtils.getDatesRange(end, start);
        assertEquals(3, range.size());
        assertEquals(28, range.get(0).get(Calendar.DAY_OF_MONTH));
        assertEquals(29, range.get(1).get(Calendar.DAY_OF_MONTH));
        assertEquals(1, range.get(2).get(Calendar.DAY_OF_MONTH));
        assertEquals(9, range.get(2).get(Calendar.HOUR_OF_DAY));

        // Equal start and end span zero whole days, so nothing lies between.
        assertTrue(CalendarUtils.getDatesRange(start, start).isEmpty());
        // 2 days 23 hours count as 2 whole days: one date between
        Calendar late = new GregorianCalendar(2024, Calendar.MARCH, 1, 8, 0);
        assertEquals(1, CalendarUtils.getDatesRange(start, late).size());
    }

    @Test
    public void textDrawableIsA48PixelBitmap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null third argument, the black colour resource and size 14; only the result's type and
        // its 48 by 48 bitmap are checked.
        Drawable drawable = CalendarUtils.getDrawableText(activity, "12", null, android.R.color.black, 14);
        assertTrue(drawable instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) drawable).getBitmap().getWidth());
        assertEquals(48, ((BitmapDrawable) drawable).getBitmap().getHeight());
    }

    @Test
    public void tabStripIsPaddedSoTheEndTabsCanBeCentred() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CenteringTabLayout tabs = new CenteringTabLayout(activity);
        tabs.addTab(tabs.newTab().setText("One"));
        tabs.addTab(tabs.newTab().setText("Two"));
        tabs.addTab(tabs.newTab().setText("Three"));
        activity.setContentView(tabs);
        // Measuring at an exact 1080 by 100 and then laying out gives each tab its width before
        // the padding is read.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1080, 100);

        // The strip is the layout's only direct child; with a 1080 pixel layout the centre is 540,
        // so a start padding of 540 minus half the first tab's width lets that tab scroll to the
        // middle, and the end padding does the same for the last tab.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        View first = strip.getChildAt(0);
        View last = strip.getChildAt(2);
        assertEquals(540 - first.getWidth() / 2, strip.getPaddingStart());
        assertEquals(540 - last.getWidth() / 2, strip.getPaddingEnd());
    }
}
