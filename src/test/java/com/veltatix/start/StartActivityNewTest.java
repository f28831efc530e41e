package com.veltatix.start;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.ms.app.activity.MainNewActivity;
import com.soltevio.backend.Backend;
import com.soltevio.device.Phone;
import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.home.card.CardManager;
import com.veltatix.home.card.UserCardActivity;
import com.veltatix.user.UserTestSupport;
import com.veltatix.util.SharePreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start path after the agreement: the start screen hands on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityNewTest {

    @Test
    public void afterTheAgreementTheStartScreenOpensTheMainScreen() {
        Backend.start();
        SharePreferencesUtil.getInstance().putBoolean("AgreementTipDialog", true);
        // a new install (no screen of an earlier test in front) holds no permission: the start screen asks,
        // and the user allows as the phone answers
        new PublicActivityLifeCycleCallback().onActivityDestroyed(PublicActivityLifeCycleCallback.isRunningActivity());
        long opened = SystemClock.uptimeMillis();
        StartActivityNew start = Robolectric.buildActivity(StartActivityNew.class, new Intent().putExtra("from", "launcher")).setup().get();
        Phone.allow(start);

        assertTrue(UserTestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return shadowOf(start).peekNextStartedActivity() != null;
        }));
        // it went on from the permission answer, before its 8 s timer, and fetched the staff's start picture for
        // the next start; the next test's phone has fetched nothing yet
        assertTrue(SystemClock.uptimeMillis() - opened < 8000);
        String picture = "http://127.0.0.1:" + Backend.PORT + "/files/splash/1.png";
        assertTrue(UserTestSupport.waitFor(() -> DownLoadFile.getInstance().getFileDownPath(picture) != null));
        new File(DownLoadFile.getInstance().getFileDownPath(picture)).delete();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // the start also registers the device with the statistics service
        assertTrue(UserTestSupport.waitFor(() -> ShadowLog.getLogsForTag("MSLog").stream()
                .anyMatch(log -> log.msg.contains("/api/devices/init"))));
    }

    @Test
    public void theStaffsStartPictureShowsOnceFetchedAndCountsDown() {
        Backend.start();
        SharePreferencesUtil.getInstance().putBoolean("AgreementTipDialog", true);
        // what an earlier start fetched for the next one
        String picture = "http://127.0.0.1:" + Backend.PORT + "/files/splash/1.png";
        DownLoadFile.getInstance().downLoadFile(picture, null);
        assertTrue(UserTestSupport.waitFor(() -> DownLoadFile.getInstance().getFileDownPath(picture) != null));

        // a new start of the app (no screen of an earlier test in front), which asks for its permissions
        // (as every 15 days), and a user who allows them
        new PublicActivityLifeCycleCallback().onActivityDestroyed(PublicActivityLifeCycleCallback.isRunningActivity());
        StartActivityNew start = Robolectric.buildActivity(StartActivityNew.class, new Intent().putExtra("from", "launcher")).setup().get();
        Phone.allow(start);
        TextView seconds = start.findViewById(R.id.tv_time);
        assertTrue(UserTestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return start.findViewById(R.id.splash_rl).getVisibility() == View.VISIBLE && seconds.getText().toString().matches("[123]");
        }));
        // the next test's phone has fetched nothing yet
        new File(DownLoadFile.getInstance().getFileDownPath(picture)).delete();
    }

    @Test
    public void afterARelaunchTheStartPicturesPageStaysUntilTheUserComesBack() {
        Backend.start();
        SharePreferencesUtil.getInstance().putBoolean("AgreementTipDialog", true);
        String picture = "http://127.0.0.1:" + Backend.PORT + "/files/splash/1.png";
        DownLoadFile.getInstance().downLoadFile(picture, null);
        assertTrue(UserTestSupport.waitFor(() -> DownLoadFile.getInstance().getFileDownPath(picture) != null));
        // a relaunch within 15 days of the last request, which an earlier launch's user allowed: nothing is asked
        SharePreferencesUtil.getInstance().putString("last_start_request_permission_time", String.valueOf(System.currentTimeMillis() / 1000));
        new PublicActivityLifeCycleCallback().onActivityDestroyed(PublicActivityLifeCycleCallback.isRunningActivity());
        ActivityController<StartActivityNew> screen = Robolectric.buildActivity(StartActivityNew.class, new Intent().putExtra("from", "launcher"));
        shadowOf(screen.get().getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        StartActivityNew start = screen.setup().get();
        assertTrue(UserTestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return start.findViewById(R.id.splash_rl).getVisibility() == View.VISIBLE;
        }));

        // the user taps the picture: its page opens over the start screen and stays past the countdown
        start.findViewById(com.mob.adsdk.R.id.splash_iv).performClick();
        assertEquals("com.veltatix.home.activity.CommonActivityDetailActvity", shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(shadowOf(start).peekNextStartedActivity());
        // back from the page, the main screen follows
        screen.restart().start().resume();
        assertEquals(MainNewActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        new File(DownLoadFile.getInstance().getFileDownPath(picture)).delete();
    }

    @Test
    public void backDuringTheCountdownOpensNoMainScreenLater() {
        Backend.start();
        SharePreferencesUtil.getInstance().putBoolean("AgreementTipDialog", true);
        String picture = "http://127.0.0.1:" + Backend.PORT + "/files/splash/1.png";
        DownLoadFile.getInstance().downLoadFile(picture, null);
        assertTrue(UserTestSupport.waitFor(() -> DownLoadFile.getInstance().getFileDownPath(picture) != null));
        // a relaunch within 15 days, with storage allowed and the phone state not
        SharePreferencesUtil.getInstance().putString("last_start_request_permission_time", String.valueOf(System.currentTimeMillis() / 1000));
        new PublicActivityLifeCycleCallback().onActivityDestroyed(PublicActivityLifeCycleCallback.isRunningActivity());
        ActivityController<StartActivityNew> screen = Robolectric.buildActivity(StartActivityNew.class, new Intent().putExtra("from", "launcher"));
        shadowOf(screen.get().getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        StartActivityNew start = screen.setup().get();
        assertTrue(UserTestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return start.findViewById(R.id.splash_rl).getVisibility() == View.VISIBLE;
        }));

        // the user leaves with back while the seconds count down: the app stays closed
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(shadowOf(start).peekNextStartedActivity());
        new File(DownLoadFile.getInstance().getFileDownPath(picture)).delete();
    }

    @Test
    public void aUserCodeCopiedBeforeTheStartOpensItsCardOnTheMainScreen() {
        Backend.start();
        SharePreferencesUtil.getInstance().putBoolean("AgreementTipDialog", true);
        PenddingRunnalbeManager.setStartLoaddingActivityLevel(-1);
        new PublicActivityLifeCycleCallback().onActivityDestroyed(PublicActivityLifeCycleCallback.isRunningActivity());
        StartActivityNew start = Robolectric.buildActivity(StartActivityNew.class, new Intent().putExtra("from", "launcher")).setup().get();
        ClipboardManager clip = (ClipboardManager) start.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText(null, "快来看看 meisheid：#10000#"));
        // the check on coming to the front finds the code while the start screen, which shows no card, is in front
        CardManager.getInstance().getDataFromClip();
        Phone.allow(start);
        assertTrue(UserTestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return shadowOf(start).peekNextStartedActivity() != null;
        }));
        assertEquals(MainNewActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        String picture = "http://127.0.0.1:" + Backend.PORT + "/files/splash/1.png";
        assertTrue(UserTestSupport.waitFor(() -> DownLoadFile.getInstance().getFileDownPath(picture) != null));
        new File(DownLoadFile.getInstance().getFileDownPath(picture)).delete();

        // the main screen reads the code again and opens the user's card
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        assertTrue(UserTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(UserCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
