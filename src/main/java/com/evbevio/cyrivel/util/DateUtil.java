/*
 * Turns millisecond timestamps and "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" strings into display
 * text, and parses such strings back into Date or millisecond values. The display text is either a
 * Chinese relative label, such as minutes, hours, days, weeks or months ago, or a fixed date
 * pattern. Four SimpleDateFormat instances held in static fields are shared by many methods, while
 * other methods build a fresh formatter per call. String-taking overloads usually parse with a
 * shared formatter and then delegate to the matching long-taking overload. Relative labels are
 * measured against the device clock at call time, and the timezone and locale are the JVM
 * defaults. It also computes ages and same-day checks, and shows a copy-to-clipboard dialog built
 * from a layout resource.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Shared full date-time formatter. Parsing overloads, getFormatTime, compareTimeSpace and
     * stringToDate use it, and formatTimeStrDetail formats with it. It is public and non-final, so
     * formatTimeStrDetail recreates it if it has been set to null.
     */
    public static SimpleDateFormat yyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Shared date-only formatter, used both for output (formatTimeStr, formatTimeString(long),
     * formatCurrentTimeBirthday) and for parsing (formatTimeStringMonthAndDay3, stringToDate).
     */
    public static SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Shared month-day formatter, used for the "within about twelve months" branches of the
     * relative formatters.
     */
    public static SimpleDateFormat MMdd = new SimpleDateFormat("MM-dd", Locale.getDefault());

    /**
     * Private time-of-day formatter behind the "昨天 HH:mm" label and getHHmmTimeStr; getHHmmTimeStr
     * recreates it if it is null.
     */
    private static SimpleDateFormat HHmm = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**任务只精确到分钟
     * 今天：分钟前/小时前
     昨天：昨天 12:30
     12个月内：12-30
     12个月前：2016-12-30
     *
     * @param timestamp 毫秒数
     * @return
     */
    public static String formatTimeWithMinute(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // nowCalendar is created once, so every comparison below measures against the same
        // instant.
        Calendar nowCalendar = Calendar.getInstance();
        String resultTimeStr = "";
        // Only past instants get a graded label; a timestamp equal to or later than now falls to
        // the else branch and reads as one minute ago.
        if (nowCalendar.getTimeInMillis() > calendar.getTimeInMillis()) {
            long offset = nowCalendar.getTimeInMillis() - calendar.getTimeInMillis();
            // The day difference uses day-of-year only, so it equals 1 for a real yesterday only
            // inside one year. Dec 31 seen on Jan 1 gives 1 - 365 = -364, and the yesterday branch
            // then prints month-day instead.
            int offsetDay = nowCalendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            // A month is approximated as 30.5 days (732 hours). Twelve of them make 8784 hours,
            // about 366 days, which is the boundary between month-day and full-date output.
            final double HOURS_PER_MONTH = 30.5*24.0;
            if (offset < 1000 * 60 * 60 * 24) {//60s*60min*24h
                if (offset < 1000 * 60 * 60) {//60s*60min
                    // Integer division truncates, so 59,999 ms gives 0 minutes; the ternary raises
                    // that to 1 so the label never reads 0.
                    final long minutes = offset/1000/60;
                    resultTimeStr = String.format(Locale.getDefault(), "%d分钟前", minutes <= 0 ? 1 : minutes);
                } else {//小时
                    // Hours are truncated, e.g. an offset of 5h59m gives 5.
                    int hours = (int) (offset / (1000*60*60));
                    resultTimeStr = String.format(Locale.getDefault(), "%d小时前", hours);
                }
            } else if (offset >= 1000*60*60*24 && offset < 2*1000*60*60*24) { //昨天
                if (offsetDay == 1) {
                    resultTimeStr = String.format(Locale.getDefault(), "昨天 %s", HHmm.format(calendar.getTime()));
                } else {
                    resultTimeStr = MMdd.format(calendar.getTime());
                }
            } else if (offset >= 2*1000*60*60*24 && offset < 12*HOURS_PER_MONTH*1000*60*60) { //12个月内
                resultTimeStr = MMdd.format(calendar.getTime());
            } else {
                // Anything about 366 days or older shows the full date with the year.
                resultTimeStr = yyyyMMdd.format(calendar.getTime());
            }

        } else {
            resultTimeStr = "1分钟前";
        }
        return resultTimeStr;
    }

    /** 只返回日期
     * @param timestamp 毫秒数
     * @return
     */
    public static String formatTimeStr(long timestamp) {
        // The long is autoboxed and passed to DateFormat.format(Object), which accepts a Number as
        // milliseconds.
        return yyyyMMdd.format(timestamp);
    }

    /**
     * 今天：分钟前/小时前
     12个月内：12-30
     12个月前：2016-12-30
     *
     * @param timestamp 毫秒数
     * @return
     */
    public static String formatTimeIgnoreMinute(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        Calendar nowCalendar = Calendar.getInstance();
        String resultTimeStr = "";
        // Same grading as formatTimeWithMinute but with no yesterday case; a future or current
        // timestamp reads as one minute ago.
        if (nowCalendar.getTimeInMillis() > calendar.getTimeInMillis()) {
            long offset = nowCalendar.getTimeInMillis() - calendar.getTimeInMillis();
            int offsetDay = nowCalendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            final double HOURS_PER_MONTH = 30.5*24.0;
            if (offset < 1000 * 60 * 60 * 24) {//60s*60min*24h
                if (offset < 1000 * 60 * 60) {//60s*60min
                    final long minutes = offset/1000/60;
                    resultTimeStr = String.format(Locale.getDefault(), "%d分钟前", minutes <= 0 ? 1 : minutes);
                } else {//小时
                    int hours = (int) (offset / (1000*60*60));
                    resultTimeStr = String.format(Locale.getDefault(), "%d小时前", hours);
                }
            } else if (offset >= 1000*60*60*24 && offset < 12*HOURS_PER_MONTH*1000*60*60) { //12个月内
                resultTimeStr = MMdd.format(calendar.getTime());
            } else {
                resultTimeStr = yyyyMMdd.format(calendar.getTime());
            }

        } else {
            resultTimeStr = "1分钟前";
        }
        return resultTimeStr;
    }

    /**忽略天
     * @param timestamp 毫秒数
     * @return
     */
    public static String formatTimeIgnoreDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        Calendar nowCalendar = Calendar.getInstance();
        String resultTimeStr = "";
        // Past instants get a fully relative label with no dates at all; future ones read as one
        // minute ago.
        if (nowCalendar.getTimeInMillis() > calendar.getTimeInMillis()) {
            long offset = nowCalendar.getTimeInMillis() - calendar.getTimeInMillis();
            int offsetDay = nowCalendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            final double HOURS_PER_MONTH = 30.5*24.0;
            if (offset < 1000 * 60 * 60 * 24) {//60s*60min*24h
                if (offset < 1000 * 60 * 60) {//60s*60min
                    final long minutes = offset/1000/60;
                    resultTimeStr = String.format(Locale.getDefault(), "%d分钟前", minutes <= 0 ? 1 : minutes);
                } else {//小时
                    // The long hour count is printed directly, e.g. 23h59m gives "23小时前".
                    resultTimeStr = String.format(Locale.getDefault(), "%d小时前", offset/(1000*60*60));
                }
            } else if (offset >= 1000*60*60*24 && offset < 2*1000*60*60*24) { //昨天
                if (offsetDay == 1) {
                    resultTimeStr = "昨天";
                } else if (offsetDay == 2) {
                    resultTimeStr = "前天";
                } else {
                    resultTimeStr = (offset / (1000 * 60 * 60 * 24))+"天前";
                }
            } else if (offset >= 2*1000*60*60*24 && offset < 3*1000*60*60*24) { //前天
                if (offsetDay == 2) {
                    resultTimeStr = "前天";
                } else {
                    resultTimeStr = (offset / (1000 * 60 * 60 * 24))+"天前";
                }
            }else if (offset >= 3*1000*60*60*24 && offset < 7*1000*60*60*24) { //一周内
                // Whole days are truncated, e.g. 6.9 days gives "6天前".
                resultTimeStr = (offset / (1000 * 60 * 60 * 24))+"天前";
            } else if (offset >= 7*1000*60*60*24 && offset < HOURS_PER_MONTH*1000*60*60) { //一个月内
                resultTimeStr = (offset / (1000 * 60 * 60 * 24*7))+"周前";
            } else if (offset >= HOURS_PER_MONTH*1000*60*60 && offset < 12*HOURS_PER_MONTH*1000*60*60) { //一年内
                // The month count is truncated by the int cast, e.g. 100 days = 2400 h / 732 ≈
                // 3.28 gives "3个月前".
                resultTimeStr = (int) (offset / (HOURS_PER_MONTH*1000*60*60))+"个月前";
            } else { //一年前
                // A year here is 8784 hours, e.g. 800 days = 19,200 h / 8784 ≈ 2.19 gives "2年前".
                resultTimeStr = (int) (offset / (12*HOURS_PER_MONTH*1000*60*60))+"年前";
            }

        } else {
            resultTimeStr = "1分钟前";
        }
        return resultTimeStr;
    }

    public static String formatTimeIgnoreDayGroupMember(boolean isInTrip, long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        Calendar nowCalendar = Calendar.getInstance();
        String resultTimeStr = "";
        // The offset is computed once before branching and is negative for future timestamps;
        // isInTrip chooses day-scale buckets up to a month, otherwise hour-scale buckets up to a
        // week.
        long offset = nowCalendar.getTimeInMillis() - calendar.getTimeInMillis();
        if (isInTrip) {
            if (nowCalendar.getTimeInMillis() > calendar.getTimeInMillis()) {
                if (offset < 1000 * 60 * 60 * 24) {//60s*60min*24h
                    resultTimeStr = "今天";
                } else if (offset >= 1000*60*60*24 && offset < 2*1000*60*60*24) { //昨天
                    resultTimeStr = "昨天";
                } else if (offset >= 2*1000*60*60*24 && offset < 3*1000*60*60*24) { //前天
                    resultTimeStr = "前天";
                }else if (offset > 3*1000*60*60*24 && offset < 7*1000*60*60*24) { //一周内
                    resultTimeStr = "1周内";
                } else if (offset >= 7*1000*60*60*24 && offset < 30.5*24.0*1000*60*60) { //一个月内
                    // From 7 to 30.5 days the label counts whole weeks, e.g. 15 days gives "2周内".
                    resultTimeStr = (offset / (1000 * 60 * 60 * 24*7))+"周内";
                } else {
                    resultTimeStr = "1个月前";
                }

            } else {
                // A future timestamp on the in-trip path reads as today.
                resultTimeStr = "今天";
            }
        } else {
            if (nowCalendar.getTimeInMillis() > calendar.getTimeInMillis()) {
                // Each label names the upper edge of its range, e.g. an offset of 3 hours falls in
                // [1h, 6h) and reads "6小时内".
                if (offset < 30*60*1000) {//30分钟内
                    resultTimeStr = "30分钟内";
                } else if (offset >= 30*60*1000 && offset < 1000 * 60 * 60) { //1小时内
                    resultTimeStr = "1小时内";
                } else if (offset >= 1000*60*60 && offset < 6*1000*60*60) { //6小时内
                    resultTimeStr = "6小时内";
                } else if (offset >= 6*1000*60*60 && offset < 12*1000*60*60) { //12小时内
                    resultTimeStr = "12小时内";
                } else if (offset >= 12*1000*60*60 && offset < 24*1000*60*60) { //24小时内
                    resultTimeStr = "24小时内";
                } else if (offset >= 24*1000*60*60 && offset < 48*1000*60*60) { //一天前
                    resultTimeStr = "昨天";
                } else if (offset >= 48*1000*60*60 && offset < 72*1000*60*60) { //二天前
                    resultTimeStr = "前天";
                }else if (offset >= 72*1000*60*60 && offset < 168*1000*60*60) { //一周内
                    // Between 3 and 7 days the label counts whole days, e.g. 100 hours gives
                    // "4天内".
                    resultTimeStr = (offset / (1000 * 60 * 60 * 24))+"天内";
                } else {
                    resultTimeStr = "一周前";
                }

            } else {
                // A future timestamp on the not-in-trip path gets the smallest bucket.
                resultTimeStr = "30分钟内";
            }
        }
        return resultTimeStr;
    }

    /**
     * 消息日期格式化，一天内显示多久之前，其他则显示具体日期
     *
     * @param tamp
     * @return
     */
    public static String formatForConversation(String tamp) {
        long timestamp;
        // The input is a decimal millisecond string; a null or non-numeric value makes parseLong
        // throw, and the method returns an empty string.
        try {
            timestamp = Long.parseLong(tamp);
        } catch (Exception e) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        if (nowCalendar.getTimeInMillis() > calendar.getTimeInMillis()) {
            long offset = nowCalendar.getTimeInMillis() - calendar.getTimeInMillis();
            int offsetDay = nowCalendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            // Under one day old the output matches formatTimeWithMinute: truncated minutes with a
            // floor of 1, or truncated hours.
            if (offset < 1000 * 60 * 60 * 24) {//60s*60min*24h
                if (offset < 1000 * 60 * 60) {//60s*60min
                    final long minutes = offset/1000/60;
                    return String.format(Locale.getDefault(), "%d分钟前", minutes <= 0 ? 1 : minutes);
                } else {//小时
                    int hours = (int) (offset / (1000*60*60));
                    return String.format(Locale.getDefault(), "%d小时前", hours);
                }
            } else {
                long seconds = Math.abs(timestamp - nowCalendar.getTimeInMillis()) / 1000;
                // Older than a day: within the current calendar year, a day-of-year difference of
                // 1 gives "昨天 HH:mm" and other days give "MM月dd日". Other years include the year,
                // e.g. "2019年03月04日".
                if (calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                    if (calendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR)) {
                        if (seconds <= 60) {
                            return "刚刚";
                        } else if (seconds <= 60 * 60) {
                            return (seconds / 60) + "分钟前";
                        } else {
                            return (seconds / 3600) + "小时前";
                        }
                    } else if (nowCalendar.get(Calendar.DAY_OF_YEAR)
                            - calendar.get(Calendar.DAY_OF_YEAR) == 1) {
                        // A new formatter is built per call and formats the raw long, autoboxed,
                        // as milliseconds.
                        return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault())
                                .format(timestamp);
                    } else {
                        return new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(timestamp);
                    }
                } else {
                    return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
                            .format(timestamp);
                }
            }
        }
        // Reached only when the timestamp is not before now.
        return "1分钟前";
    }

    public static String Commonformat(String timestamp) {
        long resultTimestamp;
        try {
            // Non-numeric or null input returns an empty string instead of throwing.
            resultTimestamp = Long.parseLong(timestamp);
        } catch (Exception e) {
            return "";
        }
        return Commonformat(resultTimestamp);
    }

    /**
     * 格式化为距今多久之前
     *
     * @param resultTimestamp
     * @return
     */
    public static String Commonformat(long resultTimestamp) {
        //时间差
        long seconds = (System.currentTimeMillis() - resultTimestamp) / 1000;
        // Each unit is derived from the previous one by truncating division, so a 30-day month and
        // a 360-day year (12 × 30) are used.
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        long weeks = days / 7;
        long months = days / 30;
        long years = months / 12;
        // A future timestamp gives negative seconds, which is also below 60, so it reads as one
        // minute ago.
        if (seconds < 60) {
            return "1分钟前";
        } else if (minutes < 60) {
            return String.format(Locale.getDefault(), "%d分钟前", minutes);
        } else if (hours < 24) {
            return String.format(Locale.getDefault(), "%d小时前", hours);
        } else if (days < 7) {
            return String.format(Locale.getDefault(), "%d天前", days);
        } else if (days <= 30) {
            return String.format(Locale.getDefault(), "%d周前", weeks);
        } else if (months < 12) {
            return String.format(Locale.getDefault(), "%d个月前", months);
        } else {
            return String.format(Locale.getDefault(), "%d年前", years);
        }
    }

    /**
     * 解析日期格式
     *
     * @param dateStr
     * @return
     */
    public static String toFriendlyTime(long dateStr) {

        // A future instant returns "刚刚" directly. Otherwise the date is rendered to "yyyy-MM-dd
        // HH:mm:ss" and reparsed by the String overload, which drops the milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date;
        try {
            date = new Date(dateStr);
            Date now = new Date();
            if (date.compareTo(now) > 0) {
                return "刚刚";
            } else {
                return toFriendlyTime(sdf.format(date));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    public static String toFriendlyTime(String dateStr) {
        Time t = new Time();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // android.text.format.Time is used for its year and yearDay fields. Any parse failure,
            // including null input, returns an empty string.
            t.set(sdf.parse(dateStr).getTime());
        } catch (Exception e) {
            return "";
        }
        Time now = new Time();
        now.setToNow();
        long time;

        time = (now.toMillis(true) - t.toMillis(true));
        // A negative difference means the parsed time is ahead of now.
        if (time < 0) {
            return "刚刚";
        } else if (time < 24 * 60 * 60 * 1000) {
            if (time < 60 * 60 * 1000) {
                final long minutes = time/1000/60;
                return String.format(Locale.getDefault(), "%d分钟前", minutes <= 0 ? 1 : minutes);
            } else {
                int hours = (int) (time / (60*60*1000));
                return String.format(Locale.getDefault(), "%d小时前", hours);
            }
        } else {
            // Past one day, time becomes seconds. The calendar comparison then picks "昨天 HH:mm"
            // for one day back in the same year, "MM月dd日 HH:mm" for older days that year, and the
            // full year form otherwise.
            time = time / 1000;
            if (t.year == now.year) {
                if (t.yearDay == now.yearDay) {
                    if (time <= 60) {
                        return "刚刚";
                    } else if (time <= 60 * 60) {
                        return (time / 60) + "分钟前";
                    } else {
                        return (time / 3600) + "小时前";
                    }
                } else if (now.yearDay - t.yearDay == 1) {
                    return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault())
                            .format(new Date(t.toMillis(true)));
                } else {
                    return new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())
                            .format(new Date(t.toMillis(true)));
                }
            } else {
                return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault())
                        .format(new Date(t.toMillis(true)));
            }
        }

    }

    /**
     * 解析时间（日）
     *
     * @param date
     * @return
     */
    public static String getDate(String date) {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String now = sdf.format(d);
        // The current year is taken as the first four characters of today's "yyyy-MM-dd".
        String year = now.substring(0, 4);// 当前年份
        // Fixed character positions assume a "yyyy-MM-dd…" string of at least 10 characters; a
        // shorter one makes substring throw. E.g. "2020-05-07" gives "05月07日" in 2020 and
        // "2020年05月07日" in any other year.
        String dYear = date.substring(0, 4);
        String month = date.substring(5, 7);
        String day = date.substring(8, 10);

        if (dYear.equals(year)) { // 判断是否是今年
            return month + "月" + day + "日";
        } else {
            return dYear + "年" + month + "月" + day + "日";
        }

    }

    public static String getTime(long date) {
        Date d = new Date();
        // The time of day is formatted in the default timezone and also printed to standard
        // output.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        d.setTime(date);// 毫秒数
        String str = sdf.format(d);
        System.out.println(str);
        return str;
    }

    public static String getCoinTime(long date) {
        Date d = new Date();
        // Same as getTime but with a dotted full date, e.g. "2023.05.07 14:30".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        d.setTime(date);// 毫秒数
        String str = sdf.format(d);
        System.out.println(str);
        return str;
    }

    public static String formatTimeString(Context context, long timeInMillis) {
        Time ti = new Time();
        ti.set(timeInMillis);

        Time date = new Time();
        date.setToNow();
        String formater = "";
        // The pattern depends on distance: a different year gives "yyyy/MM/dd", more than one day
        // back this year gives "MM/dd", and today, yesterday or a later day this year gives
        // "HH:mm".
        if (ti.year != date.year) {
            formater = "yyyy/MM/dd";
        } else {
            if (date.yearDay - ti.yearDay > 1) {
                formater = "MM/dd";
            } else {
                formater = "HH:mm";
            }
        }

        if (ti.year != date.year || ti.yearDay != date.yearDay) {

            // One day back in the same year gives "昨天" joined directly to the time, e.g.
            // "昨天08:15".
            if (ti.year == date.year && date.yearDay - ti.yearDay == 1) {
                return "昨天"
                        + new SimpleDateFormat(formater, Locale.getDefault())
                        .format(timeInMillis);
            }
            String str = new SimpleDateFormat(formater, Locale.getDefault())
                    .format(timeInMillis);
            // A leading zero is removed only from 5-character results ("05/07" becomes "5/07",
            // "08:15" becomes "8:15"); the 10-character "yyyy/MM/dd" form is untouched.
            if (str != null && str.length() == 5
                    && str.substring(0, 1).equals("0")) {
                str = str.substring(1);
            }
            return str;
        } else {
            // Same day and same clock hour: the minute difference is shown, and zero or negative
            // (a later minute) reads as "刚刚".
            if (ti.hour == date.hour) {// 判断是否相差一个小时以上
                if (date.minute - ti.minute <= 0) {
                    return "刚刚";
                } else {
                    return date.minute - ti.minute + "分钟前";
                }
            } else if (date.hour - ti.hour == 1) {// 判断是否小于60分钟
                // The previous clock hour counts minutes across the hour boundary. E.g. 09:50 seen
                // at 10:20 gives 60 - 50 + 20 = 30, so "30分钟前". 09:10 seen at 10:20 gives 70, so
                // it falls through to plain "09:10".
                int minutes = 60 - ti.minute + date.minute;
                if (minutes < 60)
                    return minutes + "分钟前";
            }
            return new SimpleDateFormat(formater, Locale.getDefault())
                    .format(timeInMillis);
        }
    }

    public static String formatTimeString(long timeInMillis) {
        // The date is rendered as yyyy-MM-dd and split on '-', so the result is "MM.dd", e.g.
        // "2023-05-07" gives "05.07".
        String value = yyyyMMdd.format(timeInMillis);
        String[] time = value.split("-");
        if (time.length == 3) {
            //进行月份,和日对字符串操作
            return (String.format(Locale.getDefault(), "%s.%s", time[1], time[2]));
        } else {
            value = yyyyMMdd.format(new Date());
            String[] timeNow = value.split("-");
            if (timeNow.length == 3) {
                //进行月份,和日对字符串操作
                return (String.format(Locale.getDefault(), "%s.%s", time[1], time[2]));
            }
            return null;
        }
    }

    public static String formatTimeTripString(String start_time, String end_time) {
        // Both arguments must be decimal millisecond strings; Long.valueOf throws
        // NumberFormatException otherwise, and nothing here catches it. E.g. the output could be
        // "05.07~05.09".
        String startTripTime = formatTimeString(Long.valueOf(start_time));
        String endTripTime = formatTimeString(Long.valueOf(end_time));
        return String.format(Locale.getDefault(), "%s~%s", startTripTime, endTripTime);
    }

    public static String formatDateTripString(boolean tick, String start_time, String end_time) {
        try {
            // Millisecond strings are tried first; if either fails, both values are reparsed as
            // "yyyy-MM-dd HH:mm:ss" strings below.
            long start = Long.valueOf(start_time);
            long end = Long.valueOf(end_time);
            return String.format(Locale.getDefault(), "%s~%s", formatTimeString(start), formatTimeString(end));
        } catch (Exception e) {
            //不是时间戳时按日期字符串解析
            try {
                // getFormatTime substitutes the current time for an unparseable string, so a bad
                // value there shows as today's "MM.dd" rather than an error.
                long tick_start_time = getFormatTime(start_time);
                long tick_end_time = getFormatTime(end_time);
                return String.format(Locale.getDefault(), "%s~%s",
                        formatTimeString(tick_start_time),
                        formatTimeString(tick_end_time));
            } catch (Exception exception) {
                // The failure is logged and the whole range becomes an empty string.
                LogUtil.e(exception.getMessage());
                return "";
            }
        }
    }

    public static long getFormatTime(String date) {
        Date reDate;
        try {
            // Parsing uses the shared full date-time formatter; on failure the current time is
            // returned instead of an error value.
            reDate = yyMMddHHmmss.parse(date);
        } catch (Exception e) {
            reDate = new Date();
        }
        return reDate.getTime();
    }

    /**
     * 时间对时间戳，返回时间字符串
     *
     * @param context
     * @param timeInMillis
     * @param onlyOne      为false时不显示相对时间，始终显示日期
     * @return
     */
    public static String formatTimeString1(Context context, long timeInMillis, boolean onlyOne) {
        Time ti = new Time();
        ti.set(timeInMillis);

        Time date = new Time();
        date.setToNow();
        String formater = "";
        // The pattern is chosen as in formatTimeString(Context, long), but uses Chinese date
        // patterns that keep the time of day.
        if (ti.year != date.year) {
            formater = "yyyy年MM月dd日 HH:mm";
        } else {
            if (date.yearDay - ti.yearDay > 1) {
                formater = "MM月dd日 HH:mm";
            } else {
                formater = "HH:mm";
            }
        }

        // With onlyOne false, no relative labels are produced; the "HH:mm" choice for today or
        // yesterday is widened to "MM月dd日 HH:mm" so a date always appears.
        if (!onlyOne) {
            if ("HH:mm".equals(formater))
                formater = "MM月dd日 HH:mm";
            String str = new SimpleDateFormat(formater, Locale.getDefault())
                    .format(timeInMillis);
            if (str != null && str.length() == 5
                    && str.substring(0, 1).equals("0")) {
                str = str.substring(1);
            }
            return str;
        }

        if (ti.year != date.year || ti.yearDay != date.yearDay) {

            // One day back in the same year gives "昨天" followed directly by "HH:mm".
            if (ti.year == date.year && date.yearDay - ti.yearDay == 1) {
                return "昨天"
                        + new SimpleDateFormat(formater, Locale.getDefault())
                        .format(timeInMillis);
            }
            String str = new SimpleDateFormat(formater, Locale.getDefault())
                    .format(timeInMillis);
            // Only a 5-character "HH:mm" result can have its leading zero removed, e.g. "08:15"
            // becomes "8:15".
            if (str != null && str.length() == 5
                    && str.substring(0, 1).equals("0")) {
                str = str.substring(1);
            }
            return str;
        } else {
            // Same-day relative minutes work as in formatTimeString(Context, long); over an hour
            // it falls back to the plain "HH:mm" pattern.
            if (ti.hour == date.hour) {// 判断是否相差一个小时以上
                if (date.minute - ti.minute <= 0) {
                    return "刚刚";
                } else {
                    return date.minute - ti.minute + "分钟前";
                }
            } else if (date.hour - ti.hour == 1) {// 判断是否小于60分钟
                int minutes = 60 - ti.minute + date.minute;
                if (minutes < 60)
                    return minutes + "分钟前";
            }
            return new SimpleDateFormat(formater, Locale.getDefault())
                    .format(timeInMillis);
        }
    }


    public static String formatDate(long timeInMillis, String pattern) {
        // The caller supplies the pattern; if formatting throws, the error is logged and the empty
        // initial result is returned.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = new Date();
        date.setTime(timeInMillis);
        String result = "";
        try {
            result = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("DateUtil", "时间格式错误");
        }
        return result;
    }

    /**
     * 时间对时间戳，返回时间字符串
     *
     * @param timeInMillis
     * @return
     */
    @SuppressWarnings("deprecation")
    public static String formatTimeString2(long timeInMillis) {
        Time ti = new Time();
        ti.set(timeInMillis);

        Time date = new Time();
        date.setToNow();
        String formater = "";
        // The pattern choice matches formatTimeString(Context, long), but yesterday and same-day
        // cases are labelled differently below.
        if (ti.year != date.year) {
            formater = "yyyy/MM/dd";
        } else {
            if (date.yearDay - ti.yearDay > 1) {
                formater = "MM/dd";
            } else {
                formater = "HH:mm";
            }
        }

        if (ti.year != date.year || ti.yearDay != date.yearDay) {
            // The two bounds together mean exactly one day back in the same year, which reads
            // "1天前" with no time.
            if (ti.year == date.year && date.yearDay - ti.yearDay >= 1 && date.yearDay - ti.yearDay < 2) {
                return "1天前";
            }
            String str = new SimpleDateFormat(formater, Locale.getDefault())
                    .format(timeInMillis);
            if (str != null && str.length() == 5
                    && str.substring(0, 1).equals("0")) {
                str = str.substring(1);
            }

            return str;
        } else {
            if (ti.hour == date.hour) {// 判断是否相差一个小时以上
                if (date.minute - ti.minute <= 0) {
                    return "刚刚";
                } else {
                    return date.minute - ti.minute + "分钟前";
                }
            } else if (date.hour - ti.hour == 1) {// 判断是否小于60分钟
                // E.g. 09:50 seen at 10:20 gives 30, so "30分钟前"; 09:10 seen at 10:20 gives 70, so
                // it falls to "1小时前".
                int minutes = 60 - ti.minute + date.minute;
                if (minutes < 60) {
                    return minutes + "分钟前";
                } else {
                    return (date.hour - ti.hour) + "小时前";
                }
            } else {
                // This is the difference of clock-hour fields, not elapsed time, e.g. 08:59 seen
                // at 11:00 gives "3小时前".
                return (date.hour - ti.hour) + "小时前";

            }
        }
    }

    /**
     * 时间对时间戳，返回时间字符串
     *
     * @param context
     * @param timeInMillis
     * @return
     */
    public static String formatTimeString(Context context, String timeInMillis) {
        Date d = null;
        try {
            // The string is parsed as "yyyy-MM-dd HH:mm:ss"; a parse failure is printed and the
            // method returns null rather than a label.
            d = yyMMddHHmmss.parse(timeInMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d != null) {
            return formatTimeString(context, d.getTime());
        } else {
            return null;
        }
    }

    /**
     * 时间对时间戳，返回时间字符串
     *
     * @param context
     * @param timeInMillis
     * @return
     */
    public static String formatTimeString1(Context context, String timeInMillis) {
        Date d = null;
        try {
            // Same as formatTimeString(Context, String) but delegates with onlyOne set to true, so
            // relative labels are allowed.
            d = yyMMddHHmmss.parse(timeInMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d != null) {
            return formatTimeString1(context, d.getTime(), true);
        } else {
            return null;
        }
    }

    /**
     * 时间戳的时间，格式化为“yyyy-MM-dd HH:mm:ss”
     *
     * @param time
     * @return
     */
    public static String formatTimeStringYearMonthAndDayMills(long time) {
        // A new formatter per call renders the full second-precision date-time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    /**
     * 时间戳的时间，格式化为“yyyy年MM月dd日 HH:mm”
     *
     * @param time
     * @return
     */
    public static String formatTimeStringYearMonthAndDay(long time) {
        // E.g. an instant on 7 May 2023 at 14:30 gives "2023年05月07日 14:30".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    /**
     * 时间戳的时间，格式化为“yyyy年MM月dd日”
     *
     * @param time
     * @return
     */
    public static String formatTimeStringYearMonthAndDay2(long time) {
        // Date-only variant of the Chinese full date, with zero padding kept.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    /**
     * 时间戳的时间，格式化为“MM月dd日”
     *
     * @param time
     * @return
     */
    public static String formatTimeStringMonthAndDay(long time) {
        // Month and day with zero padding kept, e.g. "05月07日".
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    /**
     * 时间戳的时间，格式化为“MM.dd”
     *
     * @param timeInMillis
     * @return
     */
    public static String formatTimeStringToMMdd(String timeInMillis) {
        Date d = null;
        try {
            // The input is a "yyyy-MM-dd HH:mm:ss" string, e.g. "2023-05-07 10:00:00" gives
            // "05.07". A parse failure leaves d null, and dateFormat then returns null.
            d = yyMMddHHmmss.parse(timeInMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormat("MM.dd", d);
    }

    /**
     * 时间戳的时间，格式化为“MM月dd日”
     *
     * @param timeInMillis
     * @return
     */
    public static String formatTimeStringMonthAndDay(String timeInMillis) {
        Date d = null;
        try {
            // Same parsing as formatTimeStringToMMdd but the output is "05月07日"; unparseable input
            // returns null.
            d = yyMMddHHmmss.parse(timeInMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormat("MM月dd日", d);
    }

    /**
     * 时间戳的时间，格式化为“yyyy年MM月dd日、yyyy年、MM月dd日”
     *
     * @param timeInMillis
     * @return
     */
    public static String[] formatYearMonthDay(String timeInMillis) {
        String[] result = new String[3];
        // Only a string that splits into exactly three '-' parts is processed; otherwise all three
        // elements stay null. E.g. "2023-05-07" gives {"2023年05月07日", "2023年", "05月07日"}, and the
        // year element is the raw first part.
        String[] yearMonthDay = timeInMillis.split("-");
        if (yearMonthDay.length == 3) {
            result[0] = formatTimeStringMonthAndDay3(timeInMillis, "yyyy年MM月dd日", false);
            result[1] = String.format(Locale.getDefault(), "%s年", yearMonthDay[0]);
            result[2] = formatTimeStringMonthAndDay2(timeInMillis, false);
        }
        return result;
    }

    /**
     * 时间戳的时间，格式化为“MM月dd日”
     *
     * @param timeInMillis
     * @param removeZero   去除前缀
     * @return
     */
    public static String formatTimeStringMonthAndDay2(String timeInMillis, boolean removeZero) {
        // Delegates with the fixed "MM月dd日" pattern, so only the zero-stripping choice varies.
        return formatTimeStringMonthAndDay3(timeInMillis, "MM月dd日", removeZero);
    }

    /**
     * 时间戳的时间，按formatStr格式化
     *
     * @param timeInMillis
     * @return
     */
    public static String formatTimeStringMonthAndDay3(String timeInMillis, String formatStr, boolean removeZero) {
        Date d;
        try {
            // The input is parsed as "yyyy-MM-dd"; a failure substitutes the current date, so the
            // result shows today rather than null.
            d = yyyyMMdd.parse(timeInMillis);
        } catch (Exception e) {
            d = new Date();
        }
        String result = dateFormat(formatStr, d);
        if (removeZero) {
            // Zero stripping applies to the already formatted text, not to the date.
            return formatMonthDayRemoveZero(result);
        }
        return result;
    }

    /**
     * 去除“09月09日”中日期的前导0
     *
     * @param month
     * @return
     */
    public static String formatMonthRemoveZero(String month) {
        // Only the last '0' is removed, and only when it sits three characters from the end, which
        // is the day's tens digit in "MM月dd日". E.g. "09月09日" becomes "09月9日", while "10月10日" has
        // its last '0' at index 4 and is unchanged.
        int index = month.lastIndexOf("0");
        if (index == month.length() - 3) {
            String prefix = month.substring(0, index);
            String suffix = month.substring(index + 1);
            return prefix + suffix;
        }
        return month;
    }

    /**
     * 去除字符“09月09日”、“09日”中的0
     *
     * @param monthDay
     * @return
     */
    public static String formatMonthDayRemoveZero(String monthDay) {
        // Null or empty input returns an empty string.
        if (TextUtils.isEmpty(monthDay)) {
            return "";
        }
        // A leading month zero is dropped, and the day check below still runs: "09月09日" becomes
        // "9月09日", then "9月9日".
        if (monthDay.startsWith("0")) {
            monthDay = monthDay.substring(1);
        } else if (monthDay.contains("年")) {
            // With a year prefix, the text after the last '年' is processed and the year is
            // reattached. E.g. "2023年05月07日" gives "2023年" plus "5月07日", then "5月7日", so
            // "2023年5月7日".
            int index = monthDay.lastIndexOf("年") + 1;
            String year = monthDay.substring(0, index);
            String str = monthDay.substring(index);
            if (str.startsWith("0")) {
                str = str.substring(1);
            }
            index = str.lastIndexOf("0");
            if (index == str.length() - 3) {
                str = str.substring(0, index) + str.substring(index + 1);
            }
            return year + str;
        }
        // Without a leading zero, only a day tens zero is removed, e.g. "12月05日" becomes "12月5日",
        // while "12月20日" stays as is.
        int index = monthDay.lastIndexOf("0");
        if (index == monthDay.length() - 3) {
            String prefix = monthDay.substring(0, index);
            String suffix = monthDay.substring(index + 1);
            return prefix + suffix;
        }
        return monthDay;
    }

    /**
     * 格式化Date
     *
     * @param formatStr
     * @param date
     * @return
     */
    public static String dateFormat(String formatStr, Date date) {
        // A null date, as when a caller's parse failed, gives null instead of throwing.
        if (date != null) {
            SimpleDateFormat sFormat = new SimpleDateFormat(formatStr, Locale.getDefault());
            return sFormat.format(date.getTime());
        }
        return null;
    }

    /**
     * 时间对时间戳，返回时间字符串
     *
     * @param context
     * @param timeInMillis
     * @return
     */
    public static String formatTimeString1(Context context, String timeInMillis, boolean onlyOne) {
        Date d = null;
        try {
            // The same parse-then-delegate path as the two-argument overload, but the caller
            // passes onlyOne on.
            d = yyMMddHHmmss.parse(timeInMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d != null) {
            return formatTimeString1(context, d.getTime(), onlyOne);
        } else {
            return null;
        }
    }

    /**
     * 时间对时间戳，返回时间字符串
     *
     * @param timeInMillis
     * @return
     */
    public static String formatTimeString1(String timeInMillis) {
        // The first four characters are read as a year, and only a year later than the current one
        // keeps the full date. E.g. "2031-01-02 08:00:00" gives "2031-01-02", while current or
        // past years give "MM-dd". A non-numeric prefix or a string under 10 characters throws.
        int currentYear = Integer.parseInt(timeInMillis.substring(0, 4));
        Time date = new Time();
        date.setToNow();
        if (currentYear > date.year) {
            return timeInMillis.substring(0, 10); // yyyy-MM-dd
        } else {
            // MM-dd
            return timeInMillis.substring(5, 10);
        }
    }


    public static String formatTime(String time) {
        Date d = null;
        try {
            // The input is logged, then parsed and reformatted with the same pattern, which
            // normalizes it: the default lenient parse accepts "2023-5-7 9:00:00" and outputs
            // "2023-05-07 09:00:00". A failure returns null.
            LogUtil.i("DateUtil", time);
            d = yyMMddHHmmss.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d != null) {
            SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            return sFormat.format(d.getTime());
        } else {
            return null;
        }
    }

    public static String formatTime1(String time) {
        try {

            // Characters 5 to 15 of "yyyy-MM-dd HH:mm:ss" form "MM-dd HH:mm". A shorter string or
            // null throws inside the try and returns an empty string.
            return time.substring(5, 16); // MM-dd HH:mm
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatTime3(String time) {
        // This keeps "yyyy-MM-dd HH:mm" from a full date-time string; input shorter than 16
        // characters throws.
        return time.substring(0, 16);
    }

    public static String formatTime2(String time) {
        // This is identical to formatTime3 and has no guard against short input.
        return time.substring(0, 16);
    }


    public static String transform(String month) {
        // Only exact two-digit months "01" to "12" map to a Chinese month name; anything else,
        // e.g. "1", gives an empty string.
        String str = "";
        if (month.equals("01")) {
            str = "一月";
        } else if (month.equals("02")) {
            str = "二月";
        } else if (month.equals("03")) {
            str = "三月";
        } else if (month.equals("04")) {
            str = "四月";
        } else if (month.equals("05")) {
            str = "五月";
        } else if (month.equals("06")) {
            str = "六月";
        } else if (month.equals("07")) {
            str = "七月";
        } else if (month.equals("08")) {
            str = "八月";
        } else if (month.equals("09")) {
            str = "九月";
        } else if (month.equals("10")) {
            str = "十月";
        } else if (month.equals("11")) {
            str = "十一月";
        } else if (month.equals("12")) {
            str = "十二月";
        }
        return str;
    }


    public static String formatBirthday(String birthday) {
        Date d = null;
        try {
            // The birthday is parsed as "yyyy-MM-dd" and re-emitted, which zero-pads loose input,
            // e.g. "1990-1-5" becomes "1990-01-05". A parse failure returns null.
            d = yyyyMMdd.parse(birthday);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d != null) {
            SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            return sFormat.format(d.getTime());
        } else {
            return null;
        }
    }

    public static String formatBirthday(long date) {
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // The long is autoboxed and formatted as a date only.
        return sFormat.format(date);
    }

    public static String formatTimeOnlyMonAndDay(long time) {
        // The instant goes through a "yyyy-MM-dd" string and then to month-day with zeros removed,
        // e.g. 7 May gives "5月7日".
        String birthday = formatBirthday(time);
        return formatTimeStringMonthAndDay2(birthday, true);
    }

    public static String formatTimeOnlyMonAndDay(long time, boolean removeZero) {
        String birthday = formatBirthday(time);
        // Same path, but the caller decides whether to strip zeros.
        return formatTimeStringMonthAndDay2(birthday, removeZero);
    }

    public static void showCopyDialog(final Context context, final String content) {
        // The layout's delete action and the view with id "view" are hidden, so only the copy
        // action shows. The dialog is captured by the listener so a click can close it.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.pop_dialog, null);
        TextView coppy = (TextView) view.findViewById(R.id.coppy);
        View v = view.findViewById(R.id.view);
        TextView del = (TextView) view.findViewById(R.id.del);
        del.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
        coppy.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // The legacy android.content.ClipboardManager text API is used, hence the
                // deprecation suppression; after copying, the dialog closes and a toast confirms.
                ClipboardManager manager = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setText(content);
                dialog.cancel();
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 比较两个时间相差时间
     *
     * @param startTimeInMillis 开始时间
     * @param endTimeInMillis   结束时间
     * @return 相差是否小于90秒
     */
    public static boolean compareTimeSpace(String startTimeInMillis, String endTimeInMillis) {
        try {
            // Both strings must be "yyyy-MM-dd HH:mm:ss"; a parse failure is printed and the
            // method returns false.
            Date startDate = yyMMddHHmmss.parse(startTimeInMillis);
            Date endDate = yyMMddHHmmss.parse(endTimeInMillis);
            long l = endDate.getTime() - startDate.getTime();
            // Truncating division makes 89,999 ms count as 89 s (true) and 90,999 ms as 90 s
            // (false). A negative span, where end is before start, also counts as under 90 s.
            if (l / 1000 < 90)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 比较两个时间相差时间
     *
     * @param startTimeInMillis 开始时间戳
     * @param endTimeInMillis   结束时间戳
     * @return 相差是否小于90秒
     */
    public static boolean compareTimeSpace(long startTimeInMillis, long endTimeInMillis) {
        // Same rule as the String overload: truncated seconds, and negative spans return true.
        return (endTimeInMillis - startTimeInMillis) / 1000 < 90;
    }

    /*
     * 计算年龄
     *
     */
    public static int getAgeByBirthday(Date birthday) {
        Calendar cal = Calendar.getInstance();
        // A birthday later than the current instant throws IllegalArgumentException instead of
        // returning a negative age.
        if (cal.getTime().before(birthday)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthday);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // The plain year difference drops by one if this year's birthday has not come yet. E.g.
        // now 2024-03-10 with a birth date of 2000-03-11 gives 24; the month matches but day 10 <
        // 11, so the age is 23.
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    /**
     * 日期字符串转时间戳，解析失败返回-1
     *
     * @param dateString
     * @param pattern
     * @return
     */
    public static long dateToStamp(String dateString, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        long time;
        try {
            // The parse uses the default-locale formatter for the given pattern; any failure is
            // logged and -1 is returned.
            time = sdf.parse(dateString).getTime();
        } catch (Exception e) {
            LogUtil.i("dateToStamp", e.getMessage());
            time = -1L;
        }
        return time;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // Year, month and day of month are compared in the default timezone, so times of day are
        // ignored.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }


    public static Date stringToDate(String dateString, String format) {
        Date date = null;
        // The two common patterns reuse the shared formatters; any other pattern gets a new
        // formatter. A parse failure is logged and null is returned.
        if ("yyyy-MM-dd".equals(format)) {
            try {
                date = yyyyMMdd.parse(dateString);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        } else if ("yyyy-MM-dd HH:mm:ss".equals(format)) {
            try {
                date = yyMMddHHmmss.parse(dateString);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            try {
                date = sdf.parse(dateString);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        return date;
    }


    public static String formatTimeStrDetail(long date) {
        // The public field is recreated if it has been set to null before use.
        if (yyMMddHHmmss == null)
            yyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return yyMMddHHmmss.format(date);
    }

    public static String getHHmmTimeStr(long date) {
        // The private field is recreated if null, then formats the long as milliseconds.
        if (HHmm == null)
            HHmm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return HHmm.format(date);
    }

    public static String formatCurrentTimeBirthday() {
        Date date = new Date();
        // Returns today's date in "yyyy-MM-dd" form using the shared formatter.
        return yyyyMMdd.format(date.getTime());
    }


}
