/*
 * Robolectric tests of MinePageActivity when it is opened with an upload_taskId extra after
 * publishing. storedUpload signs a user in, copies a bundled video into app storage and stores an
 * UploadDto in UploadDB, where the page looks the task up by id. UploadTaskManager.addTask then
 * runs the upload against the backend, and the tests poll with BackendSupport.waitFor. They check
 * the upload card's state text, the works list gaining the new asset, and a share strip that lists
 * each target once. They also check reopening for a second task through a new intent, the page
 * surviving recreation, and an upload failing after logout.
 */
package com.veltatix.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.share.view.NewShareAdapter;
import com.veltatix.share.view.ShareInfo;
import com.veltatix.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import library.mv.com.flicker.BackendSupport;
import library.mv.com.mssdklibrary.publish.UploadDB;
import library.mv.com.mssdklibrary.publish.UploadTaskManager;
import library.mv.com.mssdklibrary.publish.dto.CreateTaskReq;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;

/** One's own works page as publishing opens it: the just-published upload shows with its share strip, and its work joins the list. */
@RunWith(RobolectricTestRunner.class)
public class MinePageActivityTest {

    /** The upload task as the publish screen stores it, for a user signed in under that id. */
    private static UploadDto storedUpload(String userId) throws Exception {
        // Signs in with an empty second argument; the user id and token read below come from this
        // sign-in.
        BackendSupport.signIn(userId, "");
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "film.mp4");
        // REPLACE_EXISTING lets each test reuse the same file name after an earlier test has
        // copied it.
        Files.copy(Paths.get("src/main/res/raw/start_loading.mp4"), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        UploadDto dto = new UploadDto();
        // A random task id keeps two uploads by the same user, as in the second-work test,
        // distinct in UploadDB.
        dto.taskId = UUID.randomUUID().toString();
        dto.videoPath = video.getAbsolutePath();
        dto.thumbPath = "src/main/res/mipmap/back.png";
        dto.req = new CreateTaskReq();
        dto.req.userId = UserInfo.getUser().getUserId();
        dto.req.userToken = UserInfo.getUser().getUserToken();
        dto.req.desc = "My first film";
        // fileLength is the copied video's real size.
        dto.req.fileLength = video.length();
        dto.req.hasWatermark = "1";
        // The task is stored before the page opens, because the page finds it by the id in its
        // intent.
        UploadDB.getInstance().insertData(dto);
        return dto;
    }

    /** How many different targets the share strip lists. */
    private static int eachOnce(RecyclerView targets) {
        // Collecting names into a set drops repeats, so comparing this count with getItemCount
        // shows each target appears once.
        Set<String> names = new HashSet<>();
        for (ShareInfo info : ((NewShareAdapter) targets.getAdapter()).getList()) {
            names.add(info.getShareToAppName());
        }
        return names.size();
    }

    @Test
    public void theJustPublishedUploadShowsAndItsWorkJoinsTheList() throws Exception {
        UploadDto dto = storedUpload("u-works");

        MinePageActivity page = Robolectric.buildActivity(MinePageActivity.class,
                new Intent().putExtra("upload_taskId", dto.taskId)).setup().get();
        TextView state = page.findViewById(R.id.upload_state_tv);
        // Before addTask runs, the card shows the waiting text and the works list is empty.
        assertEquals("等待上传...", state.getText().toString());
        RecyclerView works = page.findViewById(R.id.works_videolist);
        assertEquals(0, ((WorksAdapter) works.getAdapter()).getRespList().size());

        // The task starts only after the page is up, so the card follows the upload while it runs.
        UploadTaskManager.getManager().addTask(dto);
        assertTrue(BackendSupport.waitFor(() -> "上传成功!".contentEquals(state.getText())
                && ((WorksAdapter) works.getAdapter()).getRespList().size() == 1));
        // The single listed work is the asset this upload produced.
        assertEquals(dto.qiniuResp.assetId, ((WorksAdapter) works.getAdapter()).getRespList().get(0).getAssetId());
        // the share strip shows its targets side by side
        RecyclerView targets = page.findViewById(R.id.share_view_ll).findViewById(R.id.recyclerview);
        // A height spec of 0 is UNSPECIFIED; the exact 1080 width lets the horizontal strip lay
        // out several targets.
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        targets.layout(0, 0, 1080, targets.getMeasuredHeight());
        assertTrue(targets.getChildCount() > 1);
        // the card renders its success once for each observer it has, yet lists each target once,
        // and the last one does its share
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(eachOnce(targets), targets.getAdapter().getItemCount());
        int last = targets.getAdapter().getItemCount() - 1;
        // The last target can lie off screen, so it is scrolled to and laid out again before its
        // view holder exists.
        targets.scrollToPosition(last);
        targets.layout(0, 0, 1080, targets.getMeasuredHeight());
        targets.findViewHolderForAdapterPosition(last).itemView.performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clicking the last target copies the work's web page URL to the clipboard.
        assertEquals(dto.qiniuResp.webPageUrl, clip.getText().toString());
    }

    @Test
    public void anUploadThatEndsBeforeThePageOpensShowsItsSuccessWithItsShareTargets() throws Exception {
        UploadDto dto = storedUpload("u-quick");
        UploadTaskManager.getManager().addTask(dto);
        // The upload finishes before any page exists, and its task is then gone from UploadDB;
        // even so, the page opened below shows the success text and its share targets.
        assertTrue(BackendSupport.waitFor(() -> dto.resultStatus == UploadDto.SUCCESS && dto.qiniuResp != null));
        assertNull(UploadDB.getInstance().getExistTaskById(dto.taskId));

        MinePageActivity page = Robolectric.buildActivity(MinePageActivity.class,
                new Intent().putExtra("upload_taskId", dto.taskId)).setup().get();
        TextView state = page.findViewById(R.id.upload_state_tv);
        assertEquals("上传成功!", state.getText().toString());
        RecyclerView targets = page.findViewById(R.id.share_view_ll).findViewById(R.id.recyclerview);
        assertTrue(targets.getAdapter().getItemCount() > 0);
        assertEquals(eachOnce(targets), targets.getAdapter().getItemCount());
    }

    @Test
    public void anotherWorkPublishedWhileThePageRunsGetsTheUploadCard() throws Exception {
        UploadDto first = storedUpload("u-twice");
        ActivityController<MinePageActivity> controller = Robolectric.buildActivity(MinePageActivity.class,
                new Intent().putExtra("upload_taskId", first.taskId)).setup();
        UploadDto second = storedUpload("u-twice");

        // Delivering a second task id to the running page finishes it and starts a fresh page with
        // that intent.
        controller.newIntent(new Intent(controller.get(), MinePageActivity.class).putExtra("upload_taskId", second.taskId));
        assertTrue(controller.get().isFinishing());
        Intent reopened = shadowOf(controller.get()).getNextStartedActivity();
        MinePageActivity page = Robolectric.buildActivity(MinePageActivity.class, reopened).setup().get();
        // The new page carries the second task id, and its card starts in the waiting state.
        assertEquals(second.taskId, page.getUploadTaskId());
        assertEquals("等待上传...", ((TextView) page.findViewById(R.id.upload_state_tv)).getText().toString());
    }

    @Test
    public void theWorksStayInThePageWhenItIsMadeAgainAfterTurningThePhone() {
        BackendSupport.signIn("u-turned", "");
        ActivityController<MinePageActivity> controller = Robolectric.buildActivity(MinePageActivity.class).setup();
        // recreate rebuilds the activity as a configuration change would; the works list must
        // still be found in the new instance.
        controller.recreate();
        assertNotNull(controller.get().findViewById(R.id.works_videolist));
    }

    @Test
    public void anUploadWhoseLoginHasLapsedFailsInsteadOfWaiting() throws Exception {
        UploadDto dto = storedUpload("u-lapsed");
        // the server answers the new task of a lapsed login with errNo 9
        UserInfo.getUser().logout();
        UploadTaskManager.getManager().addTask(dto);
        assertTrue(BackendSupport.waitFor(() -> dto.resultStatus == UploadDto.FAILED));
    }
}
