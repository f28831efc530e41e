package com.veltatix.pay;

import android.app.Dialog;
import android.content.pm.PackageInfo;

import com.veltatix.pay.model.GoodsItem;
import com.veltatix.pay.model.OrderReq;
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
}
