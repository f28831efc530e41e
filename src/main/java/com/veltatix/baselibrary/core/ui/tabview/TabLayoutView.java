/*
 * Shows a horizontally scrolling row of tabs bound to a ViewPager, with one child view per adapter
 * page titled by getPageTitle. Clicking a tab moves the pager, and the pager's onPageSelected
 * marks the matching tab selected and scrolls it to the centre. The two-argument constructor reads
 * spacing, paddings, fill mode and an optional child class name from XML, and it builds the inner
 * LinearLayout that holds the tabs. setViewPager, with an adapter already set, must come before
 * notifyDataSetChanged or setCurrentItem, because both read the pager. mSelectedTabIndex links
 * selection, re-measuring and rebuilding.
 */
package com.veltatix.baselibrary.core.ui.tabview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.R;
import com.veltatix.util.IdiUtils;

import java.lang.reflect.InvocationTargetException;

public class TabLayoutView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Holds the pending centring scroll so that a newer selection can cancel it.
     */
    private Runnable mTabSelector;
    /**
     * Each child carries its page index from addTab, so a click only moves the pager. The pager's
     * onPageSelected then updates the highlighted tab.
     */
    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            IChildTabView tabView = (IChildTabView) view;
            mViewPager.getCurrentItem();
            int index = tabView.getIndex();
            mViewPager.setCurrentItem(index);
        }
    };
    private LinearLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Derived from the available width in onMeasure.
     */
    private int mMaxTabWidth;
    private int mSelectedTabIndex;
    /**
     * Gap between tabs from tab_child_sapce; it is -1 when the attribute is absent.
     */
    private float dimension;
    /**
     * -1 means the padding attribute was absent. addTab tests this sentinel to choose the margins
     * of the first and last tabs.
     */
    private float paddingLeft = -1;
    private float paddingRight = -1;

    private boolean tab_fill;
    /**
     * Substituted when the adapter returns a null page title.
     */
    private static final CharSequence EMPTY_TITLE = "";
    /**
     * Fully qualified class name of a custom tab view, created by reflection in addTab. Null or
     * empty selects DefaultChildView.
     */
    @Nullable
    private String tabChildViewName;

    @Nullable
    private AttributeSet attrs;

    public TabLayoutView(Context context) {
        super(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public TabLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.TabLayoutView, 0, 0);
        dimension = obtainStyledAttributes.getDimension(R.styleable.TabLayoutView_tab_child_sapce, -1);
        paddingLeft = obtainStyledAttributes.getDimension(R.styleable.TabLayoutView_tab_padding_left, -1);
        paddingRight = obtainStyledAttributes.getDimension(R.styleable.TabLayoutView_tab_padding_right, -1);
        tab_fill = obtainStyledAttributes.getBoolean(R.styleable.TabLayoutView_tab_fill_parent, false);
        tabChildViewName = obtainStyledAttributes.getString(R.styleable.TabLayoutView_tab_childview_name);
        obtainStyledAttributes.recycle();
        mTabLayout = new LinearLayout(context, attrs);
        // The inner row gets a generated id, using the platform method where available and
        // IdiUtils otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mTabLayout.setId(View.generateViewId());
        } else {
            mTabLayout.setId(IdiUtils.generateViewId());
        }
        this.addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The -1 sentinel becomes zero padding, and a real dimension is truncated to whole pixels.
        int paddingLeftInt = (int) paddingLeft;
        if (paddingLeftInt == -1) {
            paddingLeftInt = 0;
        }
        int paddingRightInt = (int) paddingRight;
        if (paddingRightInt == -1) {
            paddingRightInt = 0;
        }
        mTabLayout.setPadding(paddingLeftInt, 0,
                paddingRightInt, 0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public TabLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager viewPager) {
        // Rebinding the same pager is a no-op, which avoids adding this listener twice.
        if (mViewPager == viewPager) {
            return;
        }

        if (mViewPager != null) {
            // This removes every listener from the previous pager, not only this view.
            mViewPager.clearOnPageChangeListeners();
        }
        PagerAdapter adapter = viewPager.getAdapter();
        // The adapter is required because notifyDataSetChanged immediately reads its count and
        // titles.
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int oldWidth = getMeasuredWidth();
        final int myWidthMeasureSpec = widthMeasureSpec;
        // With an exact width the viewport fills, so a short row of tabs stretches to the full
        // width.
        final boolean canExpand = MeasureSpec.getMode(myWidthMeasureSpec) == MeasureSpec.EXACTLY;
        setFillViewport(canExpand);
        final int tabCount = mTabLayout == null ? 0 : mTabLayout.getChildCount();
        // For example, an available width of 1000 gives 400 with three or more tabs and 500 with
        // two tabs. A single tab or an UNSPECIFIED width gives -1.
        if (tabCount > 1 && (MeasureSpec.getMode(myWidthMeasureSpec) == MeasureSpec.EXACTLY ||
                MeasureSpec.getMode(myWidthMeasureSpec) == MeasureSpec.AT_MOST)) {
            if (tabCount > 2) {
                mMaxTabWidth = (int) (MeasureSpec.getSize(myWidthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(myWidthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }
        super.onMeasure(myWidthMeasureSpec, heightMeasureSpec);
        final int myNewWidth = getMeasuredWidth();
        // When the width changes, the selected tab is scrolled back to the centre for the new
        // size.
        if (canExpand && oldWidth != myNewWidth) {
            // Recenter the tab display if we're at a new (scrolled) position
            setCurrentItem(mSelectedTabIndex);
        }

    }

    public void setViewPager(ViewPager viewPager, int initialPosition) {
        setViewPager(viewPager);
        setCurrentItem(initialPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    public void notifyDataSetChanged() {
        // This rebuilds every tab from the adapter, so it must be called again after the adapter's
        // data changes.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, count, title);
        }
        // Clamps a stale selection after the page count shrinks. With 0 pages the selection
        // becomes -1.
        if (mSelectedTabIndex > count) {
            mSelectedTabIndex = count - 1;
        }
        // Reapplies the selection to the new children and to the pager.
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void addTab(int index, int dataCount, CharSequence text) {
        BaseChildTabView tabView = null;
        if (!TextUtils.isEmpty(tabChildViewName)) {
            try {
                Class<?> childClass = Class.forName(tabChildViewName);
                // A custom class needs a public constructor taking only a Context.
                Object o = childClass.getConstructor(Context.class).newInstance(getContext());
                if (o instanceof BaseChildTabView) {
                    tabView = (BaseChildTabView) o;
                } else {
                    throw new RuntimeException("childview must extends BaseChildTabView");
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        } else {
            tabView = new DefaultChildView(getContext());
        }
        if (tabView != null) {
            tabView.setIndex(index);
            tabView.setFocusable(true);
            tabView.setTabOnClickListener(mTabClickListener);
            tabView.setTabText(text);
        }

        if (tab_fill) {
            // In fill mode, zero width with weight 1 gives every tab an equal share, with no
            // spacing margins.
            mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1);
            // For example, with dimension 16 and no paddings set, three tabs each get left margin
            // 16 and the last tab also gets right margin 16. A set left padding drops the first
            // tab's left margin, and a set right padding suppresses the last tab's right margin.
            lp.leftMargin = (int) dimension;
            if (index == 0) {
                if (paddingLeft != -1) {
                    lp.leftMargin = 0;
                }
            } else if (index == dataCount - 1) {
                if (paddingRight == -1) {
                    lp.rightMargin = (int) dimension;
                }
            }
            mTabLayout.addView(tabView, lp);
        }
    }

    public void setCurrentItem(int position) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = position;
        // When this call comes from onPageSelected, the pager is already on that page. ViewPager
        // does not dispatch a selection for its current item, so the calls do not loop.
        mViewPager.setCurrentItem(position);

        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = i == position;
            // Only the tab matching position is marked selected. Every other tab is cleared, which
            // drives selector states in the child layouts.
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(position);
            }
        }
    }

    private void animateToTab(int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        // The scroll is posted so that it runs after layout has given the tab its final position.
        // Cancelling the previous runnable first means only the latest selection scrolls.
        mTabSelector = new Runnable() {
            public void run() {
                // This centres the tab. For example, a tab with left 600 and width 200 in a
                // 1000-wide view gives 600 - (1000 - 200) / 2 = 200.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Logs the class of the restored state before normal restoration.
        Log.e("MSTabPageView", "MSTabPageView" + state.getClass().getName());
        super.onRestoreInstanceState(state);
    }
}
