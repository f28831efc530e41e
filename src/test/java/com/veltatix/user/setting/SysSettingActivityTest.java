/*
 * Tests the settings screen: signing out, when the phone-bind row shows, the update check against
 * a release published on the local backend, the download and install handoff of an offered
 * package, and the rows that open other screens. Releases are compared with the installed version
 * code, so each test publishes its release relative to that code. tapWord finds a row by its
 * visible text and clicks the nearest clickable ancestor. clickCheck taps the update row and
 * returns the toast it leaves.
 */
package com.veltatix.user.setting;

import android.app.Dialog;
import android.view.View;

import com.soltevio.backend.Backend;
import com.soltevio.backend.UserRoutes;
import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.update.VersionUpdateDialog;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SettingParamsUtils;

import org.junit.Test;
import org.robolectric.Shadows;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen: signing out and the app update check. */
@RunWith(RobolectricTestRunner.class)
public class SysSettingActivityTest {

    @Test
    public void signingOutClearsTheUserAndClosesTheScreen() {
        UserTestSupport.signUp("13800003001", "secret123");
        UserTestSupport.signIn("13800003001", "secret123");
        assertTrue(UserInfo.getUser().isLogin());
        SysSettingActivity settings = Robolectric.buildActivity(SysSettingActivity.class).setup().get();

        // Sign-out takes effect at once: the user and the finishing state are both checked with no
        // wait.
        settings.findViewById(R.id.logout).performClick();

        assertFalse(UserInfo.getUser().isLogin());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void thePhoneBindButtonShowsOnlyWithItsRow() {
        UserTestSupport.signUp("13800003002", "secret123");
        UserTestSupport.signIn("13800003002", "secret123");
        // signed in by phone, the phone is bound already: the bind row is hidden
        SysSettingActivity byPhone = Robolectric.buildActivity(SysSettingActivity.class).setup().get();
        assertFalse(byPhone.findViewById(R.id.bindstatus).isShown());

        // as a sign-in through another app leaves it
        SettingParamsUtils.getInstance().setShowBind(true);
        SysSettingActivity byOtherApp = Robolectric.buildActivity(SysSettingActivity.class).setup().get();
        assertTrue(byOtherApp.findViewById(R.id.bindstatus).isShown());
    }

    @Test
    public void aNewerReleaseIsOfferedAndTheSameOneIsNot() {
        Backend.start();
        // The version code is read as a numeric string; publishing one above it, for example 41
        // for an installed 40, makes the backend's release the newer one.
        int installed = Integer.parseInt(NvDeviceInfoUtils.getPackageVersionCode());
        UserRoutes.publishRelease(installed + 1, "9.9.9", "新版本", "http://127.0.0.1:8080/app.apk");
        SysSettingActivity settings = Robolectric.buildActivity(SysSettingActivity.class).setup().get();
        View point = settings.findViewById(R.id.update_point);
        // The update point appears once the background check replies; the offer dialog is then
        // expected right after the row is tapped, with no wait.
        assertTrue(UserTestSupport.waitFor(() -> point.getVisibility() == View.VISIBLE));
        settings.findViewById(R.id.check_update_rl).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof VersionUpdateDialog && offer.isShowing());

        // Republishing at the installed code makes the release equal rather than newer, so a fresh
        // screen shows no point and the check only reports that the app is current.
        UserRoutes.publishRelease(installed, "1.0", "", "");
        SysSettingActivity again = Robolectric.buildActivity(SysSettingActivity.class).setup().get();
        View none = again.findViewById(R.id.update_point);
        // clickCheck runs on every poll, tapping the row again until the toast reads as expected.
        assertTrue(UserTestSupport.waitFor(() -> none.getVisibility() == View.GONE && "已经是最新版本".equals(clickCheck(again))));
    }

    @Test
    public void theOfferedPackageIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        Backend.start();
        // the downloads keep the folder of the app that first asked: an earlier test's, here
        java.lang.reflect.Field downloads = DownLoadFile.class.getDeclaredField("mDownLoadFile");
        downloads.setAccessible(true);
        // Setting the static field to null drops the instance an earlier test left behind.
        downloads.set(null, null);
        int installed = Integer.parseInt(NvDeviceInfoUtils.getPackageVersionCode());
        UserRoutes.publishRelease(installed + 1, "9.9.10", "新版本", "http://127.0.0.1:8080/release/app-9.9.10.apk");
        SysSettingActivity settings = Robolectric.buildActivity(SysSettingActivity.class).setup().get();
        assertTrue(UserTestSupport.waitFor(() -> settings.findViewById(R.id.update_point).getVisibility() == View.VISIBLE));
        // performClick returns true only when a click listener ran; each poll taps again until the
        // offer dialog is the latest one, and the latest toast becomes the failure message.
        assertTrue(UserTestSupport.latestToast(), UserTestSupport.waitFor(() -> settings.findViewById(R.id.check_update_rl).performClick()
                && ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog));
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.dialog_ok).performClick();

        boolean installing = false;
        // Up to four successive waits, each polling for a queued intent that carries the APK MIME
        // type; peek leaves the intent queued, so later polls see it too.
        for (int i = 0; i < 4 && !installing; i++) { // the download takes its time on a busy machine: at most 4 waits
            installing = UserTestSupport.waitFor(() -> Shadows.shadowOf(settings).peekNextStartedActivity() != null
                    && "application/vnd.android.package-archive".equals(Shadows.shadowOf(settings).peekNextStartedActivity().getType()));
        }
        // The latest toast, if any, is shown as the reason a download did not reach the installer.
        assertTrue(UserTestSupport.latestToast(), installing);
    }

    @Test
    public void eachRowIsFoundByItsWordAndOpensItsScreen() {
        Backend.start();
        SysSettingActivity settings = Robolectric.buildActivity(SysSettingActivity.class).setup().get();
        tapWord(settings, "关于我们");
        // The about row starts its screen by class, while the feedback row instead carries a
        // webPageUrl extra containing /feedback/.
        assertEquals(MSAboutActivity.class.getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tapWord(settings, "意见反馈");
        assertTrue(Shadows.shadowOf(settings).getNextStartedActivity().getStringExtra("webPageUrl").contains("/feedback/"));
        // the release row names the installed version
        assertEquals("1.0.0", ((android.widget.TextView) settings.findViewById(R.id.check_update)).getText().toString());
    }

    /** Taps the row that shows the word, as a user finds it. */
    private static void tapWord(SysSettingActivity settings, String word) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT collects views whose text contains the word,
        // ignoring case; the first match is used, and if nothing matches, get(0) throws and the
        // test fails.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        settings.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // The matched text view is often not clickable itself; climbing through its parents
        // reaches the row that holds the listener.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static String clickCheck(SysSettingActivity settings) {
        // Returns whatever toast is latest, which can be an earlier one if this tap shows none.
        settings.findViewById(R.id.check_update_rl).performClick();
        return UserTestSupport.latestToast();
    }
}
