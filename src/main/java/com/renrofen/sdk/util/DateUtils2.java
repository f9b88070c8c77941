/*
 * Parses server date strings as UTC and turns dates into short relative labels for display.
 * parseUtcDate tries DATE_FORMATS in order, and normalizeDate cuts a date to whole seconds by
 * formatting it and parsing it back in the default time zone. getRelativeTimeString and
 * getRelativeDayString compare a date with the current calendar and choose localized strings or
 * SimpleDateFormat patterns. The *Between helpers give truncated whole-unit differences used by
 * the time labels. Each method builds its own formatter and calendars, so no formatter is shared
 * between calls.
 */
package com.renrofen.sdk.util;

import android.content.res.Resources;

import com.renrofen.textme3.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {

    private final static String TAG = "com.renrofen.sdk.util.f";

    /**
     * Round-trips the date through a second-precision format, dropping the milliseconds.
     */
    public static Date normalizeDate(Date date) {
        // For example, 12:00:05.789 formats as 12:00:05 and parses back as 12:00:05.000 in the
        // same zone. The result is null if that reparse fails.
        String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
        DateFormat f = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        f.setTimeZone(TimeZone.getDefault());
        return parseDateWithPattern(f.format(date), DATE_FORMAT, TimeZone.getDefault());
    }

    public static Date parseDate(String date) {
        // Every string passed here is read as UTC.
        return parseUtcDate(date);
    }

    /**
     * Parse a UTC date string, trying each of the known formats in turn
     * @param date
     * @return Date, or null if no format matches
     */
    public static Date parseUtcDate(String date) {

        Date parsedDate = null;

        // The first pattern that parses wins and stops the loop; a failing pattern only prints its
        // stack trace. If no pattern parses, the result is null. The zone is fixed to UTC, so the
        // result does not shift with the device zone.
        for (String DATE_FORMAT : DATE_FORMATS) {
            try {
                DateFormat bDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
                bDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                parsedDate = bDateFormat.parse(date);
                break;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return parsedDate;
    }

    /**
     * Returns null instead of throwing on a ParseException, so callers must check the result.
     */
    public static Date parseDateWithPattern(String date, String pattern, TimeZone timezone) {
        DateFormat bDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        bDateFormat.setTimeZone(timezone);
        try {
            return bDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Tried in array order by parseUtcDate, so a pattern added later only affects strings that
     * every earlier pattern rejects.
     */
    private static final String[] DATE_FORMATS = new String[]{
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss.SSS"
    };


    /**
     * postDate must be non-null; unlike getRelativeDayString, this method has no guard. The same
     * calendar day and week gives a clock time, "now" or minutes ago, and the previous day in the
     * same month and week gives yesterday. Any other date in the same year gives "MMM, d", and
     * other years give "MMM yyyy".
     */
    public static String getRelativeTimeString(Resources resources, Date postDate) {

        long time = postDate.getTime();

        final Date thenDate = new Date(time);

        StringBuilder sb = new StringBuilder();

        Calendar cal = Calendar.getInstance();
        cal.setTime(thenDate);
        Calendar now = Calendar.getInstance();

        // days and minutes are truncated elapsed counts, while day compares only day-of-month
        // numbers. So 23:59 yesterday against 00:01 today gives day 1, minutes 2 and days 0.
        int days = daysBetween(cal.getTime(), now.getTime());
        int day = now.get(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH);
        int minutes = minutesBetween(cal.getTime(), now.getTime());

        if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {

            // Same year
            if (day == 0 && cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) && cal.get(Calendar.WEEK_OF_MONTH) == now.get(Calendar.WEEK_OF_MONTH)) {

                /**
                 * TODAY
                 */

                // Display the time
                int seconds = secondsBetween(cal.getTime(), now.getTime());

                // Traced thresholds: 30 s ago gives seconds 30, so "now". 45 min ago gives seconds
                // 2700 and minutes 45, so "45" plus minute_ago. Exactly 60 min gives "60" plus
                // minute_ago, and 61 min or more gives the short clock time. A future time has
                // negative seconds and also shows "now".
                if (minutes > 60) {
                    java.text.DateFormat timeFormatter = DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
                    sb.append(timeFormatter.format(postDate));
                } else if (seconds <= 60) {
                    sb.append(resources.getString(R.string.now));
                } else if (seconds >= 60 && minutes <= 60) {
                    sb.append(minutes);
                    sb.append(resources.getString(R.string.minute_ago));
                }

            } else if (day == 1 && cal.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                    && cal.get(Calendar.WEEK_OF_MONTH) == now.get(Calendar.WEEK_OF_MONTH)) {

                /**
                 * YESTERDAY
                 */
                sb.append(resources.getString(com.tapjoy.android.R.string.yesterday));
            } else if (days <= 365) {

                /**
                 * DATE SHORT
                 */
                SimpleDateFormat formatter = new SimpleDateFormat("MMM, d", Locale.getDefault());
                // The short date format omits the year, because only same-year dates reach this
                // branch.
                String dateString = formatter.format(postDate);
                sb.append(dateString);

            }

        } else {

            /**
             * DATE LONG
             */
            SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
            String dateString = formatter.format(postDate);
            sb.append(dateString);

        }

        return sb.toString();

    }

    /**
     * Return a human readable string for the postDate passed.
     *
     * @param resources
     * @param postDate
     * @return the relative day label, or an empty string if postDate is null
     */
    public static String getRelativeDayString(Resources resources, Date postDate) {

        // The only null guard in this class; a null date gives an empty label here.
        if (postDate == null) {
            return "";
        }

        long time = postDate.getTime();

        final Date thenDate = new Date(time);

        StringBuilder sb = new StringBuilder();

        Calendar cal = Calendar.getInstance();
        cal.setTime(thenDate);
        Calendar now = Calendar.getInstance();

        // day compares day-of-month only, so the nested checks first narrow to the same year,
        // month and week-of-month before using it.
        int day = now.get(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH);

        if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {

            // Same year
            if (cal.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {

                if (cal.get(Calendar.WEEK_OF_MONTH) == now.get(Calendar.WEEK_OF_MONTH)) {

                    // Example: today is DAY_OF_WEEK 5 and the date is in the same week, 3 days
                    // earlier; 3 < 5 gives this_week. Day 0 gives today and day 1 gives yesterday.
                    // DAY_OF_WEEK counts from 1 for Sunday, and which days share a WEEK_OF_MONTH
                    // depends on the locale's first day of the week.
                    if (day == 0) {

                        /**
                         * TODAY
                         */

                        sb.append(resources.getString(com.tapjoy.android.R.string.today));

                    } else if (day == 1) {

                        /**
                         * YESTERDAY
                         */
                        sb.append(resources.getString(com.tapjoy.android.R.string.yesterday));

                    } else if (day < now.get(Calendar.DAY_OF_WEEK)) {

                        /**
                         * THIS WEEK
                         */

                        sb.append(resources.getString(R.string.this_week));

                    }

                } else if (cal.get(Calendar.DAY_OF_MONTH) <= now.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    // A date in another week of the same month gets the this_month label.
                    sb.append(resources.getString(R.string.this_month));
                }

            } else if (cal.get(Calendar.DAY_OF_YEAR) <= now.getActualMaximum(Calendar.DAY_OF_YEAR)) {

                // By month
                SimpleDateFormat monthDate = new SimpleDateFormat("MMMM", Locale.getDefault());
                // An earlier month of the same year shows the full month name.
                sb.append(monthDate.format(postDate));

            }

        } else {

            /**
             * DATE LONG
             */
            SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
            // A different year shows the abbreviated month and the year, the same label
            // getRelativeTimeString uses.
            String dateString = formatter.format(postDate);
            sb.append(dateString);

        }

        return sb.toString();

    }


    public static int secondsBetween(Date d1, Date d2) {
        // All three helpers divide the millisecond gap and truncate toward zero before the int
        // cast, so 119,999 ms gives 119 s and 1 min. The gap is negative when d1 is after d2.
        // secondsBetween exceeds the int range for gaps beyond about 68 years.
        return (int) ((d2.getTime() - d1.getTime()) / 1000);
    }

    public static int minutesBetween(Date d1, Date d2) {
        return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60));
    }

    public static int daysBetween(Date d1, Date d2) {
        return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }

}
