/*
 * Follows the exclusive-share path from end to end. A freshly signed-up user owns a video in
 * FeedRoutes, opens its detail screen and then the share sheet, picks the exclusive target,
 * confirms the trial dialog, fills in the company form and shares to WeChat. Each screen arrives
 * only as a started intent and is then built from it by Robolectric. The waits poll because the
 * detail, the sheet and the trial count all load asynchronously, and OtherAppsTest supplies the
 * WeChat install and WeChat's reply intent.
 */
package com.veltatix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.soltevio.video360.wxapi.WXEntryActivity;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.share.view.ShareInfo;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.home.hot.HotViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Exclusive share: the owner of a video who is no company member is offered the server's trial; the form makes the page and sends it to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ExclusiveShareTest {

    @Test
    public void aUserWithTrialsLeftMakesAnExclusivePageAndSendsItToWeChat() {
        UserTestSupport.signUp("13800022705", "secret123");
        UserTestSupport.signIn("13800022705", "secret123");
        // The video's owner id is the signed-in user's own, which makes the viewer its owner.
        FeedRoutes.addVideo("22705", UserInfo.getUser().getUserId(), "我的作品", "1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HotViewItem item = new HotViewItem();
        item.assetId = "22705";
        List<IDetailReq> ids = new ArrayList<>();
        ids.add(item);
        VideoDetailActivity.startActivity(host, ids, "22705", 1, "1");
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        SettingParamsUtils.getInstance().setShowBind(false);
        // The praise label showing its text marks the detail as loaded; the view may not exist
        // yet, hence the null check first.
        assertTrue(UserTestSupport.waitFor(() -> detail.findViewById(R.id.video_praise_num) != null
                && "点赞".contentEquals(((TextView) detail.findViewById(R.id.video_praise_num)).getText())));

        detail.findViewById(R.id.video_share).performClick();
        Intent[] sheet = new Intent[1];
        // Other screens may start first, so the poll drains started intents until one targets
        // ShareView, and it keeps that intent in a one-element array the lambda can write to.
        assertTrue(UserTestSupport.waitFor(() -> {
            Intent next = shadowOf(detail).getNextStartedActivity();
            if (next != null && ShareView.class.getName().equals(next.getComponent().getClassName())) {
                sheet[0] = next;
            }
            return sheet[0] != null;
        }));
        ShareView share = Robolectric.buildActivity(ShareView.class, sheet[0]).setup().get();
        GridView targets = share.findViewById(R.id.gd_share);
        int exclusive = -1;
        // Keeps the index of the last item whose app name equals the exclusive label, or -1 if
        // there is none.
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            exclusive = share.getString(R.string.share_exclusive).equals(((ShareInfo) targets.getAdapter().getItem(i)).getShareToAppName()) ? i : exclusive;
        }
        assertTrue(exclusive >= 0);
        // the trial count arrives from the server; until then the sheet offers membership
        int position = exclusive;
        assertTrue(UserTestSupport.waitFor(() -> {
            // Every attempt clicks the target again and reads the newest dialog.
            targets.performItemClick(null, position, position);
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean trial = share.getString(R.string.share_dialog_trial_title).contentEquals(((TextView) dialog.findViewById(R.id.dialog_title)).getText());
            // A membership dialog is dismissed so that dialogs do not pile up between attempts.
            if (!trial) {
                dialog.dismiss();
            }
            return trial;
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Confirming the trial starts the form screen from the share sheet.
        Intent form = shadowOf(share).getNextStartedActivity();
        assertEquals(ExclusiveShareActivity.class.getName(), form.getComponent().getClassName());

        // with WeChat on the phone, the page is made on the server and sent to a chat; the share's reply closes the form
        OtherAppsTest.install("com.tencent.mm");
        ExclusiveShareActivity page = Robolectric.buildActivity(ExclusiveShareActivity.class, form).setup().get();
        ((TextView) page.findViewById(R.id.et_company)).setText("我的公司");
        // The company field is filled before the WeChat friend button is pressed.
        page.findViewById(R.id.btn_share_wx_friend).performClick();
        // answer waits for the intent carrying WeChat's reply, and building WXEntryActivity from
        // it delivers that reply, after which the form must be finishing.
        Robolectric.buildActivity(WXEntryActivity.class, OtherAppsTest.answer(".wxapi.WXEntryActivity")).setup();
        assertTrue(page.isFinishing());
    }
}
