/*
 * Checks that MemberExpireDialogActivity.start compares the given user id with the signed-in user.
 * A response for another id starts nothing; a response for the current id starts the dialog. The
 * dialog, built from that intent, shows the response content, the coupon's first content line and
 * the amount. expiring() builds the response locally, so no Backend is involved.
 */
package com.veltatix.user.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.personal.dto.UserMemberExpireResp;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The membership-expiry prompt opens only for the user it was fetched for, and shows its coupon. */
@RunWith(RobolectricTestRunner.class)
public class MemberExpireDialogActivityTest {

    /**
     * Returns a new object on each call, with prompt type 1 and a coupon (id 7) that has exactly
     * one content line.
     */
    private static UserMemberExpireResp expiring() {
        UserMemberExpireResp info = new UserMemberExpireResp();
        info.setPrompt_type(1);
        info.setContent("会员将于3天后到期");
        UserMemberExpireResp.Coupon coupon = new UserMemberExpireResp.Coupon();
        coupon.setId(7);
        coupon.setAmount("¥30");
        coupon.setTitle("续费红包");
        coupon.setContent(Collections.singletonList("续费立减30元"));
        info.setCoupon(coupon);
        return info;
    }

    @Test
    public void thePromptOpensForTheSignedInUserOnlyAndShowsTheCoupon() {
        LoginInfoBean bean = new LoginInfoBean();
        bean.setUserId("200001");
        bean.setUserToken("t");
        // Signs in user 200001 directly, with no request.
        UserInfo.getUser().updateLoginInfo(bean);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // 200002 is not the signed-in id, so no intent is queued.
        MemberExpireDialogActivity.start(from, expiring(), "200002");
        assertNull(shadowOf(from).getNextStartedActivity());

        MemberExpireDialogActivity.start(from, expiring(), "200001");
        Intent started = shadowOf(from).getNextStartedActivity();
        // A shadow only records the started intent, so the dialog is built from it explicitly.
        MemberExpireDialogActivity dialog = Robolectric.buildActivity(MemberExpireDialogActivity.class, started).setup().get();
        assertEquals("会员将于3天后到期", ((TextView) dialog.findViewById(R.id.member_expire_title_tv)).getText().toString());
        assertEquals("续费立减30元", ((TextView) dialog.findViewById(R.id.member_expire_content_tv)).getText().toString());
        assertEquals("¥30", ((TextView) dialog.findViewById(R.id.member_amount_tv)).getText().toString());
    }
}
