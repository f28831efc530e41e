package com.veltatix.pay;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.soltevio.video360.R;

import com.veltatix.pay.model.GoodsItem;
import com.veltatix.pay.model.OrderReq;
import com.veltatix.share.wxapi.WXPayEntryActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.account.BuyMembersNewActivity;
import com.veltatix.user.account.PayStateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a membership: the order goes through the pay stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MemberPayTest {

    @Test
    public void anAlipayPurchaseStaysUnpaidAndGrantsNoMembership() {
        UserTestSupport.signUp("13800005001", "secret123");
        UserTestSupport.signIn("13800005001", "secret123");
        assertTrue(UserInfo.getUser().isLogin());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        BuyMembersNewActivity buy = Robolectric.buildActivity(BuyMembersNewActivity.class).setup().get();
        GoodsItem monthly = new GoodsItem();
        monthly.id = "1";
        monthly.goods_type = 1;

        buy.buy(monthly, OrderReq.ALIPAY, 1, null);

        assertTrue(UserTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayStateDialog));
        Dialog state = ShadowDialog.getLatestDialog();
        assertTrue(state.isShowing());
        assertFalse(UserInfo.getUser().isHasMember());
        assertFalse(UserInfo.getUser().getUserInfo().is_member);
    }

    @Test
    public void aWeChatPurchaseIsCancelledInWeChatAndStaysUnpaid() {
        UserTestSupport.signUp("13800005002", "secret123");
        UserTestSupport.signIn("13800005002", "secret123");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        BuyMembersNewActivity buy = Robolectric.buildActivity(BuyMembersNewActivity.class).setup().get();
        GoodsItem monthly = new GoodsItem();
        monthly.id = "1";
        monthly.goods_type = 1;

        buy.buy(monthly, OrderReq.WEIXIN, 1, null);
        // WeChat answers the app's pay screen, which the phone opens
        Intent[] answer = new Intent[1];
        assertTrue(UserTestSupport.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            answer[0] = next != null && next.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity") ? next : answer[0];
            return answer[0] != null;
        }));
        Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup();

        assertTrue(UserTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayStateDialog));
        assertEquals("订单失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_state)).getText().toString());
        assertFalse(UserInfo.getUser().isHasMember());
    }
}
