/*
 * Robolectric tests of the home row that holds a horizontal strip of recommended-user cards. Each
 * test builds a bare Activity, creates the row, feeds it users through notifyNetRecommendInfo, and
 * then reads the strip's children. Before reading, a test either lays the row out by hand or lets
 * the main looper run. The cases are the strip's width under a 1080-pixel parent, a follow whose
 * reply comes after its card is closed, and which cards stay after one is closed.
 */
package com.ms.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltevio.backend.FeedRoutes;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.home.follow.db.ContactDbHelper;
import com.veltatix.home.follow.model.dto.ContactUserItem;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home tab's 你可能感兴趣的人 row: a strip of cards as wide as the home list. */
@RunWith(RobolectricTestRunner.class)
public class HomeInterestedViewTest {

    @Test
    public void theStripSpansTheListAndShowsEachCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeInterestedView row = new HomeInterestedView(activity);
        // the home list lays its row out (wrap_content, as a list's row) before the cards come, then again with them
        layOut(row);
        // The test expects three cards after a null list, so the row shows cards even when no
        // users are passed in.
        row.notifyNetRecommendInfo(null);
        layOut(row);

        RecyclerView strip = row.findViewById(R.id.interested_people_rv);
        // The strip must take the full 1080 pixels that the AT_MOST spec offers, even though the
        // row itself is measured like a wrap_content list row.
        assertEquals(1080, strip.getWidth());
        assertEquals(3, strip.getChildCount());
        // The third card's right edge must fall inside the strip, so the last card is not cut off.
        assertTrue(strip.getChildAt(2).getRight() <= strip.getWidth());
    }

    @Test
    public void aFollowEndsWhenTheCardWasClosedBeforeTheReply() {
        UserTestSupport.signUp("13800047421", "secret123");
        UserTestSupport.signIn("13800047421", "secret123");
        FeedRoutes.addUser("u47422", "推荐用户");
        InterestedUserItem user = new InterestedUserItem();
        user.setUser_id("u47422");
        user.setUser_name("推荐用户");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeInterestedView row = new HomeInterestedView(activity);
        // Unlike the first test, the row is set as the activity's content, which attaches it to a
        // window before it is clicked.
        activity.setContentView(row);
        row.notifyNetRecommendInfo(Collections.singletonList(user));
        layOut(row);
        // the user is among the phone's contacts, which a finished follow drops
        ContactUserItem contact = new ContactUserItem();
        contact.setUser_id("u47422");
        // The contact is inserted before the follow click, so the emptied table polled below marks
        // the follow's completion.
        ContactDbHelper.getInstance().inserts(Collections.singletonList(contact));

        View card = ((RecyclerView) row.findViewById(R.id.interested_people_rv)).getChildAt(0);
        // The follow is clicked and the card closed right after, with no looper run in between, so
        // the follow's reply arrives only after the card is gone.
        card.findViewById(R.id.is_follow).performClick();
        card.findViewById(R.id.search_close_iv).performClick();
        // Polls until the contact table is empty, which shows the follow finished even though its
        // card had been closed.
        UserTestSupport.await(() -> ContactDbHelper.getInstance().selectAll().isEmpty());
    }

    @Test
    public void closingACardLeavesTheOtherCardsShown() {
        List<InterestedUserItem> users = new ArrayList<>();
        for (String name : new String[]{"甲", "乙", "丙"}) {
            InterestedUserItem user = new InterestedUserItem();
            user.setUser_id("u-" + name);
            user.setUser_name(name);
            users.add(user);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeInterestedView row = new HomeInterestedView(activity);
        activity.setContentView(row);
        row.notifyNetRecommendInfo(users);
        // Running the main looper lets the posted work run, so the strip holds its three cards
        // before the first one is read.
        ShadowLooper.idleMainLooper();
        RecyclerView strip = row.findViewById(R.id.interested_people_rv);
        strip.getChildAt(0).findViewById(R.id.search_close_iv).performClick();
        // Advancing the clock one second lets the delayed work posted by the close run before the
        // children are counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // With the first card closed, two remain and keep the order of the input list.
        assertEquals(2, strip.getChildCount());
        assertEquals("乙", ((TextView) strip.getChildAt(0).findViewById(R.id.interested_user_name_tv)).getText().toString());
        assertEquals("丙", ((TextView) strip.getChildAt(1).findViewById(R.id.interested_user_name_tv)).getText().toString());
    }

    /**
     * Measures the row the way a list measures a wrap_content row: width capped at 1080 by AT_MOST
     * and height UNSPECIFIED, then lays it out at its measured size from the origin.
     */
    private static void layOut(View row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
    }
}
