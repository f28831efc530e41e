/*
 * Drives the mine tab's MineNewFragment against the local backend on Backend.PORT and reads the
 * numbers and texts in its header. Each test first signs a user up and in, or signs the user out.
 * It then sets up server state with HTTP calls and hosts the fragment in a bare FragmentActivity
 * through commitNow. Replies arrive asynchronously, so UserTestSupport.waitFor polls a view until
 * it shows the expected text. A change made after the fragment is open only shows once
 * onRefresh(true) has run, as the second test does.
 */
package com.ms.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The mine tab's header: signed out it asks the reader to sign in; signed in it shows the user's counts (whom the user
 * follows, the fans and the praises of the works), as the server counts them.
 */
@RunWith(RobolectricTestRunner.class)
public class MineCountsTest {

    @Test
    public void theMineTabShowsTheUsersCountsFromTheServer() throws Exception {
        // A new account per test keeps the counts independent of other tests; the user id read
        // next is both the owner of the work and the target of the follows.
        UserTestSupport.signUp("13800022701", "secret123");
        UserTestSupport.signIn("13800022701", "secret123");
        String me = UserInfo.getUser().getUserId();
        // The work is owned by the user, so praises given to w22701 add to the user's praise
        // count.
        FeedRoutes.addVideo("w22701", me, "我的作品", "1");
        // three fans follow the user, two of them praise the work, the user follows one of them back
        for (int i = 1; i <= 3; i++) {
            FeedRoutes.addUser("fan2270" + i, "粉丝" + i);
            // Each of the three fans follows the user, which makes the expected fan count 3.
            call("/v4/user/follow?is_follow=1&user_id=fan2270" + i + "&follow_user_id=" + me);
        }
        call("/v4/user/praise?asset_id=w22701&user_id=fan22701");
        call("/v4/user/praise?asset_id=w22701&user_id=fan22702");
        // With one follow back and praises from two fans, the expected numbers are follow 1,
        // praise 2, fans 3.
        call("/v4/user/follow?is_follow=1&user_id=" + me + "&follow_user_id=fan22701");

        // setup() brings the host activity to the resumed state, so the fragment can be committed
        // synchronously with commitNow.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineNewFragment mine = new MineNewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        View page = mine.getView();
        TextView fans = page.findViewById(R.id.user_fans);
        // The fans view is polled because the counts come from a server reply; the follow and
        // praise views are then read without waiting, in the same state.
        assertTrue(UserTestSupport.waitFor(() -> "3".contentEquals(fans.getText())));
        assertEquals("1", ((TextView) page.findViewById(R.id.user_follow)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.user_praise)).getText().toString());
    }

    @Test
    public void theMineTabShowsTheUsersCoinsAndPointsAgainAfterPointsAreEarned() throws Exception {
        UserTestSupport.signUp("13800043001", "secret123");
        UserTestSupport.signIn("13800043001", "secret123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineNewFragment mine = new MineNewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        TextView coins = mine.getView().findViewById(R.id.user_meimei);
        TextView points = mine.getView().findViewById(R.id.user_energy);
        // A new account starts with zero coins and zero points.
        assertTrue(UserTestSupport.waitFor(() -> "0".contentEquals(coins.getText()) && "0".contentEquals(points.getText())));

        // today's sign-in reward is taken, then the page is pulled down
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.PORT + "/v1/user/task?task_key=sign_in&user_id="
                + UserInfo.getUser().getUserId() + "&token=" + UserInfo.getUser().getUserToken()).openConnection();
        // The sign-in task is POSTed with the user's id and token; status 200 shows the reward was
        // granted before the refresh.
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        // Simulates the pull-down so that the header asks the server for the user's numbers again.
        mine.onRefresh(true);
        // The sign-in reward adds 10 points and leaves the coins at 0.
        assertTrue(UserTestSupport.waitFor(() -> "10".contentEquals(points.getText())));
        assertEquals("0", coins.getText().toString());
    }

    @Test
    public void signedOutTheHeaderAsksToSignInAndHidesTheWorks() {
        // No one is signed up here, so the test starts the backend itself before logging the
        // current user out.
        Backend.start();
        UserInfo.getUser().logout();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineNewFragment mine = new MineNewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        View page = mine.getView();
        // Signed out, the name line and the id line hold the sign-in prompts, and the works row is
        // GONE.
        assertEquals("登录 / 注册", ((TextView) page.findViewById(R.id.user_name)).getText().toString());
        assertEquals("点击登录乐剪", ((TextView) page.findViewById(R.id.tv_userid)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ll_works).getVisibility());
    }

    /** Another user's request to the backend stand-in. */
    private static void call(String pathAndQuery) throws Exception {
        // No token is sent; the request acts for whichever user_id its query names.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.PORT + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            // getInputStream sends the GET and waits for the status, and the body is read to -1
            // before the stream is closed.
            while (in.read() >= 0) {
                // the reply is read to its end
            }
        }
    }
}
