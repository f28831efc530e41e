/*
 * Tests for the account fragment and its page. One test signs up and signs in a user, opens the
 * red envelope through RedPaperManager in a bare FragmentActivity host, attaches MyAccountFragment
 * and polls the rows until the money shows. The other builds AccountActivity, recreates it and
 * taps the first row of the new pager. Both read rows by the view tags taken from
 * MyAccountViewModel.ITEMS. The content helper takes the third child of a row as its value text.
 */
package com.veltatix.user.account;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.soltevio.videoold360.R;
import com.veltatix.home.redpaper.RedPaperManager;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.account.viewModel.MyAccountViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My account: coins, coupons and red envelope money, with the new user's red envelope opened. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountFragmentTest {

    @Test
    public void theOpenedRedEnvelopeShowsInTheAccount() {
        UserTestSupport.signUp("13800022501", "secret123");
        // The same phone and password as the sign-up, so the signed-in session is the user just
        // made.
        UserTestSupport.signIn("13800022501", "secret123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The red envelope is asked for before the fragment is attached, so the fragment's first
        // load may come before the money is in, which the polling below allows for.
        RedPaperManager.getRedPaper(host);
        MyAccountFragment account = new MyAccountFragment();
        // commitNow attaches the fragment at once, so getView in content is not null when the wait
        // first reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, account).commitNow();

        // the account is asked again, as on each return to it, until the red envelope's money is in
        assertTrue(UserTestSupport.waitFor(() -> "8.88元".equals(content(account, 2)) || refresh()));
        // Coins and coupons stay at zero for a fresh account.
        assertEquals("0美枚", content(account, 0));
        assertEquals("0张", content(account, 1));
    }

    @Test
    public void theMeimeiRowTurnsToItsTabAlsoInAnAccountPageMadeAgain() {
        Backend.start();
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        // After recreate, controller.get() returns the rebuilt activity, so the pager found below
        // belongs to the page made again.
        controller.recreate();
        ViewPager pager = controller.get().findViewById(R.id.viewpager);
        pager.findViewWithTag(MyAccountViewModel.ITEMS.get(0)).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Always returns false, so in the wait's condition it never ends the wait. Each poll that
     * misses the money asks for the account again as a side effect.
     */
    private static boolean refresh() {
        MyAccountViewModel.updateUserAccount();
        return false;
    }

    /**
     * The row index goes into ITEMS, and the assertions give 0 for coins, 1 for coupons and 2 for
     * red envelope money. The value is child 2 of the row's LinearLayout, so reordering the row's
     * children breaks the cast or the text.
     */
    private static String content(MyAccountFragment account, int row) {
        View view = account.getView().findViewWithTag(MyAccountViewModel.ITEMS.get(row));
        return ((TextView) ((LinearLayout) view).getChildAt(2)).getText().toString();
    }
}
