/*
 * Drives MSPullToRefresh in a bare Robolectric activity with made-up touch gestures and checks the
 * header's height and refresh flag. setUp inflates the layout and gives its RecyclerView a
 * three-row adapter so the list can lay out at its top. It then registers the header and a
 * listener that counts refreshes. pull() replays a full gesture of down, ten moves and up through
 * dispatchTouchEvent. The single test depends on call order: a short pull, then a long pull that
 * leaves the header refreshing, then completion, each step checking what the one before left
 * behind.
 */
package com.veltatix.baselibrary.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevio.video360.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The lists' pull-to-refresh: a long pull down at the top refreshes, a short one springs back. */
@RunWith(RobolectricTestRunner.class)
public class MSPullToRefreshTest {
    private MSPullToRefresh refresh;
    private HeaderRefreshView header;
    /**
     * Counts listener calls; JUnit makes a fresh instance per test, so it starts at zero each
     * time.
     */
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_ms_notify);
        refresh = activity.findViewById(R.id.refresh_list);
        header = activity.findViewById(R.id.hrv_refresh_head);
        RecyclerView list = activity.findViewById(R.id.notify_list);
        // Without a layout manager the RecyclerView lays out no rows.
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                // A fixed three rows give the list content to lay out.
                return 3;
            }
        });
        // The header has to be registered so the refresh view resizes it while pulling.
        refresh.setHeaderView(header);
        refresh.setHeaderRefreshListener(() -> refreshes++);
        // the list's first layout reports that it stands at its top
        ShadowLooper.idleMainLooper();
    }

    /**
     * All events share downTime t and sit 10 ms apart, ending with the up at t + 200. For example,
     * distance 21 moves y through 102.1, 104.2 and so on up to 121 in ten equal steps, and the up
     * lands at 121. Each dispatch runs synchronously, so the state is final when pull returns.
     */
    private void pull(float distance) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + distance * i / 10, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }

    @Test
    public void aLongPullRefreshesAndTheHeaderClosesWhenDone() {
        // getDimension returns pixels as a float, and the cast truncates it; this is the header's
        // open height.
        int full = (int) header.getResources().getDimension(R.dimen.dimen_42dp);
        // Half the open height is too short a pull: no refresh fires, and the header springs back
        // to height 0.
        pull(full / 2f);
        assertEquals(0, refreshes);
        assertEquals(0, header.getLayoutParams().height);

        // Three times the open height goes past the threshold, and the header then holds exactly
        // its open height while refreshing.
        pull(full * 3);
        assertEquals(1, refreshes);
        assertTrue(header.isRefresh());
        assertEquals(full, header.getLayoutParams().height);

        refresh.completeHeaderRefresh();
        // Advancing the main looper by a second lets the delayed or animated close finish before
        // the header is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(header.isRefresh());
        assertEquals(0, header.getLayoutParams().height);
    }
}
