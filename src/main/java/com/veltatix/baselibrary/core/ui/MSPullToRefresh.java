/*
 * A vertical LinearLayout that watches its scrolling child (a RecyclerView, AdapterView or
 * ScrollView) and turns vertical drags at the top or bottom edge into scroll calls on a pluggable
 * header or footer view. On attach it scans its children, hooks a scroll listener onto a
 * RecyclerView child, and collapses the header and footer to zero height. The RecyclerView
 * listener and isRefreshViewScroll both write locationState, which dispatchTouchEvent reads to
 * decide whether a move feeds the header, the footer or the normal child. completeHeaderRefresh
 * and completeFootLoad reset that state and tell the header or footer to finish; the header and
 * footer must be set before their listeners, since the listener setters only forward to them.
 */
package com.veltatix.baselibrary.core.ui;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.veltatix.baselibrary.core.Interface.IMSOnScrollListener;

public class MSPullToRefresh extends LinearLayout {

    /**
     * Set only to a RecyclerView child; while it is non-null the child scan in onAttachedToWindow
     * is skipped, and onDetachedFromWindow clears it so the next attach scans again.
     */
    private  View childView;

    private RecyclerView.OnScrollListener mScrollListener;

    private static final int DEFAULTSTATE = 0x000;
    private static final int REFRESHSTATE = 0x001;
    private static final int LOADMORESTATE = 0x002;

    /**
     * Which edge the content is at: DEFAULTSTATE, REFRESHSTATE for the top or LOADMORESTATE for
     * the bottom; written by the RecyclerView scroll listener, isRefreshViewScroll and the
     * completion methods, and read by dispatchTouchEvent.
     */
    private int locationState = DEFAULTSTATE;

    /**
     * Largest top offset seen so far for the first AdapterView item; it only ever grows, and it
     * serves as the tolerance for still treating the list as being at its top.
     */
    private int mytop = 0;

    private ScrollView mScrollView;
    private AdapterView<?> mAdapterView;

    private IHeaderRefresh mHeaderRefreshView;
    private ILoadMore mFooterLoadView;

    private boolean isRefresh;
    private boolean isLoad;

    /**
     * True when the header is a child of this layout; the header is then fed per-event deltas
     * instead of the total distance since the finger went down.
     */
    private boolean isRefreshChild;


    /**
     * Platform distance in pixels that a move must exceed before it counts as a drag.
     */
    private int TouchSlop;

    private int itemCount;



    public MSPullToRefresh(Context context) {
        super(context);
        initView();
    }

    public MSPullToRefresh(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MSPullToRefresh(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Vertical orientation stacks the header, content and footer from top to bottom; the touch
     * slop is read once and cached here.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        final ViewConfiguration Configuration = ViewConfiguration.get(getContext());
        TouchSlop = Configuration.getScaledTouchSlop();
    }

    /**
     * Works out whether the header lives inside this layout: if the header does not already say
     * so, a View header is checked by its parent and the result is written back to it. The header
     * must be a View that has layout params, since it is cast and collapsed to zero height right
     * away.
     */
    public void setHeaderView(IHeaderRefresh headerge) {
        mHeaderRefreshView = headerge;
        if (mHeaderRefreshView!=null){
            isRefreshChild = mHeaderRefreshView.isParentContain();
            if(!isRefreshChild&&mHeaderRefreshView instanceof View){
                isRefreshChild =  ((View)mHeaderRefreshView).getParent()==this;
                mHeaderRefreshView.setParentContain(isRefreshChild);
            }
           initHeaderView((View) mHeaderRefreshView);
        }
    }

    /**
     * The footer must be a View with layout params, since it is cast and collapsed to zero height
     * straight away.
     */
    public void setFooterView(ILoadMore footerloading) {
        mFooterLoadView = footerloading;
        if (mFooterLoadView!=null){
            initFootView((View) mFooterLoadView);
        }
    }

    @Override
    protected void dispatchThawSelfOnly(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A RecyclerView child gets a scroll listener that classifies its position from
        // canScrollVertically; an AdapterView or ScrollView child is only remembered, and its
        // position is worked out from touch moves in isRefreshViewScroll instead.
        if (childView==null){
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RecyclerView){
                    ((RecyclerView)child).addOnScrollListener(mScrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            if (mIMSOnScrollListener!=null)
                                mIMSOnScrollListener.onScrolled(recyclerView,dx,dy);
                            // Being unable to scroll up is checked first, so a list too short to
                            // scroll in either direction counts as being at the top rather than
                            // the bottom.
                            if (!recyclerView.canScrollVertically(-1)){
                                Log.i("MSPullToRefresh","滑动到顶部");
                                locationState = REFRESHSTATE;
                                if (mIMSOnScrollListener!=null)
                                    mIMSOnScrollListener.onScrolledTop(recyclerView,dx,dy);
                            }else if(!recyclerView.canScrollVertically(1)){
                                Log.i("MSPullToRefresh","滑动到底了");
                                locationState = LOADMORESTATE;
                            }else {
                                locationState = DEFAULTSTATE;
                                Log.i("MSPullToRefresh","普通状态");
                            }
                        }
                    });
                    childView = child;
                }else if(child instanceof AdapterView){
                    mAdapterView = (AdapterView<?>) child;
                }else if(child instanceof ScrollView){
                    mScrollView = (ScrollView) child;
                }
            }
        }
        // The header and footer are collapsed to zero height again on every attach, not only when
        // they are first set.
        if (mHeaderRefreshView!=null){
            initHeaderView((View) mHeaderRefreshView);
        }
        if (mFooterLoadView!=null){
            initFootView((View) mFooterLoadView);
        }
    }

    /**
     * 判断是否滚动到顶部或底部
     *
     */
    private void isRefreshViewScroll(int yRange) {
        // For an AdapterView, a drag of more than 5 px down tests the top and more than 5 px up
        // tests the bottom, while a drag within ±5 px resets the state. A test that finds no edge
        // returns nothing and leaves locationState as it was.
        if (mAdapterView != null) { //处理listview
            if (yRange > 5) { //下拉
                View topChildView = mAdapterView.getChildAt(0);
                if (topChildView == null) {
                    return;//第一个itemview为空
                }
                // The list is at its top when it shows item 0 and that item sits exactly at the
                // list's top edge.
                if (mAdapterView.getFirstVisiblePosition() == 0 && topChildView.getTop() == 0) {
                    locationState = REFRESHSTATE;
                    return;
                }
                int itemMaxHight = topChildView.getTop();
                if (itemMaxHight > mytop) {
                    mytop = itemMaxHight;
                }
                int listViewPaddingTop = mAdapterView.getPaddingTop();
                // Example: with mytop 40, padding 10 and the first item's top at 30, mytop stays
                // 40 and |30-10| = 20 is at most 40, so the list still counts as at its top.
                if (mAdapterView.getFirstVisiblePosition() == 0 && Math.abs(itemMaxHight - listViewPaddingTop) <= mytop) {
                    locationState = REFRESHSTATE;
                    return;
                }
            } else if (yRange < -5) {
                //上拉
                View lastChildView = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
                if (lastChildView == null) {
                    return;//最后一个itemview为空
                }
                // The bottom is reached when the last laid-out child ends within this layout's
                // height and that child is the adapter's last item.
                if (lastChildView.getBottom() <= getHeight() && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount()-1) {
                    locationState = LOADMORESTATE;
                    return;
                }
            }else{
                locationState = DEFAULTSTATE;
            }
        }
        // A ScrollView uses an 8 px threshold, and any other case resets the state. Example:
        // content height 2000, height 800 and scrollY 1200 gives 2000 ≤ 2000, so the state becomes
        // LOADMORESTATE. This runs after the AdapterView branch and overrides it if both children
        // exist.
        if (mScrollView!=null){
            View topChildView = mScrollView.getChildAt(0);
            if (yRange > 8 && mScrollView.getScrollY() == 0) { //下拉
                locationState = REFRESHSTATE;
            } else if (yRange < -8 && topChildView.getMeasuredHeight() <= getHeight()+mScrollView.getScrollY()) {
                //上拉
                locationState = LOADMORESTATE;
            }else{
                locationState = DEFAULTSTATE;
            }
        }
    }

    /**
     * 获取数组中的最大值
     */
    private int findMax(int[] is) {
        // Returns the largest element; the array must be non-empty because is[0] is read before
        // the loop.
        int max = is[0];
        for (int anInt : is) {
            if (anInt > max) {
                max = anInt;
            }
        }
        return max;
    }

    /**
     * Returns the smallest element; the array must be non-empty for the same reason as findMax.
     */
    private int findMin(int[] is) {
        int min = is[0];
        for (int anInt : is) {
            if (anInt < min) {
                min = anInt;
            }
        }
        return min;
    }

    /**
     * Collapses the view by setting its layout height to 0; the layout params must already exist
     * because they are changed in place.
     */
    private void initHeaderView(View headerView) {
        ViewGroup.LayoutParams loadParams = headerView.getLayoutParams();
        loadParams.height = 0;
        headerView.setLayoutParams(loadParams);
    }

    private void initFootView(View footorView) {
        ViewGroup.LayoutParams loadParams = footorView.getLayoutParams();
        loadParams.height = 0;
        footorView.setLayoutParams(loadParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener and clearing childView lets the next attach rescan the children
        // and install a fresh listener.
        if (childView instanceof RecyclerView){
            ((RecyclerView)childView).removeOnScrollListener(mScrollListener);
        }
        this.childView = null;
    }
    /**
     * Optional observer that receives each RecyclerView scroll event and a call whenever the top
     * is reached.
     */
    private IMSOnScrollListener mIMSOnScrollListener;

    public void setIMSOnScrollListener(IMSOnScrollListener IMSOnScrollListener) {
        mIMSOnScrollListener = IMSOnScrollListener;
    }

    /**
     * previousX and previousY hold the down position; temY holds the yRange of the last move
     * passed on, and is used to turn the total distance into a per-event delta.
     */
    private float previousY;
    private float previousX;
    private int temY;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // When each header and footer is either absent or already busy, touches go straight to the
        // children. An exception thrown by a child is swallowed and the event is reported as
        // handled.
        if ((mHeaderRefreshView==null||mHeaderRefreshView.isRefresh())&&(mFooterLoadView==null||mFooterLoadView.isLoad())){
            try {
                return super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                return true;
            }
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Later distances are measured from this down point, not from the previous move.
                previousY = ev.getY();
                previousX = ev.getX();
                temY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                float currentX = ev.getX();
                // This is the total distance since the finger went down, positive when the finger
                // moves down, and truncated to an int.
                int yRange = (int)(currentY - previousY);
                int xRange = (int)(currentX - previousX);
                // This recomputes the state for an AdapterView or ScrollView child; with only a
                // RecyclerView child it changes nothing, and the scroll listener's state is used
                // instead.
                isRefreshViewScroll(yRange);
                // Only a mostly vertical move beyond the slop counts. With a slop of 16, yRange 30
                // and xRange 10 qualifies, but yRange 30 and xRange 40 does not.
                if (Math.abs(yRange)> TouchSlop&&Math.abs(yRange)>Math.abs(xRange)){
                    // The header takes the move when it is not already refreshing and either the
                    // content is at its top with a downward drag, or the header is already being
                    // dragged, so pushing it back up keeps going to the header.
                    if (mHeaderRefreshView!=null&&!mHeaderRefreshView.isRefresh()&&((locationState==REFRESHSTATE&&yRange>0)||mHeaderRefreshView.isHeaderSliding())){
                        int dy = yRange;
                        if (isRefreshChild){
                            // Example: for an in-layout header, if the previous move's yRange was
                            // 50 and this one is 70, the header receives 20; an outside header
                            // would receive 70.
                            dy = yRange - temY;
                        }
                        mHeaderRefreshView.onMSHeaderScrolled(0,dy);
                        try {
                            // The child still sees the event, but its result is ignored; returning
                            // true keeps the gesture with this layout.
                            super.dispatchTouchEvent(ev);
                        } catch (Exception e) {
                        }
                        temY = yRange;
                        return true;
                    }else if (mFooterLoadView!=null&&((locationState==LOADMORESTATE&&yRange<0)||mFooterLoadView.isLoadSliding())){
                        int dy = yRange;
                        mFooterLoadView.onMSLoadScrolled(0,dy);
                        try {
                            super.dispatchTouchEvent(ev);
                        } catch (Exception e) {
                        }
                        temY = yRange;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, whichever view is sliding is told the finger lifted, and
                // the event is consumed.
                if (mHeaderRefreshView!=null&&mHeaderRefreshView.isHeaderSliding()){
                    mHeaderRefreshView.onMSHeaderUp();
                    return true;
                }else if(mFooterLoadView!=null&&mFooterLoadView.isLoadSliding()){
                    mFooterLoadView.onMSLoadUp();
                    // If the release left the footer loading, the bottom state is cleared.
                    if (mFooterLoadView.isLoad()){
                        locationState = DEFAULTSTATE;
                    }
                    return true;
                }
            default:
                break;
        }
        // Other events, and moves that no header or footer claimed, go to the children as usual.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 完成刷新
     */
    public void completeHeaderRefresh() {
        // Completion is forwarded to the header; locationState is reset only when childView is a
        // ScrollView still in REFRESHSTATE.
        if (mHeaderRefreshView!=null)
            mHeaderRefreshView.completeHeaderRefresh();
        if (childView instanceof ScrollView){
            if (locationState==REFRESHSTATE)
             locationState = DEFAULTSTATE;
        }
    }
    /**
     * 完成加载
     */
    public void completeFootLoad() {
        // While the state is LOADMORESTATE, it resets once the child's adapter count has reached
        // itemCount; the footer is told to complete afterwards, whether or not there is a child.
        if (mFooterLoadView!=null){
            if (childView!=null){
                if (childView instanceof RecyclerView){
                    RecyclerView recyclerView = (RecyclerView) childView;
                    if (recyclerView.getAdapter().getItemCount()>=itemCount&&locationState==LOADMORESTATE)
                        locationState = DEFAULTSTATE;
                }

                if (childView instanceof AdapterView){
                    if (((AdapterView)childView).getAdapter().getCount()>=itemCount&&locationState==LOADMORESTATE)
                        locationState = DEFAULTSTATE;
                }

                if (childView instanceof ScrollView){
                    if (locationState==LOADMORESTATE)
                        locationState = DEFAULTSTATE;
                }

            }
            mFooterLoadView.completeFootLoad();
        }
    }


    /**
     * 刷新
     */
    public void setHeaderRefreshListener(IMSHeaderRefreshListener mMSHeaderRefreshListener) {
        // The listener is only forwarded to an existing header, so setHeaderView must be called
        // first; an earlier call drops the listener.
        if (mHeaderRefreshView!=null)
            mHeaderRefreshView.setHeaderRefreshListener(mMSHeaderRefreshListener);
    }
    /**
     * 加载
     */
    public void setFootLoadListener(IMSFootLoadListener footLoadListener) {
        // As with the header, the footer must be set first or the listener is dropped.
        if (mFooterLoadView!=null)
        mFooterLoadView.setFootLoadListener(footLoadListener);
    }

    public interface IMSHeaderRefreshListener {
        void onRefresh();
    }

    public interface IMSFootLoadListener {
        void onLoadMore();
    }

    /**
     * Contract for the footer view: isLoad is true while loading, isLoadSliding is true while it
     * is being dragged, and onMSLoadScrolled receives 0 and the total vertical drag.
     */
    public interface ILoadMore {
        void completeFootLoad();
        void setFootLoadListener(IMSFootLoadListener footLoadListener);
        void onMSLoadScrolled(int sx,int ss);
        void onMSLoadUp();
        boolean isLoad();
        boolean isLoadSliding();
    }

    /**
     * Contract for the header view: isParentContain reports whether it lives inside this layout,
     * and onMSHeaderScrolled receives 0 and either the total or the per-event vertical distance,
     * depending on that flag.
     */
    public interface IHeaderRefresh {
        void completeHeaderRefresh();
        void setHeaderRefreshListener(IMSHeaderRefreshListener mRefreshHeadListener);
        void onMSHeaderScrolled(int sx,int ss);
        void onMSHeaderUp();
        boolean isRefresh();
        boolean isHeaderSliding();
        boolean isParentContain();
        void setParentContain(boolean contain);
        void forceFresh();
    }


}
