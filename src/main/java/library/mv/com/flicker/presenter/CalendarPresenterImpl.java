/*
 * Builds the day cells for a calendar shown either as a whole month laid out in full
 * Sunday-to-Saturday weeks or as a single week, and loads the diary list for the chosen day. Every
 * method moves one shared Calendar, so nextMonth and lastMonth position it before setAllCalendar
 * reads its year and month. Cell objects cycle between list, listSingle and the listRecycle pool
 * instead of being allocated anew. A click records the selected cell and requests that day's diary
 * list, and replies go to the IFlickerView of the FlickerPresenterImpl that the calendar view
 * exposes.
 */
package library.mv.com.flicker.presenter;

import com.veltatix.baselibrary.core.Interface.AMVPPresenter;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import library.mv.com.flicker.Interface.ICalendarView;
import library.mv.com.flicker.Interface.IFlickerView;
import library.mv.com.flicker.domain.DiaryListPublicDataResp;
import library.mv.com.flicker.model.DiaryModel;
import library.mv.com.mssdklibrary.widget.canlendar.CalendarModel;
import library.mv.com.mssdklibrary.widget.canlendar.PerpetualCalendarView;

public class CalendarPresenterImpl<T extends ICalendarView> extends AMVPPresenter<T> implements PerpetualCalendarView.OnItemClickListener, IUICallBack<DiaryListPublicDataResp> {
    /**
     * Earliest allowed timestamp, one day before the first of a hard-coded month; setAllCalendar
     * and nextMonth report whether the grid's first cell lies after it.
     */
    private final long startTimeInMillis;
    /**
     * 当前显示的整月数据
     */
    private List<CalendarModel> list = new ArrayList<>();
    /**
     * Cells of the single-week view; while it is non-empty, setAllCalendar takes the month to show
     * from these cells rather than from calendar.
     */
    private List<CalendarModel> listSingle = new ArrayList<>();
    /**
     * 可重复利用的minidata
     */
    private List<CalendarModel> listRecycle = new LinkedList<>();
    /**
     * 当前的年月时,向前、后翻页的时候需要
     */
    private int currentYear, currentMonth;
    /**
     * set(year, month, day) leaves the hour, minute, second and millisecond fields as they were
     * when this instance was created, so cell timestamps and currentTimeStamp share one time of
     * day and can be compared with ==.
     */
    private Calendar calendar = Calendar.getInstance();
    private long currentTimeStamp;
    /**
     * Timestamp of the clicked cell, 0 when nothing is selected; setAllCalendar marks the cell
     * with an equal timestamp.
     */
    private long selectTimeStamp;

    private CalendarModel model;
    private int pageIndex = 1;
    private int month, year, day;
    private boolean isToday;
    /**
     * Fixes startTimeInMillis with a first instance, then replaces it with a fresh instance for
     * today, whose timestamp becomes currentTimeStamp.
     */
    public CalendarPresenterImpl() {
        calendar.set(2018, 5, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        startTimeInMillis = calendar.getTimeInMillis();
        calendar = Calendar.getInstance();
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(year, month, day);
        currentTimeStamp = calendar.getTimeInMillis();
    }



    /**
     * Rebuilds list as a whole-week grid for one month and returns true when its first cell lies
     * after startTimeInMillis. Example: a 30-day month whose 1st is a Wednesday starts on the
     * Sunday three days earlier and ends on the Saturday two days after the 30th, giving 35 cells.
     */
    public boolean setAllCalendar() {

        // Old cells go to the pool so that createCalendarModel reuses them below.
        if (list.size() > 0) {
            listRecycle.clear();
            listRecycle.addAll(list);
        }
        list.clear();
        /**
         * 若之前显示的是单周，则以该周所在的月份为准
         */
        int size = listSingle.size();
        if (size > 0) {
            // A week spanning two months may have only its first or only its last cell flagged as
            // in-month, so the first is tried and then the last.
            CalendarModel calendarModelx = listSingle.get(0);
            if (!calendarModelx.isMonth()) {
                calendarModelx = listSingle.get(listSingle.size() - 1);
            }

            if (calendarModelx.isMonth()) {
                calendar.set(calendarModelx.getYear(), calendarModelx.getMonth(), calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            } else {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            }

            listSingle.clear();

        } else {
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        }

        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);
        /**
         * 按整周排列：从1号所在周的周日开始，到月末所在周的周六结束
         */
        int firstDayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting it lands on the
        // Saturday before the week of the 1st; with the 1st on a Wednesday (4), this goes back 4
        // days.
        calendar.add(Calendar.DAY_OF_MONTH, -firstDayWeek);
        int setFirstDay = calendar.get(Calendar.DAY_OF_MONTH);
        int setFirstMonth = calendar.get(Calendar.MONTH);
        int setFirstYear = calendar.get(Calendar.YEAR);
        // Back to the 1st, then forward one month and back one day to reach the month's last day.
        calendar.add(Calendar.DAY_OF_MONTH, firstDayWeek);
        calendar.add(Calendar.MONTH, +1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        firstDayWeek = calendar.get(Calendar.DAY_OF_WEEK);

        long setLimitTimeInMillis = calendar.getTimeInMillis();
        // Pushes the limit to the Saturday that closes the last week.
        if (firstDayWeek != Calendar.SATURDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, 7 - firstDayWeek);
            setLimitTimeInMillis = calendar.getTimeInMillis();
        }
        calendar.set(setFirstYear, setFirstMonth, setFirstDay);
        // The day is advanced before each cell is made, so the cells run from the first Sunday up
        // to and including the limit day.
        while (calendar.getTimeInMillis() < setLimitTimeInMillis) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            CalendarModel data = createCalendarModel();
            data.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            data.setMonth(calendar.get(Calendar.MONTH));
            data.setYear(calendar.get(Calendar.YEAR));
            // The boolean setMonth and setDay overloads flag cells inside the displayed month and
            // the cell matching today.
            data.setMonth(currentMonth == calendar.get(Calendar.MONTH));
            data.setDay(currentTimeStamp == calendar.getTimeInMillis());
            data.setTimeStamp(calendar.getTimeInMillis());
            data.setSelect(calendar.getTimeInMillis() == selectTimeStamp);
            list.add(data);
        }

        ICalendarView iView = getIView();
        if (iView != null) {
            iView.setData(list);
            iView.setDate(currentYear + "年" + (currentMonth + 1) + "月");
        }

        // At least four weeks of cells are always added, so list has a first element here.
        return list.get(0).getTimeStamp() > startTimeInMillis;
    }

    /**
     * Registers this presenter for cell clicks and loads today's diary list with request code 1;
     * model must be set before getDiaryAssetList reads it.
     */
    @Override
    public void init() {
        ICalendarView iView = getIView();
        if (iView != null) {
            iView.setOnItemClickListener(this);
        }
        model = new CalendarModel();
        model.setTimeStamp(currentTimeStamp);
        getDiaryAssetList(1);
    }

    /**
     * Takes a pooled cell when one exists and clears its selection, diary flag, today flag and
     * timestamp; the caller sets the day, month, year and remaining flags.
     */
    private CalendarModel createCalendarModel() {

        CalendarModel insertData = null;

        if (listRecycle.size() > 0) {
            insertData = listRecycle.remove(0);
            insertData.setSelect(false);
            insertData.setHaveDiary(false);
            insertData.setDay(false);
            insertData.setTimeStamp(0L);
        }
        if (insertData == null) {
            insertData = new CalendarModel();
        }
        return insertData;
    }

    /**
     * 只显示选中日期（无选中时为今天）所在的一周
     */
    public void setSingleCalendar() {
        // Starts from today; a selected cell in list overrides it.
        long s = currentTimeStamp;
        calendar.setTime(new Date(s));
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            CalendarModel miniData = list.get(i);
            if (miniData.isSelect()) {
                position = i;
                calendar.set(miniData.getYear(), miniData.getMonth(), miniData.getDay());
                break;
            }
        }
        // Only the month is updated; the in-month flags below are relative to it, and
        // setAllCalendar later returns to it.
        currentMonth = calendar.get(Calendar.MONTH);

        listSingle.clear();
        // With no selection, builds today's Sunday-to-Saturday week from pooled cells; if today is
        // a Wednesday (4), the first step goes back 3 days to Sunday.
        if (position == -1) {
            listRecycle.clear();
            listRecycle.addAll(list);
            listSingle.clear();
            int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
            for (int i = 0; i < 7; i++) {
                if (i != 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                } else {
                    calendar.add(Calendar.DAY_OF_MONTH, -dayWeek + 1);
                }

                CalendarModel data = createCalendarModel();
                data.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                data.setMonth(calendar.get(Calendar.MONTH));
                data.setYear(calendar.get(Calendar.YEAR));
                data.setMonth(currentMonth == calendar.get(Calendar.MONTH));
                data.setDay(currentTimeStamp == calendar.getTimeInMillis());
                data.setTimeStamp(calendar.getTimeInMillis());
                listSingle.add(data);
            }
        } else {
            // Otherwise takes the row of list that holds the selection: position 17 gives f = 14
            // and cells 14 to 20, which stay shared with list.
            int f = position / 7 * 7;
            for (int i = f; i < f + 7; i++) {
                listSingle.add(list.get(i));
            }
        }
        ICalendarView iView = getIView();
        if (iView != null) {
            iView.setData(listSingle);
        }
    }


    /**
     * Moves the grid back one month, clears the selection and returns whether its first cell is
     * after startTimeInMillis. The shift takes effect only when listSingle is empty, because
     * otherwise setAllCalendar takes the month from that week.
     */
    public boolean nextMonth() {
        selectTimeStamp = 0;
        calendar.set(currentYear, currentMonth, 1);
        calendar.add(Calendar.MONTH, -1);
        setAllCalendar();
        return list.get(0).getTimeStamp() > startTimeInMillis;
    }

    /**
     * Moves the grid forward one month and clears the selection. setAllCalendar leaves calendar on
     * the grid's last Saturday, so one day later is the next Sunday, and the result is true only
     * when that day is not after currentTimeStamp.
     */
    public boolean lastMonth() {
        selectTimeStamp = 0;
        calendar.set(currentYear, currentMonth, 1);
        calendar.add(Calendar.MONTH, 1);
        setAllCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() <= currentTimeStamp;
    }


    @Override
    public void onItemClickListener(CalendarModel data) {
        // Stored so that the next setAllCalendar marks this cell as selected.
        selectTimeStamp = data.getTimeStamp();
        isToday = MSTimeUtils.changeTimeMSStr(selectTimeStamp) != MSTimeUtils.changeTimeMSStr(System.currentTimeMillis());
        model = data;
        // A new day restarts paging at page 1.
        pageIndex = 1;
        getDiaryAssetList(1);
    }

    private void getDiaryAssetList(int requestCode) {
        // Requests the diary list for the day of model's timestamp at pageIndex, with this
        // presenter receiving the reply.
        DiaryModel.getDiaryAssetList(MSTimeUtils.changeTimeMSStr(model.getTimeStamp()), pageIndex, this, requestCode);
    }

    @Override
    public void onSuccessUIThread(DiaryListPublicDataResp result, int requestCode) {
        // Replies with a non-zero errNo are dropped; otherwise the data reaches the IFlickerView,
        // and handling stops quietly if any link in the chain is null.
        if (result != null && result.errNo == 0) {
            ICalendarView iView = getIView();
            if (iView == null) {
                return;
            }
            FlickerPresenterImpl mainPresenter = iView.getFlickerPresenterImpl();
            if (mainPresenter == null) {
                return;
            }
            IFlickerView presentView = mainPresenter.getIView();
            if (presentView == null) {
                return;
            }
            presentView.onSuccessUIThread(result.data, requestCode);
        }
    }

    @Override
    public void onFailUIThread(String errMsg, int errCode, int requestCode) {
        // Failures take the same view chain as successes, and the error is passed on unchanged.
        ICalendarView iView = getIView();
        if (iView == null) {
            return;
        }
        FlickerPresenterImpl mainPresenter = iView.getFlickerPresenterImpl();
        if (mainPresenter == null) {
            return;
        }
        IFlickerView presentView = mainPresenter.getIView();
        if (presentView == null) {
            return;
        }
        presentView.onFailUIThread(errMsg, errCode, requestCode);
    }
}
