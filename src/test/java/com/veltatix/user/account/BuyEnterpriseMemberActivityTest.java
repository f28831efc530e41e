/*
 * Opens the enterprise membership purchase screen against the local Backend. Once the catalogue
 * reply has enabled the submit button, it checks that the price shown is 998.
 */
package com.veltatix.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.soltevio.video360.R;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The enterprise membership's page: the goods it asks for (a year of it) come from the server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class BuyEnterpriseMemberActivityTest {

    @Test
    public void theYearsEnterpriseMembershipIsOfferedAtItsPrice() {
        Backend.start();
        BuyEnterpriseMemberActivity buy = Robolectric.buildActivity(BuyEnterpriseMemberActivity.class).setup().get();
        View submit = buy.findViewById(R.id.submit_btn_ep);
        // The submit button's enabled state is the signal that the catalogue reply was applied to
        // the screen.
        assertTrue(UserTestSupport.waitFor(submit::isEnabled));
        assertEquals("998", ((TextView) buy.findViewById(R.id.tv_price_ep)).getText().toString());
    }
}
