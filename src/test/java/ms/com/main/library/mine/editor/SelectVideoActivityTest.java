/*
 * Checks SelectVideoActivity by starting the backend, signing in a user with three works and
 * opening the picker with an empty JSON list of chosen works. Each cell is tapped with real touch
 * events through the window instead of performClick. The right title button then returns the picks
 * as JSON under the same REGVIDEOS extra.
 */
package ms.com.main.library.mine.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.personal.dto.EditorRegVideo;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import ms.com.main.library.R;

/** Picking works for an editor application: a tap on a work's cell picks it, and three picks go back to the form. */
@RunWith(RobolectricTestRunner.class)
public class SelectVideoActivityTest {

    @Test
    public void tappingThreeWorksCellsHandsThemBack() {
        // This class has no setUp, so the test starts the backend and signs in itself; the user
        // and works must exist before the activity is built.
        Backend.start();
        UserTestSupport.signInAs("picker-1");
        FeedRoutes.addUser("picker-1", "剪辑师");
        for (int i = 1; i <= 3; i++) {
            FeedRoutes.addVideo("7060" + i, "picker-1", "作品" + i, "1");
        }
        // An empty JSON list means no work starts out chosen, so the pick count starts from zero.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectVideoActivity.class)
                .putExtra(SelectVideoActivity.REGVIDEOS, MSJsonUtils.toJson(new ArrayList<EditorRegVideo>()));
        SelectVideoActivity activity = Robolectric.buildActivity(SelectVideoActivity.class, intent).setup().get();
        // The test goes on only once the list exists and its adapter holds all three works, which
        // arrive after the activity is set up.
        UserTestSupport.awaitAdvancing(() -> {
            RecyclerView list = activity.findViewById(R.id.works_videolist);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });
        RecyclerView works = activity.findViewById(R.id.works_videolist);

        for (int position = 0; position < 3; position++) {
            // Scrolling and then idling the main looper lays the cell out, so
            // findViewHolderForAdapterPosition returns a holder whose view can be tapped.
            works.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            tapMiddle(works.findViewHolderForAdapterPosition(position).itemView);
        }
        CommonTopTitle title = activity.findViewById(R.id.title_layout);
        // The button text counts the picks, so three taps must give 3.
        assertEquals("完成(3)", title.getRightButton().getText().toString());
        title.getRightButton().performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String picked = shadowOf(activity).getResultIntent().getStringExtra(SelectVideoActivity.REGVIDEOS);
        assertEquals(3, MSJsonUtils.getArrayData(picked, EditorRegVideo.class).size());
    }

    /** A finger's tap at the middle of the view, through its window. */
    private static void tapMiddle(View view) {
        // The point is taken in window coordinates because the events go to the root view, which
        // routes them to whatever lies under it. For example, a cell at window x 0 with width 360
        // is tapped at x 180.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share one down time and have event times 50 ms apart, so they form a single
        // short tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling afterwards runs any click work posted to the main looper before the next cell is
        // tapped.
        ShadowLooper.idleMainLooper();
    }
}
