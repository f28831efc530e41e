/*
 * Keeps a row of tabs and a ViewPager in step both ways. The page listener moves the selection
 * when the pager turns, and a tap on a tab calls setCurrentItem, which turns the pager and marks
 * the tab. notifyDataSetChanged is the only place tabs are built, so the padding setters,
 * setDivide and createTab take effect only at the next rebuild, while setAttr reaches the existing
 * tabs at once. Subclasses change the kind of tab by overriding createTab.
 */
package com.veltatix.baselibrary.core.ui.TabPageView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.core.ui.TabPageView.ChildView.ChildTabPageView;
import com.veltatix.baselibrary.core.ui.TabPageView.Interface.ITabView;
import com.veltatix.baselibrary.core.ui.TabPageView.domain.ChildViewDTO;

/**
 * A row of tabs over a ViewPager: one tab per page with the page's title, the current page's tab
 * selected, a tap on a tab turns to its page. The row scrolls when the tabs don't fit, or shares
 * the width out when setDivide(true).
 */
public class MSTabPageView extends HorizontalScrollView {
    /**
     * The scroll view's only child. Its child at index i is the tab for page i.
     */
    protected final LinearLayout tabLayout;
    protected ViewPager viewPager;
    /**
     * One object shared by every tab: setAttr changes it and hands the same instance on again.
     */
    protected final ChildViewDTO attr = new ChildViewDTO();
    /**
     * Read when the tabs are built. Changing it later has no effect on the existing tabs until the
     * next rebuild.
     */
    private boolean divide = true;
    private int tabPaddingLeft;
    private int tabPaddingTop;
    private int tabPaddingRight;
    private int currentItem;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public MSTabPageView(Context context) {
        this(context, null);
    }

    public MSTabPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport lets the row stretch to the full width when the tabs are narrower,
        // which the weighted layout of divide mode needs.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager, int currentItem) {
        if (this.viewPager != null) {
            // Detaching from the previous pager stops it from still moving this row's selection.
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        this.currentItem = currentItem;
        // The tabs are built before setCurrentItem, so selectTab finds a tab to mark.
        notifyDataSetChanged();
        setCurrentItem(currentItem);
    }

    /**
     * Builds the tabs anew from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Cleared first, so the row is left empty rather than stale when there is no pager or
        // adapter.
        tabLayout.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ITabView tab = createTab(i);
            tab.setIndex(i);
            CharSequence title = adapter.getPageTitle(i);
            // A null page title shows as an empty tab.
            tab.setTabText(title == null ? "" : title);
            tab.setAttr(attr);
            tab.setTabOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads back the index stored by setIndex, so each tab turns the pager to its
                    // own page.
                    setCurrentItem(((ITabView) v).getIndex());
                }
            });
            View view = (View) tab;
            // Only left, top and right padding are set; each tab keeps its own bottom padding.
            view.setPadding(tabPaddingLeft, tabPaddingTop, tabPaddingRight, view.getPaddingBottom());
            // In divide mode a width of 0 with weight 1 gives every tab an equal share. Otherwise
            // each tab takes its content's width and the row scrolls.
            LinearLayout.LayoutParams lp = divide
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabLayout.addView(view, lp);
        }
        // Marks the tab of the page the pager shows now.
        selectTab(viewPager.getCurrentItem());
    }

    protected ITabView createTab(int index) {
        return new ChildTabPageView(getContext(), divide);
    }

    /**
     * Sets the tabs' text colour selector and bottom image (resource ids) and redraws them.
     */
    public void setAttr(int textColorSelector, int bottomImage) {
        attr.setTextColor(textColorSelector);
        attr.setImage(bottomImage);
        // Pushes the changed values to the tabs that already exist; tabs built later get attr in
        // notifyDataSetChanged.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((ITabView) tabLayout.getChildAt(i)).setAttr(attr);
        }
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        if (viewPager != null) {
            // When the page changes, the pager's listener calls selectTab as well. Running it
            // twice for the same position leaves the same state.
            viewPager.setCurrentItem(item);
        }
        // Also called directly, so the tab is marked even when there is no pager.
        selectTab(item);
    }

    /**
     * Like the other padding setters, this takes effect only when the tabs are next built.
     */
    public void setTabPaddingLeft(int tabPaddingLeft) {
        this.tabPaddingLeft = tabPaddingLeft;
    }

    public void setTabPaddingTop(int tabPaddingTop) {
        this.tabPaddingTop = tabPaddingTop;
    }

    public void setTabPaddingRight(int tabPaddingRight) {
        this.tabPaddingRight = tabPaddingRight;
    }

    /**
     * true: the tabs share the width equally; false: each tab is as wide as its text.
     */
    public void setDivide(boolean divide) {
        this.divide = divide;
    }

    private void selectTab(int position) {
        currentItem = position;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);
            child.setSelected(i == position);
            if (i == position) {
                // Scrolls so the selected tab sits centred, clamped at 0. In a row 400 px wide, a
                // tab at left 300 that is 100 px wide gives 300 - (400 - 100) / 2 = 150. The first
                // tab gives a negative value, which is clamped to 0.
                smoothScrollTo(Math.max(0, child.getLeft() - (getWidth() - child.getWidth()) / 2), 0);
            }
        }
    }
}
