/*
 * Signs up and signs in a new phone number for each test, installs a pay app and calls
 * BuyMembersNewActivity.buy for a monthly goods item with the chosen pay type. Each test then
 * waits for a PayStateDialog and checks that the user gained no membership. The WeChat test also
 * builds WXPayEntryActivity from the answer OtherAppsTest gives, and expects the failed-order text
 * on the dialog.
 */
package com.veltatix.pay;

import android.app.Dialog;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.pay.model.GoodsItem;
import com.veltatix.pay.model.OrderReq;
import com.veltatix.share.OtherAppsTest;
import com.veltatix.share.wxapi.WXPayEntryActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.account.BuyMembersNewActivity;
import com.veltatix.user.account.PayStateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Buying a membership: the order goes through the pay stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MemberPayTest {

    /** A new member's monthly membership bought with the pay app, which the phone has. */
    private static void buyMonthly(String phone, String payApp, int payType) {
        // Each test passes its own phone number, so the sign-up never meets an account made by the
        // other test.
        UserTestSupport.signUp(phone, "secret123");
        UserTestSupport.signIn(phone, "secret123");
        assertTrue(UserInfo.getUser().isLogin());
        // Installed before the buy screen is built, so the phone has the pay app when the purchase
        // starts.
        OtherAppsTest.install(payApp);
        BuyMembersNewActivity buy = Robolectric.buildActivity(BuyMembersNewActivity.class).setup().get();
        GoodsItem monthly = new GoodsItem();
        monthly.id = "1";
        monthly.goods_type = 1;
        // Only id and goods_type are set on the goods item; the other three arguments are passed
        // as they stand.
        buy.buy(monthly, payType, 1, null);
    }

    @Test
    public void anAlipayPurchaseStaysUnpaidAndGrantsNoMembership() {
        buyMonthly("13800005001", "com.eg.android.AlipayGphone", OrderReq.ALIPAY);

        // Waits for the dialog itself, since it shows only after the order's answer comes back.
        assertTrue(UserTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayStateDialog));
        Dialog state = ShadowDialog.getLatestDialog();
        assertTrue(state.isShowing());
        // Both the membership flag and the is_member field of the stored user info must stay
        // false.
        assertFalse(UserInfo.getUser().isHasMember());
        assertFalse(UserInfo.getUser().getUserInfo().is_member);
    }

    @Test
    public void aWeChatPurchaseIsCancelledInWeChatAndStaysUnpaid() {
        buyMonthly("13800005002", "com.tencent.mm", OrderReq.WEIXIN);
        // WeChat answers the app's pay screen, which the phone opens
        Robolectric.buildActivity(WXPayEntryActivity.class, OtherAppsTest.answer(".wxapi.WXPayEntryActivity")).setup();

        assertTrue(UserTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayStateDialog));
        // The dialog's pay_state text must read as the failed order, not merely be present.
        assertEquals("订单失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_state)).getText().toString());
        assertFalse(UserInfo.getUser().isHasMember());
    }
}
