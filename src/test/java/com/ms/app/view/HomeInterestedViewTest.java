/*
 * Builds the home tab's interested-people row on a plain activity and lays it out twice, as a list
 * does: once empty and once after the cards arrive. It then checks that the card strip fills the
 * offered width and that all three cards fit inside it.
 */
package com.ms.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltevio.video360.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab's 你可能感兴趣的人 row: a strip of cards as wide as the home list. */
@RunWith(RobolectricTestRunner.class)
public class HomeInterestedViewTest {

    @Test
    public void theStripSpansTheListAndShowsEachCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeInterestedView row = new HomeInterestedView(activity);
        // the home list lays its row out (wrap_content, as a list's row) before the cards come, then again with them
        layOut(row);
        // Even with null, the row ends up with three cards, as the assertions below require.
        row.notifyNetRecommendInfo(null);
        layOut(row);

        RecyclerView strip = row.findViewById(R.id.interested_people_rv);
        // 1080 is the AT_MOST width that layOut offers. The strip must take all of it even though
        // the row itself is measured to wrap its content.
        assertEquals(1080, strip.getWidth());
        assertEquals(3, strip.getChildCount());
        // The third card's right edge lies within the strip, so no card is cut off at the end.
        assertTrue(strip.getChildAt(2).getRight() <= strip.getWidth());
    }

    /**
     * Offers at most 1080 px of width and leaves the height unspecified, then lays the row out at
     * the size it measured.
     */
    private static void layOut(View row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
    }
}
