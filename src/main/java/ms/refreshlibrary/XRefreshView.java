/*
 * Places the header just above the child and the footer just below it, both outside the visible
 * area, and reveals them by moving all three together through one translationY offset.
 * dispatchTouchEvent sees every gesture first. Once a vertical move past the slop starts at the
 * child's top or bottom, it cancels the child's touch and turns half of the finger movement into
 * offset; on release it starts a refresh or a load more, or slides back. The refreshing and
 * loadingMore flags block new pulls until stopRefresh or stopLoadMore runs, and animateTo drives
 * every slide through one shared animator.
 */
package ms.refreshlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull to refresh and load more around one scrolling child (a RecyclerView, a ScrollView, ...).
 * Pulling down at the child's top shows the header and, let go far enough, refreshes; pulling up
 * at its bottom shows the footer and loads more, and with auto load more a RecyclerView loads
 * more by itself when scrolled to its end. The listener does the work and calls stopRefresh or
 * stopLoadMore when done.
 */
public class XRefreshView extends LinearLayout {
    /**
     * Length of every slide made by animateTo.
     */
    private static final int ANIMATION_MS = 250;
    /**
     * The first child from the layout file, taken in onFinishInflate; while it is null, touches
     * pass straight through.
     */
    private View content;
    private final TextView headerView;
    private View footerView;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean autoLoadMore = true;
    private boolean moveHeadWhenDisablePullRefresh = true;
    private boolean moveFootWhenDisablePullLoadMore = true;
    private boolean moveForHorizontal;
    private int pinnedTime = 1000;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Set when startRefresh runs before the header is measured; onLayout clears it and tries once
     * more.
     */
    private boolean refreshPending;
    /** How far the child is moved: down (> 0) to show the header, up (< 0) to show the footer. */
    private int offset;
    /**
     * Kept so that a new slide cancels the running one instead of both moving the offset at once.
     */
    private ValueAnimator animator;
    private final int touchSlop;
    /**
     * Where the finger went down; the slop test measures the whole movement from here, not the
     * last step.
     */
    private float downX;
    private float downY;
    /**
     * The last y handled while dragging, so each move adds only the step since the previous event.
     */
    private float lastY;
    private boolean dragging;
    /**
     * Fixed when a drag starts: true moves the header, false the footer.
     */
    private boolean dragDown;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        // 16 dp in pixels, used as top and bottom padding, so the header's height and the refresh
        // threshold are this twice plus the text height.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        headerView.setPadding(0, padding, 0, padding);
        headerView.setText("下拉刷新");
        footerView = new XRefreshViewHomeFooter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child is taken before header and footer are added, so the content is the first child
        // in the layout file; the header goes to index 0 and the footer to the end.
        content = getChildAt(0);
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Auto load more fires when a downward scroll reaches the list's end, not from
                    // a pull; the flags stop it from firing again during a refresh or a load.
                    if (dy > 0 && autoLoadMore && pullLoadEnable && !refreshing && !loadingMore
                            && !recyclerView.canScrollVertically(1)) {
                        startLoadMore(true);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Header and footer get the full width and an unbounded height, so their measured heights
        // are their natural sizes, which the pull thresholds compare against.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        headerView.measure(exactWidth, unspecified);
        footerView.measure(exactWidth, unspecified);
        if (content != null) {
            // Under UNSPECIFIED the child picks its own height and this view takes it; under
            // AT_MOST the child is forced to the whole limit, so this view ends up that tall too.
            content.measure(exactWidth, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? unspecified : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = content.getMeasuredHeight();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int contentHeight = content == null ? 0 : content.getMeasuredHeight();
        // Example: a 100 px header is laid out at -100..0 and with an offset of 100 shows at
        // 0..100; the footer starts where the child ends.
        headerView.layout(0, -headerView.getMeasuredHeight(), width, 0);
        if (content != null) {
            content.layout(0, 0, width, contentHeight);
        }
        footerView.layout(0, contentHeight, width, contentHeight + footerView.getMeasuredHeight());
        // The retry is posted, not run here, so its animation and listener calls happen after this
        // layout pass ends.
        if (refreshPending) {
            refreshPending = false;
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        headerView.setTranslationY(offset);
        footerView.setTranslationY(offset);
        if (content != null) {
            content.setTranslationY(offset);
        }
        // Reported for the header only. Example: an offset of 50 with a 100 px header gives 0.5
        // and 50; max(1, ...) avoids dividing by zero before measuring.
        if (offset > 0 && listener != null) {
            int h = Math.max(1, headerView.getMeasuredHeight());
            listener.onHeaderMove((double) offset / h, offset);
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame goes through moveTo, so onHeaderMove also fires during slides, not
                // only during drags.
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** True when the child is scrolled to its top (or there is no child). */
    public boolean isTop() {
        return content == null || !content.canScrollVertically(-1);
    }

    /**
     * The same test downward: the child cannot scroll any further down.
     */
    private boolean isBottom() {
        return content == null || !content.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (content == null || !isEnabled()) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                // The down event always reaches the child so it can start a scroll or a press, and
                // returning true keeps the rest of the gesture coming here even if no child takes
                // it.
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float totalDy = ev.getY() - downY;
                    float totalDx = ev.getX() - downX;
                    // With moveForHorizontal set, a move counts only when it is more vertical than
                    // sideways.
                    boolean vertical = Math.abs(totalDy) > touchSlop
                            && (!moveForHorizontal || Math.abs(totalDy) > Math.abs(totalDx));
                    // A pull starts only at the matching edge and only while no refresh or load is
                    // running: down at the top or up at the bottom, each also needing its enable
                    // flag or its move-when-disabled flag.
                    if (vertical && !refreshing && !loadingMore
                            && ((totalDy > 0 && isTop() && (pullRefreshEnable || moveHeadWhenDisablePullRefresh))
                            || (totalDy < 0 && isBottom() && (pullLoadEnable || moveFootWhenDisablePullLoadMore)))) {
                        dragging = true;
                        dragDown = totalDy > 0;
                        // The step starts from here, so the slop distance already travelled is not
                        // added to the offset.
                        lastY = ev.getY();
                        // A cancel copy makes the child drop any scroll or press it began; the
                        // copy is recycled after use.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging) {
                    // Half of the finger step, with the fraction dropped, so a 30 px move adds 15.
                    int dy = (int) ((ev.getY() - lastY) / 2);
                    lastY = ev.getY();
                    int newOffset = offset + dy;
                    // a drag stays on the side it started
                    moveTo(dragDown ? Math.max(0, newOffset) : Math.min(0, newOffset));
                    updateStates();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag this view took over ends in release; a tap or a plain child scroll
                // ends in the child as usual.
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void updateStates() {
        // The threshold is the header's own height: with a 100 px header, an offset of 60 shows
        // the pull text and 100 or more shows the release text.
        if (offset > 0 && pullRefreshEnable) {
            headerView.setText(offset >= headerView.getMeasuredHeight() ? "松开刷新" : "下拉刷新");
        } else if (offset < 0 && pullLoadEnable && footerView instanceof XRefreshViewHomeFooter) {
            XRefreshViewHomeFooter footer = (XRefreshViewHomeFooter) footerView;
            if (-offset >= footerView.getMeasuredHeight()) {
                footer.onReleaseToLoadMore();
            } else {
                footer.onStateReady();
            }
        }
    }

    private void release() {
        if (listener != null) {
            listener.onRelease(offset);
        }
        // A pull made only because a move-when-disabled flag is set fails its enable check here
        // and always slides back.
        if (offset > 0 && pullRefreshEnable && offset >= headerView.getMeasuredHeight()) {
            startRefresh();
        } else if (offset < 0 && pullLoadEnable && -offset >= footerView.getMeasuredHeight()) {
            startLoadMore(false);
        } else {
            animateTo(0);
        }
    }

    /**
     * Shows the header as refreshing and tells the listener to refresh.
     */
    public void startRefresh() {
        // Ignored during a refresh or while pull to refresh is off, so setAutoRefresh(true) then
        // does nothing.
        if (refreshing || !pullRefreshEnable) {
            return;
        }
        if (headerView.getMeasuredHeight() == 0) {
            // not laid out yet: refresh after the first layout
            refreshPending = true;
            return;
        }
        refreshing = true;
        headerView.setText("正在刷新...");
        // Slides to exactly the header height, so the whole header stays in view while refreshing.
        animateTo(headerView.getMeasuredHeight());
        if (listener != null) {
            // Both forms are called every time, and true is passed even for an auto refresh.
            listener.onRefresh();
            listener.onRefresh(true);
        }
    }

    private void startLoadMore(boolean silence) {
        // The flags are not checked here; both callers check them before calling.
        loadingMore = true;
        if (footerView instanceof XRefreshViewHomeFooter) {
            ((XRefreshViewHomeFooter) footerView).onStateRefreshing();
        }
        animateTo(-footerView.getMeasuredHeight());
        if (listener != null) {
            // The boolean form comes first here, the opposite order from startRefresh.
            listener.onLoadMore(silence);
            listener.onLoadMore();
        }
    }

    /**
     * The refresh is done: the header shows so for the pinned time, then slides away.
     */
    public void stopRefresh() {
        // With no refresh running, this does nothing.
        if (!refreshing) {
            return;
        }
        headerView.setText("刷新完成");
        // refreshing stays true through the pinned time, so pulls and auto load more stay blocked
        // until the header starts to slide away.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                headerView.setText("下拉刷新");
                animateTo(0);
            }
        }, pinnedTime);
    }

    /**
     * Loading more is done: the footer slides away.
     */
    public void stopLoadMore() {
        if (!loadingMore) {
            return;
        }
        // Cleared at once, unlike refreshing, so auto load more can fire as soon as the list
        // scrolls again.
        loadingMore = false;
        if (footerView instanceof XRefreshViewHomeFooter) {
            ((XRefreshViewHomeFooter) footerView).onStateReady();
        }
        animateTo(0);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /**
     * The same as setPullRefreshEnable under another name.
     */
    public void setEnablePullToRefresh(boolean enable) {
        setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        // This flag also gates auto load more, and it is off by default.
        pullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * true: refresh as soon as the view is shown.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        // Starts now, or after the first layout if the header has no height yet; false does not
        // stop a refresh that is running.
        if (autoRefresh) {
            startRefresh();
        }
    }

    /** How long the header stays after a refresh, in milliseconds. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    /** Whether the header still follows a pull while pull to refresh is off. */
    public void setMoveHeadWhenDisablePullRefresh(boolean move) {
        moveHeadWhenDisablePullRefresh = move;
    }

    /** Whether the footer still follows a pull while load more is off. */
    public void setMoveFootWhenDisablePullLoadMore(boolean move) {
        moveFootWhenDisablePullLoadMore = move;
    }

    /**
     * true: a mostly sideways move is left to the child (a horizontal list or pager inside);
     * false: any vertical move past the slop starts a pull.
     */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    /**
     * Uses the given view as the footer.
     */
    public void setCustomFooterView(View footer) {
        // If the old footer was already added, the new one takes its place at the end; before
        // onFinishInflate, it is only stored and gets added there.
        if (footerView.getParent() == this) {
            removeView(footerView);
            footerView = footer;
            addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            footerView = footer;
        }
    }

    /**
     * Listens to the scrolling of the RecyclerView inside.
     */
    public void setOnRecyclerViewScrollListener(RecyclerView.OnScrollListener scrollListener) {
        // Without a RecyclerView child, which includes any call before onFinishInflate, the
        // listener is not added.
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(scrollListener);
        }
    }

    /**
     * Every method has an empty default, so a listener overrides only what it needs; each paired
     * form is called together with its partner.
     */
    public interface XRefreshViewListener {
        /** Refresh now (old form; onRefresh(boolean) is called too). */
        default void onRefresh() {
        }

        /** Refresh now; isPullDown is true when the user pulled. */
        default void onRefresh(boolean isPullDown) {
        }

        /** Load the next page (old form; onLoadMore(boolean) is called too). */
        default void onLoadMore() {
        }

        /** Load the next page; isSilence is true when it started by itself. */
        default void onLoadMore(boolean isSilence) {
        }

        /** The user let go after a pull of direction px (down > 0, up < 0). */
        default void onRelease(float direction) {
        }

        /** The header moved: how far relative to its height, and in px. */
        default void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }
}
