/*
 * Tests sign-in and sharing through WeChat, QQ and Weibo under Robolectric, where an app counts as
 * present only after install registers its package with the shadow package manager. Outcomes from
 * both paths land in one results list. The IShareResult callbacks add sent, failed or cancelled,
 * and SignInFailures, registered on the default EventBus by the sign-in tests only, adds the
 * LoginFailEvent outcome. The After method unregisters it so that later tests hear nothing. For
 * WeChat, answer finds the intent aimed at the app's WXEntryActivity, and answered builds that
 * screen, which plays WeChat's reply.
 */
package com.veltatix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.soltevio.video360.wxapi.WXEntryActivity;
import com.veltatix.share.sina.weibo.SinaWeiboShareActivity;
import com.veltatix.share.tencent.qq.QQAuthorizeActivity;
import com.veltatix.share.tencent.wechat.NvTencentWechatClient;
import com.veltatix.share.view.IShareResult;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.login.LoginFailEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in and sharing through the other apps on the phone, as a user who backs out of each app:
 * a sign-in is cancelled and a share is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    /**
     * Each test instance gets its own host activity and results list, so results never carry over
     * between tests.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();
    /**
     * Handed to each sharing screen through its static setter; every callback records one word, so
     * the list shows the outcomes in order.
     */
    private final IShareResult shareResult = new IShareResult() {
        public void success() {
            results.add("sent");
        }

        public void fail() {
            results.add("failed");
        }

        public void cancel() {
            results.add("cancelled");
        }
    };

    /** The app's own handler of a failed sign-in hears of it here. */
    public class SignInFailures {
        @Subscribe
        public void onEvent(LoginFailEvent event) {
            results.add(event.isCancel() ? "sign-in cancelled" : "sign-in failed");
        }
    }

    private final SignInFailures failures = new SignInFailures();

    /** Puts the other app on the phone. */
    public static void install(String packageName) {
        // A package record holding only a name is enough for the shadow package manager to report
        // the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The intent in which WeChat answers the app's screen named entry (".wxapi.WXEntryActivity"). */
    public static Intent answer(String entry) {
        Intent[] found = new Intent[1];
        assertTrue(UserTestSupport.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents for other screens are skipped, and the one-element array keeps an earlier
            // match across polls.
            found[0] = next != null && next.getComponent().getClassName().endsWith(entry) ? next : found[0];
            return found[0] != null;
        }));
        return found[0];
    }

    /** Opens the screen that WeChat answered to, with its answer, as the phone does. */
    private static Activity answered() {
        return Robolectric.buildActivity(WXEntryActivity.class, answer(".wxapi.WXEntryActivity")).setup().get();
    }

    @After
    public void unregister() {
        // Only the sign-in tests register the handler, so the check avoids unregistering one that
        // was never registered.
        if (EventBus.getDefault().isRegistered(failures)) {
            EventBus.getDefault().unregister(failures);
        }
    }

    @Test
    public void weChatIsThereOnlyWhenThePhoneHasIt() {
        NvTencentWechatClient wechat = new NvTencentWechatClient(host);
        // Before the install, the client reports WeChat as unsupported and Share returns false
        // instead of sending.
        assertFalse(wechat.IsWXappSupport());
        assertFalse(wechat.Share("title", "text", "http://127.0.0.1/v", 0, null, false, null, null));
        install("com.tencent.mm");
        assertTrue(wechat.IsWXappSupport());
    }

    @Test
    public void aWeChatShareIsSentAndItsReplyReachesTheSharingScreen() {
        install("com.tencent.mm");
        // The callback is set statically before sharing, because WXEntryActivity is built later
        // from the reply intent.
        WXEntryActivity.setiShareResult(shareResult);
        assertTrue(new NvTencentWechatClient(host).Share("title", "text", "http://127.0.0.1/v", 0, null, false, null, null));
        // Built from the reply, the entry screen finishes itself and reports the share as sent.
        assertTrue(answered().isFinishing());
        assertEquals("[sent]", results.toString());
    }

    @Test
    public void aWeChatSignInIsCancelledAndNobodyIsSignedIn() {
        install("com.tencent.mm");
        EventBus.getDefault().register(failures);
        ThirdLoginController.getInstance().setActivity(host);
        ThirdLoginController.getInstance().setLoginType(1);
        ThirdLoginController.getInstance().startLogin();
        // The reply reaches the failure handler as a cancelled sign-in, and no user is signed in
        // afterwards.
        answered();
        assertEquals("[sign-in cancelled]", results.toString());
        assertFalse(UserInfo.getUser().isLogin());
    }

    @Test
    public void aQQSignInIsCancelledButAShareIsSent() {
        install("com.tencent.mobileqq");
        EventBus.getDefault().register(failures);
        QQAuthorizeActivity.startLogin(host);
        // The sign-in screen is already finishing right after setup, having recorded the cancel.
        assertTrue(Robolectric.buildActivity(QQAuthorizeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get().isFinishing());
        QQAuthorizeActivity.setiShareResult(shareResult);
        // A share is a second start of the same screen, with the share type, title, video address
        // and scene in its extras.
        Intent share = new Intent(host, QQAuthorizeActivity.class).putExtra(QQAuthorizeActivity.TYPE, QQAuthorizeActivity.fun_share)
                .putExtra("title", "title").putExtra("videoUrl", "http://127.0.0.1/v").putExtra("scene", 0);
        Robolectric.buildActivity(QQAuthorizeActivity.class, share).setup();
        // The order shows the cancelled sign-in was recorded before the share.
        assertEquals("[sign-in cancelled, sent]", results.toString());
        assertFalse(UserInfo.getUser().isLogin());
    }

    @Test
    public void aWeiboShareIsSentWhenWeiboIsThere() {
        install("com.sina.weibo");
        SinaWeiboShareActivity.setiShareResult(shareResult);
        Intent share = new Intent(host, SinaWeiboShareActivity.class).putExtra(SinaWeiboShareActivity.KEY_SHARE_CONTENT, "a video");
        Activity screen = Robolectric.buildActivity(SinaWeiboShareActivity.class, share).setup().get();
        // Idling the main looper lets the Weibo screen's posted work run, after which it has
        // finished and reported the share as sent.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals("[sent]", results.toString());
    }
}
