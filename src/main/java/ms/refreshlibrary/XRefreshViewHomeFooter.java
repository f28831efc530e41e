/*
 * A centred row holding a small progress wheel and a hint label; each of the four methods sets the
 * wheel's visibility and the hint text. As a pull goes on, XRefreshView calls onStateReady,
 * onReleaseToLoadMore and onStateRefreshing. XRefreshView never calls onStateComplete, so showing
 * that the list has ended is up to the caller.
 */
package ms.refreshlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "load more" row under an XRefreshView's list: a turning wheel while loading, and a line
 * telling the user what pulling up does.
 */
public class XRefreshViewHomeFooter extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView hintView;

    public XRefreshViewHomeFooter(Context context) {
        this(context, null);
    }

    public XRefreshViewHomeFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, used as top and bottom padding; the hint's gap on the left is half of
        // it.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        hintView = new TextView(context);
        hintView.setPadding(padding / 2, 0, 0, 0);
        addView(hintView);
        // Starts in the ready state, so a new footer shows the pull hint and no wheel.
        onStateReady();
    }

    /** Pull up to load more. */
    public void onStateReady() {
        progressBar.setVisibility(GONE);
        hintView.setText("上拉加载更多");
    }

    /** Let go to load more. */
    public void onReleaseToLoadMore() {
        progressBar.setVisibility(GONE);
        hintView.setText("松开加载更多");
    }

    /** Loading. */
    public void onStateRefreshing() {
        progressBar.setVisibility(VISIBLE);
        hintView.setText("正在加载...");
    }

    /** Nothing more to load. */
    public void onStateComplete() {
        progressBar.setVisibility(GONE);
        hintView.setText("没有更多了");
    }
}
