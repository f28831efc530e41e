/*
 * Drives a strip of five tabs inside a horizontal scroll view and keeps them in step with a
 * ViewPager bound through setViewPaper. A single tap on a tab selects its page. A second tap on
 * the same tab within 300 ms posts a MusicDoubleEvent carrying the tab index on the default
 * EventBus instead. Swipes come back through onPageSelected into the same setCurrentItem, which
 * moves the pager and marks the matching tab as selected. setViewPaper must be called before any
 * tab tap, because setCurrentItem throws while no pager is bound.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.music.dto.MusicDoubleEvent;

import org.greenrobot.eventbus.EventBus;

public class MusicTabView extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewGroup mRootView;
    /**
     * Last position passed to setCurrentItem. It may hold a value outside 0..4, in which case no
     * tab highlight was changed for it.
     */
    private int mSelectedTabIndex;
    private ViewPager mViewPager;
    private HorizontalScrollView scrollview_h;
    private View firstView;
    private View secondView;
    private View threeView;
    private View fourView;
    private View fiveView;
    private TextView firstView_tv;
    private TextView secondView_tv;
    private TextView thirdView_tv;
    private TextView fourView_tv;
    private TextView fiveView_tv;
    private Context mContext;
    /**
     * Time in milliseconds of the previous tap on each tab, used to detect double taps. It starts
     * at 0, so the first tap is far more than 300 ms later and always counts as a single tap.
     */
    private long firstClick = 0;
    private long secondClick = 0;
    private long threeClick = 0;
    private long fourClick = 0;
    private long fiveClick = 0;

    public MusicTabView(Context context) {
        super(context);
        initView(context);
    }

    public MusicTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mRootView = (ViewGroup) LayoutInflater.from(context).
                inflate(R.layout.view_music_tab, this, true);
        scrollview_h = (HorizontalScrollView) mRootView.findViewById(R.id.scrollview_h);
        firstView = mRootView.findViewById(R.id.ll_child_tab_first);
        secondView = mRootView.findViewById(R.id.ll_child_tab_second);
        threeView = mRootView.findViewById(R.id.ll_child_tab_third);
        fourView = mRootView.findViewById(R.id.ll_child_tab_four);
        fiveView = mRootView.findViewById(R.id.ll_child_tab_five);

        firstView_tv = (TextView) mRootView.findViewById(R.id.tv_child_tab_first);
        secondView_tv = (TextView) mRootView.findViewById(R.id.tv_child_tab_second);
        thirdView_tv = (TextView) mRootView.findViewById(R.id.tv_child_tab_third);
        fourView_tv = (TextView) mRootView.findViewById(R.id.tv_child_tab_four);
        fiveView_tv = (TextView) mRootView.findViewById(R.id.tv_child_tab_five);

        firstView.setOnClickListener(this);
        secondView.setOnClickListener(this);
        threeView.setOnClickListener(this);
        fourView.setOnClickListener(this);
        fiveView.setOnClickListener(this);
    }

    /**
     * Jumps the strip fully to one end: 1 goes to the right end, and any other value goes to the
     * left end.
     */
    public void scrollTo(int direction) {
        if (direction == 1) {//向右移动
            scrollview_h.fullScroll(View.FOCUS_RIGHT);
        } else {//向左移动
            scrollview_h.fullScroll(View.FOCUS_LEFT);
        }
    }

    /**
     * A new event is built for each double tap, and its type is the tab index 0 to 4.
     */
    private void postEvent(int type) {
        MusicDoubleEvent event = new MusicDoubleEvent();
        event.setType(type);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onClick(View view) {
        if (view == firstView) {
            long time = System.currentTimeMillis();
            // Example: taps at 10000 and 10200 ms differ by 200, so the second tap posts event 0
            // and does not reselect the page. A third tap at 10450 is again within 300 ms of 10200
            // and posts again.
            if (time - firstClick < 300) {
                postEvent(0);
            } else {
                setCurrentItem(0);
            }
            // Updated after either branch, so every tap opens a new 300 ms window measured from
            // itself.
            firstClick = time;
        } else if (view == secondView) {
            long time = System.currentTimeMillis();
            if (time - secondClick < 300) {
                postEvent(1);
            } else {
                setCurrentItem(1);
            }
            secondClick = time;
        } else if (view == threeView) {
            long time = System.currentTimeMillis();
            if (time - threeClick < 300) {
                postEvent(2);
            } else {
                setCurrentItem(2);
            }
            threeClick = time;
        } else if (view == fourView) {
            long time = System.currentTimeMillis();
            if (time - fourClick < 300) {
                postEvent(3);
            } else {
                setCurrentItem(3);
            }
            fourClick = time;
        } else if (view == fiveView) {
            long time = System.currentTimeMillis();
            if (time - fiveClick < 300) {
                postEvent(4);
            } else {
                setCurrentItem(4);
            }
            fiveClick = time;
        }
    }

    /**
     * 绑定 viewpager
     */
    public void setViewPaper(ViewPager viewPager) {
        mViewPager = viewPager;
        // After this call, swipes reach onPageSelected and tab taps can call setCurrentItem
        // without throwing.
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Sends swipes through the same path as taps, so the tab highlight follows the pager.
        setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 设置当前item
     */
    public void setCurrentItem(int position) {
        // onClick reaches this on every single tap, so tapping a tab before setViewPaper throws
        // here.
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = position;
        // The pager is moved before the highlights change, and the position is passed on even when
        // it is outside 0..4.
        mViewPager.setCurrentItem(position);
        // Each branch marks one tab selected and the other four unselected. A position outside
        // 0..4 matches no branch and leaves the previous highlight in place.
        if (mSelectedTabIndex == 0) {
            firstView.setSelected(true);
            secondView.setSelected(false);
            threeView.setSelected(false);
            fourView.setSelected(false);
            fiveView.setSelected(false);
        } else if (mSelectedTabIndex == 1) {
            firstView.setSelected(false);
            secondView.setSelected(true);
            threeView.setSelected(false);
            fourView.setSelected(false);
            fiveView.setSelected(false);
        } else if (mSelectedTabIndex == 2) {
            firstView.setSelected(false);
            secondView.setSelected(false);
            threeView.setSelected(true);
            fourView.setSelected(false);
            fiveView.setSelected(false);
        } else if (mSelectedTabIndex == 3) {
            firstView.setSelected(false);
            secondView.setSelected(false);
            threeView.setSelected(false);
            fourView.setSelected(true);
            fiveView.setSelected(false);
        } else if (mSelectedTabIndex == 4) {
            firstView.setSelected(false);
            secondView.setSelected(false);
            threeView.setSelected(false);
            fourView.setSelected(false);
            fiveView.setSelected(true);
        }
    }
}
