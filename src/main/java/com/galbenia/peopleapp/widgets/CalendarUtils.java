/*
 * Builds small text icons and lists the calendar days that lie between two dates. getDrawableText
 * draws a string centred on a fixed 48×48 pixel bitmap and wraps it in a drawable. getDatesRange
 * puts its two limits in order and passes them to getCalendarsBetweenDates, which counts whole
 * local days between them and returns one Calendar per day strictly inside the interval. Every
 * method is static and no state is shared.
 */
package com.galbenia.peopleapp.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class CalendarUtils {

    /**
     * Private so the class cannot be instantiated.
     */
    private CalendarUtils() {
    }

    public static Drawable getDrawableText(Context context, String text,
                                           Typeface typeface, int color, int textSize) {
        Resources resources = context.getResources();
        // textSize is taken in density-independent units and multiplied by this density, so 12 on
        // a density-2.0 screen becomes a 24 px paint size.
        float scale = resources.getDisplayMetrics().density;

        // The bitmap size is in raw pixels and is not scaled by density, so large text can run
        // past its edges.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // A null typeface falls back to the bold default face.
        paint.setTypeface(typeface == null ? Typeface.create(Typeface.DEFAULT, Typeface.BOLD) : typeface);
        // color is a colour resource id that is resolved here, not an ARGB value.
        paint.setColor(ContextCompat.getColor(context, color));
        paint.setTextSize((int) (textSize * scale));

        // text bounds
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // position
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        // x is the left edge and y is the text baseline; for bounds 20 wide and 14 tall, x = (48 −
        // 20) / 2 = 14 and y = (48 + 14) / 2 = 31, which centres the glyph box.
        int y = (bitmap.getHeight() + bounds.height()) / 2;

        canvas.drawText(text, x, y, paint);

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Returns a list of Calendars for the days strictly between the two given dates.
     *
     * @param startCal one limit of the interval
     * @param endCal   the other limit of the interval
     * @return List of Calendars ordered from the earlier to the later date,
     * excluding both limits.
     */
    public static ArrayList<Calendar> getDatesRange(Calendar startCal, Calendar endCal) {
        // order the limits
        Date startDate, endDate;
        // Swapping lets callers pass the limits in either order; equal instants take the else
        // branch and yield an empty list.
        if (endCal.before(startCal)) {
            startDate = endCal.getTime();
            endDate = startCal.getTime();
        } else {
            startDate = startCal.getTime();
            endDate = endCal.getTime();
        }

        return getCalendarsBetweenDates(startDate, endDate);
    }

    private static ArrayList<Calendar> getCalendarsBetweenDates(Date startDate, Date endDate) {
        ArrayList<Calendar> datesInRange = new ArrayList<>();
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);

        // Adding each calendar's zone and daylight offsets compares local wall-clock times, so a
        // daylight-saving change between the dates cannot shave an hour and lose a day; toDays
        // truncates, so Jan 1 00:00 to Jan 4 00:00 gives 3.
        long daysBetween = TimeUnit.MILLISECONDS.toDays(
                (endCal.getTimeInMillis() + endCal.get(Calendar.ZONE_OFFSET) + endCal.get(Calendar.DST_OFFSET))
                        - (startCal.getTimeInMillis() + startCal.get(Calendar.ZONE_OFFSET) + startCal.get(Calendar.DST_OFFSET)));

        // excluding start and end dates
        for (int i = 1; i < daysBetween; i++) {
            // Starting at 1 and stopping below daysBetween skips both limits: with 3 days the loop
            // yields start plus 1 and start plus 2, and under 2 days it yields nothing.
            Calendar dateInRange = (Calendar) startCal.clone();
            datesInRange.add(dateInRange);
            // The clone is shifted after it is added, but the list holds that same object, so the
            // stored entry carries the shift and keeps the start's time of day.
            dateInRange.add(Calendar.DAY_OF_MONTH, i);
        }

        return datesInRange;
    }
}
