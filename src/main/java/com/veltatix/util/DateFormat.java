/*
 * Converts between date strings, Date objects and display text using SimpleDateFormat in the
 * device's default locale and time zone. Time differences come from getResultForTime, which
 * returns now minus the other time in milliseconds and logs it; isExpired and showTime interpret
 * its sign and size. Most yyyy-MM-dd string helpers print a stack trace on a parse failure and
 * return an empty string, while getDateFormDetailTime returns null.
 */
package com.veltatix.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ms.refreshlibrary.utils.LogUtils;

public class DateFormat {

    //判断是否过期
    public static boolean isExpired(String dealineTime) {
        // Any path that cannot produce a deadline (empty input, a parse failure or an exception)
        // leaves this true.
        boolean resultTime = true;//默认过期
        try {
            if (!TextUtils.isEmpty(dealineTime)) {
                Date deadLineTime = getDateFormDetailTime(dealineTime);//服务器下发的具体过期时间
                if (deadLineTime != null) {
                    Date nowtime = new Date(System.currentTimeMillis());//手机现在的时间
                    // With now=5000 ms and deadline=4000 ms the result is 1000, so the token is
                    // expired; equal times give 0, which also counts as expired.
                    long result = (getResultForTime(nowtime, deadLineTime));
                    if (result >= 0) {//结果是正数 服务器的时间比手机现在的时间小 结果是负数，服务器的时间比手机现在的大 这里是让手机现在的时间-服务器的时间
                        resultTime = true;
                    } else {
                        resultTime = false;
                    }
                }
            }
        } catch (Exception e) {
            try {
                // The caught exception is rethrown and caught at once, so it is only printed and
                // the default true is returned.
                throw e;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return resultTime;
    }

    //判断是否过期
    public static boolean isExpired(Date now, Date ctime) {//判断ctime时间是不是不小于现在的nowtime时间
        boolean resultTime = true;//任一时间为空时返回true
        if (ctime != null && now != null) {
            // With now=1000 and ctime=1500 the result is -500, so the method returns true; with
            // ctime=500 the result is 500, so it returns false.
            long result = getResultForTime(now, ctime);
            if (result <= 0)//结果是负数或者等于0
                resultTime = true;
            else
                resultTime = false;
        }
        return resultTime;
    }

    public static String getCurrentDate() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//设置数据的格式
            Date nowData = new Date();
            return format.format(nowData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前的时间
     *
     * @return 返回当前的时间
     */
    public static String getCurrentTime() {
        // The output is eight date digits, an underscore and six time digits, with no spaces or
        // colons.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");//设置数据的格式
        Date nowData = new Date();
        return format.format(nowData);
    }

    public static String getCurrentPublshTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置数据的格式
        Date nowData = new Date();
        return format.format(nowData);
    }

    private static long getResultForTime(Date nowtime, Date ctime) {
        long nowtimelong = nowtime.getTime();
        long ctimelong = ctime.getTime();
        long result = nowtimelong - ctimelong;
        LogUtils.i("getResultForTime====ctimelong==" + ctimelong + "==result==" + result + "==nowtimelong==" + nowtimelong);
        return result;
    }


    public static String showTime(Date time) {
        String timeStr = "";
        if (time == null)
            return timeStr;
        long currentTime = System.currentTimeMillis();
        long resultTime = getResultForTime(new Date(currentTime), time);
        long second, minute, hour;
        // Taking the absolute value makes future times read the same as past ones, so a time 90 s
        // ahead still gives 1分钟前.
        resultTime = Math.abs(resultTime);
        // Under 60,000 ms the method shows seconds, with 0 s shown as 刚刚. Under 3,600,000 ms it
        // shows whole minutes, under 86,400,000 ms whole hours, and otherwise the plain date. For
        // example, 150,000 ms becomes 2分钟前 because the division truncates.
        if (resultTime < (60 * 1000)) {
            second = resultTime / 1000;
            if (second == 0)
                timeStr = "刚刚";
            else
                timeStr = second + "秒前";

        } else if (resultTime >= (60 * 1000) && resultTime < (60 * 60 * 1000)) {
            minute = resultTime / (60 * 1000);
            timeStr = minute + "分钟前";

        } else if (resultTime >= (60 * 60 * 1000) && resultTime < (24 * 60 * 60 * 1000)) {
            hour = resultTime / (60 * 60 * 1000);
            timeStr = hour + "小时前";

        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            timeStr = sdf.format(time).toString();
        }
        return timeStr;
    }

    public static String showMessageTime(long times) {


        long currentTime = System.currentTimeMillis();
        Date date = new Date(times);
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        // Calendar days are compared as formatted strings, so a timestamp from earlier today shows
        // only HH:mm, and anything from another day, past or future, shows yyyy-MM-dd.
        if (dfs.format(date).equals(dfs.format(new Date()))) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(date);
        } else {
            return dfs.format(date);
        }

    }

    public static Date getDateFormDetailTime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date time = null;
        try {
            // A parse failure leaves time null, which callers such as isExpired(String) treat as
            // having no deadline.
            time = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String getDateFormTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Parsing reads from the start of the text, so a value with a trailing time in
            // yyyy-MM-dd HH:mm:ss form comes back as just its date part. Default lenient parsing
            // also rolls out-of-range fields, so month 13 moves into the next year.
            Date time = sdf.parse(date);
            return sdf.format(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getDateFormTimePoint(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date time = sdf.parse(date);
            String chatting_date = sdf.format(time);
            // This reuses formatTime, so the result has dots instead of dashes.
            return formatTime(chatting_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getDateFormTimeLong(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    public static String getDateFormTimeNew(String date) {
        // The two-letter year pattern formats only the last two year digits. A four-digit year in
        // the input is parsed literally, so a full yyyy-MM-dd string comes back shortened to
        // yy-MM-dd.
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        String result = "";
        try {
            Date time = sdf.parse(date);
            return sdf.format(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化时间格式为2017.05.19
     *
     * @param time 2017-09-19
     * @return
     */
    public static String formatTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            time = time.replace("-", ".");
            return time;
        } else {
            return "";
        }
    }

    /**
     * 转换秒换为60s
     *
     * @param second 秒
     * @return String 1分30秒
     */
    public static String conversionTime(int second) {
        // Hours are dropped: 90 gives 01分30秒, 45 gives 45秒, and 3725 (1 h 2 min 5 s) gives 02分05秒.
        int sec = second % 60;
        int min = second / 60 % 60;
        String result = "00";
        if (min > 0) {
            result = String.format("%02d分%02d秒", min, sec);
        } else {
            result = String.format("%02d秒", sec);
        }
        return result;
    }


    public static String getDateForNYR(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date time = sdf.parse(date);
            String chatting_date = sdf.format(time);
            String[] temp = chatting_date.split("-");
            // The normalised yyyy-MM-dd text is split on dashes, so month and day keep their
            // leading zeros, as in 05月09日.
            return temp[0] + "年" + temp[1] + "月" + temp[2] + "日";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
