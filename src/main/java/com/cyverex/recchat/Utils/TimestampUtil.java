/*
 * Converts between epoch-millisecond timestamps and text. It parses date strings into
 * milliseconds, formats timestamps as several kinds of date or time labels, and measures
 * differences in whole minutes or as mm:ss. getDateSeparatorFormat picks a longer label the older
 * a timestamp is. Each formatter is created per call and uses the device's default time zone and
 * locale.
 */
package com.cyverex.recchat.Utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimestampUtil {

    /**
     * The string is read as local time in the default zone; ParseException is thrown if its start
     * does not match the pattern, and text after the matched part is ignored.
     */
    public static Long convertToTimestamp(String str) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Date mDate = sdf.parse(str);
        System.out.println("TimeStamp is " + mDate.getTime());

        return mDate.getTime();
    }

    /**
     * Date only, so the result is local midnight at the start of that day.
     */
    public static Long convertToTimestampfromDate(String str) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date mDate = sdf.parse(str);
        System.out.println("TimeStamp is " + mDate.getTime());

        return mDate.getTime();
    }

    public static String getTimeDifferenceAsClockString(long startTimestamp, long endTimestamp) {
        // For example, 125000 ms apart gives 125 s, so min 2 and secs 5 yield "02:05". Minutes are
        // not wrapped into hours: 3700 s gives "61:40".
        long result = (endTimestamp - startTimestamp) / 1000;
        int min = (int) (result / 60);
        int secs = (int) (result % 60);

        return String.format("%02d:%02d", min, secs);
    }

    /**
     * Returns {year, month 1–12, day of month}, got by formatting each field on its own and
     * parsing the text back to an int.
     */
    public static int[] getIndividualItems(long timestamp) {
        int[] arr = new int[3];
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(timestamp);
        System.out.println("Date1:" + cal1.getTime().toString());

        Date date1 = cal1.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd");

        arr[0] = Integer.parseInt(sdf.format(date1));
        arr[1] = Integer.parseInt(sdf1.format(date1));
        arr[2] = Integer.parseInt(sdf2.format(date1));
        return arr;
    }

    /**
     * Integer division truncates, so 90 s apart gives "1"; if t2 is earlier than t1 the result is
     * negative.
     */
    public static String getTimeDifference(String t1, String t2) throws ParseException {
        Long timestamp1 = TimestampUtil.convertToTimestamp(t1);
        Long timestamp2 = TimestampUtil.convertToTimestamp(t2);

        // Whole minutes between the two times
        String res = String.valueOf((int) ((timestamp2 - timestamp1) / 60000));
        Log.i("utill", "t1=" + t1 + ",t2=" + t2 + "  ,result=" + res);
        return res;
    }

    public static String getDate(long date) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(date);
        System.out.println("Date1:" + cal1.getTime().toString());

        Date date1 = cal1.getTime();


        // Day first, then month and four-digit year, separated by dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");


        return sdf.format(date1);
    }

    public static String getDayAndDate(long date) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(date);
        System.out.println("Date1:" + cal1.getTime().toString());
        Date date1 = cal1.getTime();
        // Abbreviated weekday and month names come from the default locale; no year is shown.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d");
        return sdf.format(date1);
    }

    public static String getDateAndTime(long date) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(date);
        System.out.println("Date1:" + cal1.getTime().toString());
        Date date1 = cal1.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return sdf.format(date1);
    }

    public static String getDateSeparatorFormat(long dateInMilliSeconds){

        String res = "";
        Long now = System.currentTimeMillis();

        // 7*24*60*60*1000L is 604,800,000 ms and the next limit is 31,536,000,000 ms (365 days). A
        // timestamp in the future gives a negative difference and takes the first branch.
        if (now-dateInMilliSeconds < 7*24*60*60*1000L){
            //Within a week. Show day and AM/pm
            res = weekdayAndTime(dateInMilliSeconds);
        } else if (now-dateInMilliSeconds < 365*24*60*60*1000L){
            //Not within a week but within a year. Show date & month
            res = dayMonthAndTime(dateInMilliSeconds);
        } else {
            //Over a year. Show date, month anf year
            res = dayMonthYearAndTime(dateInMilliSeconds);
        }
        return res;
    }

    private static String weekdayAndTime(Long date){
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(date);
        Date date1 = cal1.getTime();
        // hh is the 12-hour clock, which is why the a marker follows it.
        SimpleDateFormat sdf = new SimpleDateFormat("E, hh:mm a");
        return sdf.format(date1);
    }

    private static String dayMonthAndTime(Long date){
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(date);
        Date date1 = cal1.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM, hh:mm a");
        return sdf.format(date1);
    }

    private static String dayMonthYearAndTime(Long date){
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(date);
        Date date1 = cal1.getTime();
        // Same as dayMonthAndTime, with the year placed directly after the comma.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM,y hh:mm a");
        return sdf.format(date1);
    }
}
