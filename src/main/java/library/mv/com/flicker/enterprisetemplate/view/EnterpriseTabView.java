/*
 * A two-tab header bound to a ViewPager in both directions. A tab click calls setCurrentItem,
 * which moves the pager, and a pager page change calls setCurrentItem again to restyle the tabs.
 * setViewPaper must run before any click or page change, or setCurrentItem throws
 * IllegalStateException. The selected tab is marked selected with 16sp text and the other gets
 * 14sp.
 */
package library.mv.com.flicker.enterprisetemplate.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;

public class EnterpriseTabView extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private Context mContext;
    private ViewGroup mRootView;
    private View firstView;
    private View secondView;

    private int mSelectedTabIndex;
    private TextView firstView_tv;
    private TextView secondView_tv;


    public EnterpriseTabView(Context context) {
        super(context);
        initView(context);
    }

    public EnterpriseTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EnterpriseTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with attachToRoot true puts the layout inside this LinearLayout, so the tab
        // views are found under it.
        mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_enterprise_area_tab,
                this, true);
        firstView = mRootView.findViewById(R.id.ll_child_tab_first);
        secondView = mRootView.findViewById(R.id.ll_child_tab_second);
        firstView_tv = (TextView) mRootView.findViewById(R.id.tv_child_tab_first);
        secondView_tv = (TextView) mRootView.findViewById(R.id.tv_child_tab_second);
        firstView.setOnClickListener(this);
        secondView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == firstView) {
            setCurrentItem(0);
        } else if (view == secondView) {

            setCurrentItem(1);
        }

    }

    /**
     * Registers this view as a page listener, so swipes in the pager update the tab styles.
     */
    public void setViewPaper(ViewPager paper) {
        this.mViewPager = paper;
        this.mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and clicks share one path, so tab styling lives only in setCurrentItem.
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setCurrentItem(int position) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        } else {
            // Positions other than 0 and 1 still move the pager and the stored index, but leave
            // both tab styles unchanged.
            mSelectedTabIndex = position;
            mViewPager.setCurrentItem(position);
            if (mSelectedTabIndex == 0) {
                firstView.setSelected(true);
                secondView.setSelected(false);
                // TextView.setTextSize with a bare number uses sp units.
                firstView_tv.setTextSize(16);
                secondView_tv.setTextSize(14);
            } else if(mSelectedTabIndex == 1) {
                firstView.setSelected(false);
                secondView.setSelected(true);
                firstView_tv.setTextSize(14);
                secondView_tv.setTextSize(16);
            }
        }
    }
}
