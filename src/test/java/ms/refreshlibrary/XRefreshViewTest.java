package ms.refreshlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevio.video360.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The pull-to-refresh container: pulling down refreshes, pulling up loads more. */
@RunWith(RobolectricTestRunner.class)
public class XRefreshViewTest {
    private XRefreshView refreshView;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_gift_list);
        refreshView = activity.findViewById(R.id.refresh_list);
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                calls.add("loadMore");
            }
        });
        ShadowLooper.idleMainLooper();
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pullingDownFarEnoughRefreshesOnceUntilStopped() {
        View list = refreshView.findViewById(R.id.giftlist);
        drag(100, 140);
        assertTrue(calls.isEmpty());
        assertEquals(0f, list.getTranslationY(), 0f);

        drag(100, 900);
        assertEquals(1, calls.size());
        assertEquals("refresh", calls.get(0));
        assertTrue(list.getTranslationY() > 0);
        drag(100, 900);
        assertEquals(1, calls.size());

        refreshView.stopRefresh();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0f, list.getTranslationY(), 0f);
        drag(100, 900);
        assertEquals(2, calls.size());
    }

    @Test
    public void aPullDownBroughtBackAboveItsStartNeitherShowsTheFooterNorLoadsMore() {
        refreshView.setPullLoadEnable(true);
        long t = SystemClock.uptimeMillis();
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        for (float y : new float[]{550, 600, 700, 500, 300, 100}) {
            refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertEquals(0f, refreshView.findViewById(R.id.giftlist).getTranslationY(), 0f);
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aListScrolledToItsEndLoadsMoreByItselfOncePerPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.channel_fragment);
        XRefreshView channels = activity.findViewById(R.id.channel_refresh_list);
        List<Boolean> silent = new ArrayList<>();
        channels.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                silent.add(isSilence);
            }
        });
        channels.setPullLoadEnable(true);
        RecyclerView list = activity.findViewById(R.id.channel_rv);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setHeight(100);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        ShadowLooper.idleMainLooper();

        list.scrollBy(0, 500);
        assertTrue(silent.isEmpty());
        list.scrollBy(0, 5000);
        list.scrollBy(0, 100);
        assertEquals("[true]", silent.toString());
        channels.stopLoadMore();
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals("[true, true]", silent.toString());
    }

    @Test
    public void pullingUpLoadsMoreOnlyWhenEnabled() {
        drag(900, 100);
        assertTrue(calls.isEmpty());

        refreshView.setPullLoadEnable(true);
        drag(900, 100);
        assertEquals("[loadMore]", calls.toString());
        refreshView.stopLoadMore();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0f, refreshView.findViewById(R.id.giftlist).getTranslationY(), 0f);
    }
}
