/*
 * Each getter builds a fresh Calendar in the default time zone, and the two converters turn
 * getMonth and getWeekDay results into Chinese names by array index. Separate getter calls use
 * separate Calendars, so values read one by one across midnight may come from different days.
 */
package library.mv.com.flicker.utils;

import java.util.Calendar;

/**
 * Today's date for the date captions of templates and posters.
 */
public class DateChangeUtils {
    private static final String[] MONTHS = {"一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月"};
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * @return 1 to 12
     */
    public static int getMonth() {
        // Calendar.MONTH counts from 0, so January reads 0 and is returned as 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return Calendar.SUNDAY (1) to Calendar.SATURDAY (7)
     */
    public static int getWeekDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * @param month 1 to 12, as getMonth gives it
     */
    public static String changeToStringMonth(int month) {
        // Example: 3 gives index 2, the third name; any value outside 1 to 12 throws
        // ArrayIndexOutOfBoundsException.
        return MONTHS[month - 1];
    }

    /**
     * @param weekDay 1 (Sunday) to 7, as getWeekDay gives it
     */
    public static String changeToStringWeek(int weekDay) {
        // Calendar.SUNDAY is 1, so Sunday maps to index 0, the first name; 0 or 8 throws
        // ArrayIndexOutOfBoundsException.
        return WEEKS[weekDay - 1];
    }
}
