/*
 * Shows a month calendar grid that a calendar presenter fills through the setData and setDate
 * callbacks, with two arrow buttons that step between months. Single mode hides the top bar with
 * the arrows and date, while all mode shows it. Tapping a day is passed to an outside listener
 * and, if one is set, tells the flicker presenter whether that day is today. The presenter returns
 * whether each arrow can keep moving, and this view sets each arrow's image and clickability from
 * that result.
 */
package library.mv.com.mssdklibrary.widget.canlendar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.MSTimeUtils;

import java.util.List;

import library.mv.com.flicker.Interface.ICalendarView;
import library.mv.com.flicker.presenter.CalendarPresenterImpl;
import library.mv.com.flicker.presenter.FlickerPresenterImpl;
import library.mv.com.mssdklibrary.R;

public class PerpetualCalendarView extends LinearLayout implements ICalendarView<List<CalendarModel>>, View.OnClickListener{
    private ListView clv_value;
    private CalendarView cv_value;
    private ImageView iv_calendar_next;
    private ImageView iv_calendar_last;
    private LinearLayout ll_calendar_top;
    private TextView tv_calendar_date;
    /**
     * Created in initView and registered with this view, so its month results come back here as
     * setData and setDate calls.
     */
    private CalendarPresenterImpl<ICalendarView> objectCalendarPresenter;
    /**
     * Optional and set from outside; when it is null, day taps skip the today check.
     */
    private FlickerPresenterImpl flickerPresenterImpl;
    private OnItemClickListener mOnItemClickListener;

    public PerpetualCalendarView(Context context) {
        this(context,null);
    }

    public PerpetualCalendarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PerpetualCalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.view_perpetual_calendar, this);
        iv_calendar_next = findViewById(R.id.iv_calendar_next);
        iv_calendar_last = findViewById(R.id.iv_calendar_last);
        ll_calendar_top = findViewById(R.id.ll_calendar_top);
        tv_calendar_date = findViewById(R.id.tv_calendar_date);
        cv_value = findViewById(R.id.cv_value);
        // The view is registered before showSingleCalendar asks for the first month, so any
        // callback from that request reaches this instance.
        objectCalendarPresenter = new CalendarPresenterImpl<>();
        objectCalendarPresenter.setIView(this);
        showSingleCalendar();
        // The outside listener is called first, then the flicker presenter gets a flag that is
        // true when the tapped timestamp and the current time give equal strings from the same
        // formatting call.
        cv_value.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void onItemClickListener(CalendarModel calendarModel) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClickListener(calendarModel);
                }
                if (flickerPresenterImpl != null){
                    flickerPresenterImpl.setToday(
                            MSTimeUtils.changeTimeMSStr(calendarModel.getTimeStamp())
                                    .equals(MSTimeUtils.changeTimeMSStr(System.currentTimeMillis()))
                    );
                }
            }
        });
        initListener();
        // Must stay after initListener, because setting a click listener makes a view clickable
        // again and would undo this initial disabled state.
        iv_calendar_last.setClickable(false);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public FlickerPresenterImpl getFlickerPresenterImpl() {
        return flickerPresenterImpl;
    }

    public void setFlickerPresenterImpl(FlickerPresenterImpl flickerPresenterImpl) {
        this.flickerPresenterImpl = flickerPresenterImpl;
    }

    public void showSingleCalendar(){
        //隐藏滚标
        ll_calendar_top.setVisibility(LinearLayout.GONE);
        // 获取当前要渲染的集合
        objectCalendarPresenter.setSingleCalendar();
    }

    /**
     * Only the next arrow is refreshed here; the last arrow keeps its current state.
     */
    public void showAllCalendar(){
        //显示滚标
        ll_calendar_top.setVisibility(LinearLayout.VISIBLE);
        // 获取当前要渲染的集合
        boolean isCan = objectCalendarPresenter.setAllCalendar();
        // The presenter result picks both the enabled or disabled image and whether the arrow
        // responds, so the two always match.
        iv_calendar_next.setImageResource(isCan ? R.mipmap.icon_left_n : R.mipmap.icon_left_d);
        iv_calendar_next.setClickable(isCan);
    }

    private void initListener() {
        iv_calendar_next.setOnClickListener(this);
        iv_calendar_last.setOnClickListener(this);
    }

    /**
     * Called with each month list the presenter builds, and passes it straight to the grid.
     */
    @Override
    public void setData(List<CalendarModel> datas) {
        cv_value.setData(datas);
    }

    @Override
    public void onClick(View v) {

        // After stepping back, the next arrow is always re-enabled, because there is now a later
        // month to return to; only the last arrow depends on the presenter result.
        if (v == iv_calendar_last) {
            boolean isCan = objectCalendarPresenter.lastMonth();
            iv_calendar_last.setImageResource(isCan ? R.mipmap.icocn_right_n : R.mipmap.icocn_right_d);
            iv_calendar_last.setClickable(isCan);
            iv_calendar_next.setClickable(true);
            iv_calendar_next.setImageResource(R.mipmap.icon_left_n);
        } else if (v == iv_calendar_next) {
            boolean isCan = objectCalendarPresenter.nextMonth();
            iv_calendar_next.setImageResource(isCan ? R.mipmap.icon_left_n : R.mipmap.icon_left_d);
            iv_calendar_next.setClickable(isCan);
            iv_calendar_last.setClickable(true);
            iv_calendar_last.setImageResource(R.mipmap.icocn_right_n);
        }
    }

    /**
     * Receives the header text for the shown month, which is visible only in all mode.
     */
    @Override
    public void setDate(String date){
        tv_calendar_date.setText(date);
    }

    /**
     * Callback that receives the CalendarModel of the tapped day.
     */
    public interface OnItemClickListener{
        void onItemClickListener(CalendarModel calendarModel);
    }
}
