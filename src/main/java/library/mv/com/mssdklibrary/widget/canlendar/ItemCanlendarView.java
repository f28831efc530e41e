/*
 * One calendar cell inflated from item_calendar, with a text view for the day number and a dot
 * shown when the day has a diary. setData stores the model and redraws from it, and on detach the
 * cell reports itself to its listener so CalendarView can put it back in its pool for reuse.
 */
package library.mv.com.mssdklibrary.widget.canlendar;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;

public class ItemCanlendarView extends LinearLayout {
    private TextView tv_item_calendar_value;
    private View v_red_dot;

    public ItemCanlendarView(Context context) {
        this(context, null);
    }

    public ItemCanlendarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemCanlendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        inflate(getContext(), R.layout.item_calendar, this);
        tv_item_calendar_value = (TextView) findViewById(R.id.tv_item_calendar_value);
        v_red_dot = findViewById(R.id.v_red_dot);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDetachedFromWindowListener != null) {
            mDetachedFromWindowListener.onDetachedFromWindowListener(this);
        }
    }


    interface DetachedFromWindowListener {
        void onDetachedFromWindowListener(ItemCanlendarView view);
    }

    private DetachedFromWindowListener mDetachedFromWindowListener;

    void setDetachedFromWindowListener(DetachedFromWindowListener detachedFromWindowListener) {
        mDetachedFromWindowListener = detachedFromWindowListener;
    }

    private CalendarModel data;

    CalendarModel getData() {
        return data;
    }

    /**
     * Precedence is selected, then today, then plain; selected and today both override the
     * month-based text colour set just below with white. The dot uses INVISIBLE rather than GONE,
     * so it keeps its space either way.
     */
    public void setData(CalendarModel data) {
        this.data = data;
        tv_item_calendar_value.setText(String.valueOf(data.getDay()));
        tv_item_calendar_value.setTextColor(getResources().getColor(data.isMonth() ? R.color.c_1b1b1b : R.color.c_999999));
        v_red_dot.setVisibility(data.isHaveDiary() ? VISIBLE : INVISIBLE);
        if (data.isSelect()) {
            tv_item_calendar_value.setBackgroundResource(R.drawable.item_canlendar_select);
            tv_item_calendar_value.setTextColor(Color.WHITE);
        } else if (data.isDay()) {
            tv_item_calendar_value.setBackgroundResource(R.drawable.item_canlendar_day);
            tv_item_calendar_value.setTextColor(Color.WHITE);
        } else {
            // Plain cells keep the month-based colour and get a transparent background, clearing
            // any drawable left from an earlier model when a pooled cell is reused.
            tv_item_calendar_value.setBackgroundResource(R.color.transparent);
        }
    }
}
