/*
 * Runs a draft from the editor to the team's cloud and back, and checks that a draft's video flag
 * survives a JSON round trip. The first test passes through three activities in order.
 * MSCreateActivity saves the clip as a row in DBDraftHelper, and DraftActivity's row menu uploads
 * it. FusionDraftActivity lists the upload, and its menu downloads it, which adds one more local
 * draft. Each wait uses awaitAdvancing with a condition that is checked repeatedly. The Media
 * shadows in @Config stand in for the platform player and retriever, and tapInRow lays out a list
 * before tapping a row.
 */
package com.ms.app.fusionmedia;

import static library.mv.com.flicker.BackendSupport.signIn;
import static com.veltatix.user.UserTestSupport.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.app.fusionmedia.activity.FusionDraftActivity;
import com.soltevio.device.Media;
import com.soltevio.device.Phone;
import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;

import library.mv.com.fusionmedia.draft.DraftMaterialInfos;
import library.mv.com.fusionmedia.draft.TransferDraftDTO;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.db.DBDraftHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import ms.com.main.library.mine.mine.DraftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/** A member's cloud drafts: a saved draft is packed and uploaded to the team, and its download comes back as a draft. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Media.Player.class, Media.Retriever.class})
public class CloudDraftTest {

    @Test
    public void aDraftGoesToTheCloudAndItsDownloadOpensAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.addStorage(app);
        // on Wi-Fi, as the phone is, so that transfers start without asking
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A team id built from nanoTime gives each run an empty cloud, so the list later holds
        // only this draft.
        signIn("u60", "team-" + System.nanoTime());
        // cloud drafts are for members: the test's own call makes this user one
        UserInfoResp member = UserInfo.getUser().getUserInfo();
        // The member flag is set on the stored user info and saved back through updateUserInfo, so
        // the cloud draft screens treat the user as a member.
        member.is_member = true;
        UserInfo.getUser().updateUserInfo(member);
        // The permissions are granted before the editor and draft screens open, because they read
        // and write external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a clip saved as a draft in the editor
        File clip = new File(app.getFilesDir(), "cloud.mp4");
        // The clip is copied from the module's raw resources, by a path relative to the directory
        // the tests run in.
        Files.copy(Paths.get("src/main/res/raw/start_loading.mp4"), clip.toPath());
        MSMediaInfo pick = new MSMediaInfo();
        pick.setFilePath(clip.getAbsolutePath());
        pick.setFileType(1);
        // The duration is taken from the first value Media.read returns for the copied file.
        pick.setDuration(Media.read(clip.getAbsolutePath())[0]);
        File picks = new File(app.getFilesDir(), "selectData");
        // The pick list is written as UTF-8 JSON to a file, and the editor receives the file's
        // path through EXTRA_MEDIA_SELECTED.
        try (FileOutputStream out = new FileOutputStream(picks)) {
            out.write(MSJsonUtils.toJson(Collections.singletonList(pick)).getBytes("UTF-8"));
        }
        // MSMaterilControl is a shared singleton, and clearing it keeps clips from earlier runs
        // out of the clip count awaited next.
        MSMaterilControl.getInstance().clearMSMaterilControl();
        Intent intent = MSCreateActivity.startGetIntentMSCreate(app).putExtra(MSCreateActivity.EXTRA_MEDIA_SELECTED, picks.getAbsolutePath());
        ActivityController<MSCreateActivity> editor = Robolectric.buildActivity(MSCreateActivity.class, intent).setup();
        // The editor is ready once its video track holds exactly the one picked clip.
        awaitAdvancing(() -> MSMaterilControl.getInstance().getM_videoTrack().getClipCount() == 1);
        // the editor may still be setting its timeline up: the user taps 存草稿 again after a while until it answers
        int before = DBDraftHelper.getInstance().selectDraft().size();
        // A one-element array lets the lambda count its polls: the save button is tapped on polls
        // 0, 50, 100 and so on, until the draft table grows past its earlier size.
        int[] rounds = {0};
        awaitAdvancing(() -> {
            if (rounds[0]++ % 50 == 0) {
                editor.get().findViewById(R.id.btn_top_create_caogao).performClick();
            }
            return DBDraftHelper.getInstance().selectDraft().size() > before;
        });
        // The editor is taken through pause, stop and destroy before the draft list opens.
        editor.pause().stop().destroy();

        // 上传 on the draft's menu packs it and uploads it into the team's cloud drafts
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        RecyclerView list = drafts.findViewById(R.id.draft_rv);
        // The adapter holds one more item than there are draft rows because of its header; for
        // example, 3 drafts give 4 items.
        awaitAdvancing(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == DBDraftHelper.getInstance().selectDraft().size() + 1);
        // The count is kept so that the download can be detected as exactly one more draft.
        int saved = DBDraftHelper.getInstance().selectDraft().size();
        // the newest draft, below the list's header
        tapInRow(list, 1, R.id.draf_more_iv);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.upload_rl).performClick();
        FusionDraftActivity cloud = Robolectric.buildActivity(FusionDraftActivity.class).setup().get();
        RecyclerView cloudList = cloud.findViewById(R.id.share_draft_active_rv);
        awaitAdvancing(() -> cloudList.getAdapter() != null && cloudList.getAdapter().getItemCount() == 1);
        // With only this draft uploaded, the used space reads 1M out of 10G.
        assertEquals("1M/10G", ((TextView) cloud.findViewById(R.id.draft_space_tv)).getText().toString());

        // its download comes back into the drafts, with the clip's length
        tapInRow(cloudList, 0, R.id.fusion_more_iv);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.downlaod_rl).performClick();
        awaitAdvancing(() -> DBDraftHelper.getInstance().selectDraft().size() == saved + 1);
        // The test reads get(0) as the downloaded draft and get(1) as the one saved earlier; their
        // durations must match, and the cloud resource path must be a directory.
        DraftInfo back = DBDraftHelper.getInstance().selectDraft().get(0);
        assertEquals(DBDraftHelper.getInstance().selectDraft().get(1).getDurtion(), back.getDurtion());
        assertTrue(new File(back.getCloudResPath()).isDirectory());
    }

    @Test
    public void aThreeByFourDraftComesBackFromTheCloudInThreeByFour() {
        EditData edit = new EditData();
        // Flag 16 is the value the test's name ties to three by four.
        edit.setVideoFlag(16);
        TransferDraftDTO sent = TransferDraftDTO.createTransferDTO(edit, new DraftInfo(), new DraftMaterialInfos());
        // Serialising and parsing the DTO mimics sending it and receiving it back.
        TransferDraftDTO received = MSJsonUtils.getData(MSJsonUtils.toJson(sent), TransferDraftDTO.class);
        // The files directory with a trailing separator is passed as the base path for the rebuilt
        // draft.
        DraftInfo back = TransferDraftDTO.createEditData(received, RuntimeEnvironment.getApplication().getFilesDir() + File.separator);
        // The draft keeps its edit as JSON, which is parsed back to EditData to read the flag.
        assertEquals(16, MSJsonUtils.getData(back.getData(), EditData.class).getVideoFlag());
    }

    /** Lays the list out on the screen and taps the view in the row at that position. */
    private static void tapInRow(RecyclerView list, int position, int id) {
        // A RecyclerView creates its child views only in a layout pass, so without an exact 1080
        // by 1920 measure and layout getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(position).findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as showing the popup that
        // the caller reads next.
        ShadowLooper.idleMainLooper();
    }
}
