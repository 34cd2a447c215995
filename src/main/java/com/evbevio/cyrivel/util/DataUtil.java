/*
 * Turns timestamps into Chinese display text. Input can be epoch milliseconds as a long or as a
 * numeric string, or a "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" string. Output is a relative label
 * such as "刚刚", "N分钟前" or "昨天 …", a date written with 年月日, or a fixed-offset substring. Most
 * String overloads parse with the shared static formatters sdf or brithday and then hand the
 * milliseconds to a long overload, so those two instances are shared by every caller. The relative
 * helpers compare the value's calendar fields with the current clock, which each call reads
 * afresh. The class also holds age, same-day and 90-second-gap checks and a dialog that copies
 * text to the clipboard.
 */
package com.evbevio.cyrivel.util;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataUtil {

    /**
     * Shared "yyyy-MM-dd HH:mm:ss" instance used by formatTimeString(Context, String), both
     * formatTimeString1 String overloads that take a Context, formatTimeStringMonthAndDay(String),
     * formatTime and compareTimeSpace(String, String).
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
    public static SimpleDateFormat sd = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    /**
     * Date-only "yyyy-MM-dd" instance used by formatTimeStringMonthAndDay3 and both formatBirthday
     * overloads, so a value it parses has midnight as its time of day.
     */
    private static SimpleDateFormat brithday = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.CHINA);

    /**
     * Input that is not a number returns "". On the same calendar day, up to 60 seconds gives
     * "刚刚", up to an hour gives whole minutes (150 s → "2分钟前") and anything longer gives whole
     * hours (7300 s → "2小时前"). The previous day of the same year gives "昨天 HH:mm", other days of
     * the year give "MM月dd日", and other years add the year.
     */
    public static String formatForConversation(String lastModifyTime) {
        String lastLoginStr = "";
        long lastLoginTime;
        try {
            lastLoginTime = Long.parseLong(lastModifyTime);
        } catch (Exception e) {
            return lastLoginStr;
        }

        Calendar lastLoginCal = Calendar.getInstance();
        Calendar nowCal = Calendar.getInstance();
        lastLoginCal.setTimeInMillis(lastLoginTime);
        long nowTime = nowCal.getTimeInMillis();
        // Math.abs makes a later timestamp on the same day read as that many minutes or hours
        // "ago" rather than as a negative count.
        long dateDifferenceInSecond = Math.abs(lastLoginTime - nowTime) / 1000;

        if (lastLoginCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)) {
            if (lastLoginCal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR)) {
                if (dateDifferenceInSecond <= 60) {
                    lastLoginStr = "刚刚";
                } else if (dateDifferenceInSecond <= 60 * 60) {
                    lastLoginStr = dateDifferenceInSecond / 60 + "分钟前";
                } else {
                    lastLoginStr = dateDifferenceInSecond / (60 * 60) + "小时前";
                }
            } else if (nowCal.get(Calendar.DAY_OF_YEAR) - lastLoginCal.get(Calendar.DAY_OF_YEAR) == 1) {
                SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.getDefault());
                lastLoginStr = "昨天 " + f.format(lastLoginTime);
            } else {
                SimpleDateFormat f = new SimpleDateFormat("MM月dd日", Locale.getDefault());
                lastLoginStr = f.format(lastLoginTime);
            }
        } else {
            SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            lastLoginStr = f.format(lastLoginTime);
        }
        return lastLoginStr;
    }


    /**
     * @param sTime 时间戳
     * @return
     */
    public static String Commonformat(String sTime) {
        // Parses the text as epoch milliseconds and delegates to the long overload; input that is
        // not a number returns "" instead of throwing.
        String result = "";
        long time;
        try {
            time = Long.parseLong(sTime);
        } catch (NumberFormatException e) {
            return result;
        }
        result = Commonformat(time);
        return result;
    }

    public static String Commonformat(long time) {
        // 当前时间
        long configTime = System.currentTimeMillis();
        // Each unit is derived from the previous one by integer division. 10 days gives week 1 →
        // "1周前", 30 days gives "4周前", 31 days gives month 1 → "1月前", and 400 days gives month 13 →
        // year 1 → "1年前". A later time gives a negative range, which is below 60 and reads "刚刚".
        int timeRange = (int) ((configTime - time) / 1000);
        int minutes = timeRange / 60;
        int hours = minutes / 60;
        int days = hours / 24;
        int week = days / 7;
        int month = days / 30;
        int year = month / 12;
        String result;
        if (timeRange < 60) {
            result = "刚刚";
        } else {
            result = minutes < 60 ? String.format(Locale.getDefault(), "%d分钟前", minutes) :
                    hours < 24 ? String.format(Locale.getDefault(), "%d小时前", hours) :
                            days < 7 ? String.format(Locale.getDefault(), "%d天前", days) :
                                    days <= 30 ? String.format(Locale.getDefault(), "%d周前", week) :
                                            month < 12 ? String.format(Locale.getDefault(), "%d月前", month) :
                                                    String.format(Locale.getDefault(), "%d年前", year);
        }
        return result;
    }

    public static String toFriendlyTime(long milliseconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // A later instant returns "刚刚" at once. Earlier ones are rendered as "yyyy-MM-dd
            // HH:mm:ss" and passed to the String overload, which drops the milliseconds; any
            // exception is printed and yields "".
            if (new Date(milliseconds).compareTo(new Date()) > 0) {
                return "刚刚";
            }
            String timemStr = format.format(new Date(milliseconds));
            timemStr = toFriendlyTime(timemStr);
            return timemStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same tiers as formatForConversation, except that the date branches also show HH:mm.
     * Unparseable text returns "", and a later time returns "刚刚" up front instead of using an
     * absolute difference.
     */
    public static String toFriendlyTime(String timeStr) {
        Time time = new Time();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            time.set(sdf.parse(timeStr).getTime());
        } catch (Exception e) {
            return "";
        }

        Time now = new Time();
        now.setToNow();

        long lt = time.toMillis(true);
        long ct = now.toMillis(true);
        long dtms = ct - lt;
        if (dtms < 0) {
            return "刚刚";
        }

        long dtss = dtms / 1000;

        String lastLoginStr;
        if (time.year == now.year) {
            if (time.yearDay == now.yearDay) {
                if (dtss <= 60) {
                    lastLoginStr = "刚刚";
                } else if (dtss <= 60 * 60) {
                    lastLoginStr = dtss / 60 + "分钟前";
                } else {
                    lastLoginStr = dtss / (60 * 60) + "小时前";
                }
            } else if (now.yearDay - time.yearDay == 1) {
                SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.getDefault());
                lastLoginStr = "昨天 " + f.format(new Date(time.toMillis(true)));
            } else {
                SimpleDateFormat f = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
                lastLoginStr = f.format(new Date(time.toMillis(true)));
            }
        } else {
            SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
            lastLoginStr = f.format(new Date(time.toMillis(true)));
        }
        return lastLoginStr;
    }

    public static String getDate(String str) {
        String date = "";
        // 获取当前日期并转化为String类型
        Date d = new Date();
        // No locale is given, so the default one applies; only the first four characters (the
        // year) are used.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateNowStr = sdf.format(d);
        // 取出时间的年份
        String yearNow = dateNowStr.substring(0, 4);
        // Fixed offsets expect a yyyy-MM-dd layout: year 0–4, month 5–7, day 8–10. A string
        // shorter than 10 characters throws StringIndexOutOfBoundsException, and leading zeros are
        // kept in the output.
        String year = str.substring(0, 4);
        String month = str.substring(5, 7);
        String day = str.substring(8, 10);
        if (year.equals(yearNow)) {
            date = month + "月" + day + "日";
        } else {
            date = year + "年" + month + "月" + day + "日";
        }
        return date;
    }

    public static String getTime(long timeStr) {
        Date date = new Date();
        // The argument is read as epoch milliseconds and rendered as HH:mm in the default time
        // zone; the result is also printed to standard output.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        date.setTime(timeStr);
        String string = sdf.format(date);
        System.out.println(string);
        return string;
    }

    public static String getCoinTime(long timeStr) {
        Date date = new Date();
        // Same as getTime but with a "yyyy.MM.dd HH:mm" pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm",
                Locale.getDefault());
        date.setTime(timeStr);
        String string = sdf.format(date);
        System.out.println(string);
        return string;
    }

    public static String formatTimeString(Context context, long time) {
        String timeFormat;
        Time then = new Time();
        then.set(time);
        Time now = new Time();
        now.setToNow();

        // The pattern is chosen before the label: a different year uses "yyyy/MM/dd", more than
        // one day earlier in the same year uses "MM/dd", and otherwise "HH:mm" applies, which is
        // why the yesterday branch yields "昨天HH:mm".
        if (then.year != now.year) {
            timeFormat = "yyyy/MM/dd";
        } else if (now.yearDay - then.yearDay > 1) {
            timeFormat = "MM/dd";
        } else {
            timeFormat = "HH:mm";
        }

        String temp;
        if (then.year == now.year && then.yearDay == now.yearDay) {
            if (then.hour == now.hour) {
                // A zero or negative minute difference within the same hour reads "刚刚".
                if (now.minute - then.minute <= 0) {
                    temp = "刚刚";
                } else {
                    temp = (now.minute - then.minute) + "分钟前";
                }
            } else {
                if (now.hour - then.hour == 1) {
                    // With the hours exactly one apart, then 10:50 and now 11:20 give 60+20−50 =
                    // 30 → "30分钟前". A sum of 60 or more, such as 10:10 and 11:20, falls through to
                    // the plain HH:mm time.
                    int temp_minute = 60 + now.minute - then.minute;
                    if (temp_minute < 60) {
                        temp = temp_minute + "分钟前";
                        return temp;
                    }
                }
                SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
                temp = sdf.format(time);
            }

        } else if (then.year == now.year && now.yearDay - then.yearDay == 1) {
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
            String hourAndMinute = sdf.format(time);
            temp = "昨天" + hourAndMinute;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
            temp = sdf.format(time);

            // Drops one leading zero from a five-character MM/dd or HH:mm result, for example
            // 09:30 → 9:30; the ten-character year form is left alone.
            if (temp != null && temp.length() == 5 && (temp.substring(0, 1).equals("0"))) {
                temp = temp.substring(1);
            }
        }

        return temp;
    }

    /**
     * Follows the same steps as formatTimeString but with Chinese patterns that carry HH:mm.
     */
    public static String formatTimeString1(Context context, long time, boolean isLoadHistoryMessage) {
        String timeFormat;
        Time then = new Time();
        then.set(time);
        Time now = new Time();
        now.setToNow();

        if (then.year != now.year) {
            timeFormat = "yyyy年MM月dd日 HH:mm";
        } else if (now.yearDay - then.yearDay > 1) {
            timeFormat = "MM月dd日 HH:mm";
        } else {
            timeFormat = "HH:mm";
        }

        String temp;
        if (!isLoadHistoryMessage) {

            // When isLoadHistoryMessage is false there is no relative label, and the bare "HH:mm"
            // chosen for today or yesterday is widened so the date always shows.
            if ("HH:mm".equals(timeFormat)) {
                timeFormat = "MM月dd日 HH:mm";
            }

            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
            temp = sdf.format(time);

            if (temp != null && temp.length() == 5 && (temp.substring(0, 1).equals("0"))) {
                temp = temp.substring(1);
            }

            return temp;
        }

        // In history mode this mirrors formatTimeString: the same day gives minutes or "刚刚", and
        // yesterday gives "昨天" followed by HH:mm.
        if (then.year == now.year && then.yearDay == now.yearDay) {
            if (then.hour == now.hour) {
                if (now.minute - then.minute <= 0) {
                    temp = "刚刚";
                } else {
                    temp = (now.minute - then.minute) + "分钟前";
                }
            } else {
                if (now.hour - then.hour == 1) {
                    int temp_minute = 60 + now.minute - then.minute;
                    if (temp_minute < 60) {
                        temp = temp_minute + "分钟前";
                        return temp;
                    }
                }

                SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
                temp = sdf.format(time);
            }

        } else if (then.year == now.year && now.yearDay - then.yearDay == 1) {
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
            String hourAndMinute = sdf.format(time);
            temp = "昨天" + hourAndMinute;

        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
            temp = sdf.format(time);

            if (temp != null && temp.length() == 5 && (temp.substring(0, 1).equals("0"))) {
                temp = temp.substring(1);
            }
        }

        return temp;
    }

    /**
     * 时间戳转时间
     *
     * @param time
     * @param format
     * @return
     */
    public static String formatDate(long time, String format) {
        // The pattern is compiled before the try, so an invalid pattern throws
        // IllegalArgumentException to the caller; only formatting errors are logged and return "".
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date date = new Date();
        date.setTime(time);
        String timesdf = "";
        try {
            timesdf = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("DataUtil", "时间格式错误");
        }
        return timesdf;
    }


    public static String formatTimeString2(long time) {

        String timeFormat;
        Time then = new Time();
        then.set(time);
        Time now = new Time();
        now.setToNow();

        if (then.year != now.year) {
            timeFormat = "yyyy/MM/dd";
        } else if (now.yearDay - then.yearDay > 1) {
            timeFormat = "MM/dd";
        } else {
            timeFormat = "HH:mm";
        }

        String temp;
        // Same day and same hour gives minutes or "刚刚". One hour apart gives minutes if fewer than
        // 60 have passed, else "1小时前". Larger gaps subtract the hour fields and ignore minutes, so
        // then 10:59 and now 12:00 give "2小时前".
        if (then.year == now.year && then.yearDay == now.yearDay) {

            if (then.hour == now.hour) {
                if (now.minute - then.minute <= 0) {
                    temp = "刚刚";
                } else {
                    temp = (now.minute - then.minute) + "分钟前";
                }
            } else if (now.hour - then.hour == 1) {
                int temp_minute = 60 + now.minute - then.minute;
                if (temp_minute < 60) {
                    temp = temp_minute + "分钟前";
                } else {
                    temp = now.hour - then.hour + "小时前";
                }
            } else {
                temp = now.hour - then.hour + "小时前";
            }
        } else if (then.year == now.year && now.yearDay - then.yearDay >= 1 && now.yearDay - then.yearDay < 2) {
            temp = "1天前";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
            temp = sdf.format(time);

            if (temp != null && temp.length() == 5 && (temp.substring(0, 1).equals("0"))) {
                temp = temp.substring(1);
            }
            temp = "2天前";
        }

        return temp;
    }

    public static String formatTimeString(Context context, String time) {

        Date date = null;
        try {
            // An unparseable string prints the stack trace and returns null; otherwise the parsed
            // milliseconds go to the long overload.
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date != null ? formatTimeString(context, date.getTime()) : null;
    }

    public static String formatTimeString1(Context context, String time) {

        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Always uses history mode, so recent values get relative labels.
        return date != null ? formatTimeString1(context, date.getTime(), true) : null;
    }

    public static String formatTimeStringYearMonthAndDayMills(long time) {

        // Full timestamp with seconds, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    public static String formatTimeStringYearMonthAndDay(long time) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    public static String formatTimeStringMonthAndDay(long time) {

        //设置日期显示格式
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    public static String formatTimeStringMonthAndDay(String time) {
        Date date = null;
        try {
            // Unparseable input leaves date null, and dateFormat turns that into a null result.
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat("MM月dd日", date);
    }

    /**
     * 格式化年月日
     *
     * @param time
     * @return
     */
    public static String formatYearMonthDay(String time) {

        // Only input that splits into exactly three parts on '-' is rewritten as 年月日, with one
        // leading zero dropped from the month and day ("03" → "3", "10" unchanged). Any other
        // input is returned as given.
        String[] date = time.split("-");
        if (date.length == 3) {
            String MM = date[1];
            if (MM.length() == 2 && MM.startsWith("0"))
                MM = MM.substring(1);
            String dd = date[2];
            if (dd.length() == 2 && dd.startsWith("0"))
                dd = dd.substring(1);
            time = String.format(Locale.getDefault(), "%s年%s月%s日", date[0], MM, dd);
        }
        return time;
    }

    public static String formatTimeStringMonthAndDay2(String time, boolean isRemoveZero) {
        // Parses yyyy-MM-dd and renders it as MM月dd日, optionally with leading zeros removed.
        return formatTimeStringMonthAndDay3(time, "MM月dd日", isRemoveZero);
    }

    public static String formatTimeStringMonthAndDay3(String time, String formatTemplate, boolean isRemoveZero) {
        Date date = null;
        try {
            // On a parse failure date stays null and dateFormat returns null; with isRemoveZero
            // set, formatMonthDayRemoveZero then turns that null into "" through
            // TextUtils.isEmpty.
            date = brithday.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String str = dateFormat(formatTemplate, date);
        if (isRemoveZero) {
            str = formatMonthDayRemoveZero(str);
        }

        return str;
    }

    public static String formatMonthRemoveZero(String year) {
        // Drops the last '0' only when it sits third from the end: "03月" has index 0 = 3−3 → "3月",
        // while in "10月" the '0' is second from the end and stays.
        int deletePosition = year.lastIndexOf("0");
        if (deletePosition == year.length() - 3) {
            year = year.substring(0, deletePosition) + year.substring(deletePosition + 1);
        }
        return year;
    }

    /**
     * Strips leading zeros from MM月dd日 text. "03月05日" loses its first character → "3月05日" (length
     * 5); its last '0' is at index 2 = 5−3 → "3月5日". In "12月10日" the last '0' is at index 4, not
     * 6−3, so the day stays "10".
     */
    public static String formatMonthDayRemoveZero(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }

        if (time.startsWith("0")) {
            time = time.substring(1);
        } else if (time.contains("年")) {
            int yearPosition = time.lastIndexOf("年");
            String year = time.substring(0, yearPosition + 1);
            String monthAndDay = time.substring(yearPosition + 1);
            if (monthAndDay.startsWith("0")) {
                monthAndDay = monthAndDay.substring(1);
            }

            int deletePosition = monthAndDay.lastIndexOf("0");
            if (deletePosition == monthAndDay.length() - 3) {
                monthAndDay = monthAndDay.substring(0, deletePosition) + monthAndDay.substring(deletePosition + 1);
            }
            time = year + monthAndDay;
            return time;
        }
        int deletePosition = time.lastIndexOf("0");
        if (deletePosition == time.length() - 3) {
            time = time.substring(0, deletePosition) + time.substring(deletePosition + 1);
        }
        return time;
    }

    public static String dateFormat(String formatTemplate, Date dateTime) {
        // A null date returns null rather than "", and callers pass that on.
        if (dateTime != null) {
            String dateFormat = "";
            SimpleDateFormat sdf = new SimpleDateFormat(formatTemplate, Locale.getDefault());
            dateFormat = sdf.format(dateTime.getTime());
            return dateFormat;
        } else {
            return null;
        }
    }

    public static String formatTimeString1(Context context, String time, boolean isLoadHistoryMessage) {

        Date date = null;
        try {
            // Same as the two-argument String overload, except that the caller picks history mode.
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date != null ? formatTimeString1(context, date.getTime(), isLoadHistoryMessage) : null;
    }

    public static String formatTimeString1(String time) {

        // The first four characters must be a number. A year later than the current one keeps
        // characters 0–10 (yyyy-MM-dd); otherwise characters 5–10 (MM-dd) are kept. Short or
        // non-numeric input throws.
        int year = Integer.parseInt(time.substring(0, 4));
        Time now = new Time();
        now.setToNow();

        if (year > now.year) {
            time = time.substring(0, 10);
        } else {
            time = time.substring(5, 10);
        }

        return time;
    }

    public static String formatTime(String createTime) {
        Date date = null;
        try {
            LogUtil.i("devtag", createTime);
            // Parsing and then formatting with the same shared instance normalizes the text; the
            // default lenient parse rolls over out-of-range fields, so an hour of 25 becomes 01 on
            // the next day. Unparseable input returns null.
            date = sdf.parse(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date != null ? sdf.format(date.getTime()) : null;
    }

    public static String formatTime1(String time) {
        String s = "";
        try {
            // Characters 5–16 of "yyyy-MM-dd HH:mm:ss" are "MM-dd HH:mm"; short or null input is
            // caught and gives "".
            s = time.substring(5, 16);
        } catch (Exception e) {

        }
        return s;
    }

    public static String formatTime3(String time) {
        // Keeps the first 16 characters, "yyyy-MM-dd HH:mm"; shorter input throws.
        return time.substring(0, 16);
    }

    public static String formatTime2(String time) {
        String timeLast;
        // Same cut as formatTime3.
        timeLast = time.substring(0, 16);
        return timeLast;
    }

    public static String transform(String month) {
        String result = "";
        // Only the exact two-digit strings "01" to "12" map to month names; "1" or any other value
        // gives "".
        if (month.equals("01")) {
            result = "一月";
        } else if (month.equals("02")) {
            result = "二月";
        } else if (month.equals("03")) {
            result = "三月";
        } else if (month.equals("04")) {
            result = "四月";
        } else if (month.equals("05")) {
            result = "五月";
        } else if (month.equals("06")) {
            result = "六月";
        } else if (month.equals("07")) {
            result = "七月";
        } else if (month.equals("08")) {
            result = "八月";
        } else if (month.equals("09")) {
            result = "九月";
        } else if (month.equals("10")) {
            result = "十月";
        } else if (month.equals("11")) {
            result = "十一月";
        } else if (month.equals("12")) {
            result = "十二月";
        }
        return result;
    }


    public static String formatBirthday(String time) {

        Date date = null;
        try {
            // Parses from the start of the text and reformats through brithday, so any text after
            // the date is dropped; a parse failure gives null.
            date = brithday.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date != null ? brithday.format(date.getTime()) : null;
    }


    public static String formatBirthday(long time) {
        // Formats epoch milliseconds as yyyy-MM-dd through the shared brithday instance.
        return brithday.format(time);
    }

    public static String formatTimeOnlyMonAndDay(long time) {
        // Milliseconds go to yyyy-MM-dd, are parsed back, rendered as MM月dd日 and stripped of
        // leading zeros, for example "3月5日".
        return formatTimeStringMonthAndDay2(formatBirthday(time), true);
    }

    /**
     * 长按弹出框
     *
     * @param context
     * @param content 复制的内容
     */
    public static void showCopyDialog(final Context context, final String content) {

        // Copy-only use of pop_dialog: the delete option and its divider are hidden. The context
        // serves the dialog, the inflation, the clipboard and the toast.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
        View v = LayoutInflater.from(context).inflate(R.layout.pop_dialog, null);
        final TextView coppy = (TextView) v.findViewById(R.id.coppy);
        View line = v.findViewById(R.id.view);
        TextView del = (TextView) v.findViewById(R.id.del);
        del.setVisibility(View.GONE);
        line.setVisibility(View.GONE);

        coppy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 复制到剪切板
                ClipboardManager cmb = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // The legacy setText call puts the content on the clipboard as plain text, and the
                // click listener then cancels the dialog.
                cmb.setText(content);
                dialog.cancel();
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setView(v);
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * @param startTime //开始时间
     * @param endTime   //结束时间
     * @return 如果小于90秒 返回 true 否则 返回false
     */
    public static boolean compareTimeSpace(String startTime, String endTime) {

        // True when the end is fewer than 90 whole seconds after the start; an end earlier than
        // the start also gives true, and a parse failure gives false. Integer division truncates,
        // so 89.9 s → 89 → true.
        long seconds;
        try {
            java.util.Date date1 = sdf.parse(startTime);
            java.util.Date date2 = sdf.parse(endTime);
            seconds = (date2.getTime() - date1.getTime()) / 1000;
            if (seconds < 90) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean compareTimeSpace(long startTime, long endTime) {
        // Same rule on milliseconds: 90500 ms → 90 → false.
        long seconds = (endTime - startTime) / 1000;
        return seconds < 90;

    }

    /**
     * java计算年龄
     *
     * @param birthday
     * @return age
     */
    public static int getAgeByBirthday(Date birthday) {
        // Throws when the birthday is later than now. The age starts as the difference in years
        // and is one less if this year's birthday has not come yet: born month 6 day 15 gives one
        // less on month 6 day 10 and no change on day 15.
        Calendar cal = Calendar.getInstance();
        if (cal.getTime().before(birthday)) {   //出生日期晚于当前时间,不合法
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);  //当前年份
        int monthNow = cal.get(Calendar.MONTH) + 1;  //当前月份
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); //当前日期
        // The same Calendar is reused, so the current fields must be read before setTime replaces
        // them.
        cal.setTime(birthday);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) +1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;   //计算整岁数
        if (monthNow <= monthBirth ) {

            if (monthNow == monthBirth){

                if (dayOfMonthNow  < dayOfMonthBirth  )   age--;//当前日期在生日之前，年龄减一
            }else {
                age--;
            }


        }

        return age;
    }


    /**
     * @param dateStr 时间
     * @param format  格式
     */
    public static long dateToStamp(String dateStr, String format) {
        // Uses the default locale; a parse failure is logged and returns -1.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        long time;
        try {
            Date date = simpleDateFormat.parse(dateStr);
            time = date.getTime();
        } catch (ParseException e) {
            time = -1;
            LogUtil.i("dateToStamp", e.getMessage());
        }
        return time;
    }

    public static boolean isSameDay(Date dateA, Date dateB) {
        // Compares year, month and day of month in the default time zone and ignores the time of
        // day.
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTime(dateA);

        Calendar calDateB = Calendar.getInstance();
        calDateB.setTime(dateB);

        return calDateA.get(calDateA.YEAR) == calDateB.get(calDateB.YEAR)
                && calDateA.get(calDateA.MONTH) == calDateB.get(calDateB.MONTH)
                && calDateA.get(calDateA.DAY_OF_MONTH) == calDateB.get(calDateB.DAY_OF_MONTH);
    }
}
