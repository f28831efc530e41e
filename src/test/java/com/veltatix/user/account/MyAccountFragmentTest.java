package com.veltatix.user.account;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.home.redpaper.RedPaperManager;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.account.viewModel.MyAccountViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertTrue;

/** My account: coins, coupons and red envelope money, with the new user's red envelope opened. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountFragmentTest {

    @Test
    public void theOpenedRedEnvelopeShowsInTheAccount() {
        UserTestSupport.signUp("13800022501", "secret123");
        UserTestSupport.signIn("13800022501", "secret123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RedPaperManager.getRedPaper(host);
        MyAccountFragment account = new MyAccountFragment();
        assertTrue(UserTestSupport.waitFor(() -> Shadows.shadowOf(host.getApplication()).peekNextStartedActivity() != null));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, account).commitNow();

        assertTrue(UserTestSupport.waitFor(() -> "0美枚".equals(content(account, 0)) && "0张".equals(content(account, 1))
                && "8.88元".equals(content(account, 2))));
    }

    private static String content(MyAccountFragment account, int row) {
        View view = account.getView().findViewWithTag(MyAccountViewModel.ITEMS.get(row));
        return ((TextView) ((LinearLayout) view).getChildAt(2)).getText().toString();
    }
}
