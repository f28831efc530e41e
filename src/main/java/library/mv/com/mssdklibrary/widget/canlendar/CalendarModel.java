/*
 * Holds the state of one day cell in the calendar grid: its date parts and timestamp, flags for
 * whether it falls in the shown month, is today or is selected, and whether a diary exists for it
 * with its asset id. CalendarView writes the diary fields after a lookup, and ItemCanlendarView
 * reads every flag to draw.
 */
package library.mv.com.mssdklibrary.widget.canlendar;

public class CalendarModel {
    private long timeStamp;
    private int day;
    private int month;
    private int year;

    /**
     * True when the day belongs to the month being shown; ItemCanlendarView picks dark or grey
     * text from it.
     */
    private boolean isMonth;
    //是否是当天
    private boolean isDay;
    //是否选择
    private boolean isSelect;

    /**
     * Only meaningful while isHaveDiary is true; a lookup that finds no diary clears the flag but
     * leaves the previous id in place.
     */
    private int asset_id;

    private boolean isHaveDiary;

    public boolean isHaveDiary() {
        return isHaveDiary;
    }

    public void setHaveDiary(boolean haveDiary) {
        isHaveDiary = haveDiary;
    }

    public int getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(int asset_id) {
        this.asset_id = asset_id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isDay() {
        return isDay;
    }

    /**
     * Overloads setDay(int): a boolean argument sets the today flag, an int sets the day of the
     * month.
     */
    public void setDay(boolean day) {
        isDay = day;
    }

    public boolean isMonth() {
        return isMonth;
    }

    public void setMonth(boolean month) {
        isMonth = month;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
