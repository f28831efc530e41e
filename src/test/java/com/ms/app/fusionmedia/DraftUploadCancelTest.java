/*
 * Puts one draft upload into DBUploadHelper, with its zip in a folder of its own. It then opens
 * FusionMediaTransferListActivity and deletes the row through its menu and the confirm dialog. The
 * test passes once the zip's folder is gone from disk and the row is gone from the database. The
 * files are written before the row is inserted, so the row points at files that exist.
 */
package com.ms.app.fusionmedia;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ms.app.fusionmedia.activity.FusionMediaTransferListActivity;
import com.soltevio.video360.R;
import com.veltatix.util.MsCameraUtils;

import library.mv.com.fusionmedia.FusionUploadDTO;
import library.mv.com.fusionmedia.upload.DBUploadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The transfer list: deleting a paused draft upload drops the zip that was packed for it. */
@RunWith(RobolectricTestRunner.class)
public class DraftUploadCancelTest {

    @Test
    public void deletingADraftUploadRemovesItsPackedZip() throws Exception {
        // A team id built from nanoTime keeps this run's uploads apart from other runs.
        String team = "team-" + System.nanoTime();
        signIn("100903", team);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a draft packed for upload, as DraftManager leaves it: its cover and its own folder with draft.zip
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.jpg");
        // The draft id is unique, so mkdirs must create the folder; if the folder already existed,
        // the assertion would fail.
        File zipDir = new File(MsCameraUtils.getOnlineDraftPathById("draft-" + System.nanoTime()));
        assertTrue(zipDir.mkdirs());
        File zip = new File(zipDir, "draft.zip");
        // Both files get 64 zero bytes, so that zip.length() gives the row a non-zero size.
        for (File f : new File[]{cover, zip}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[64]);
            }
        }
        // The cover path becomes the upload's file, and the zip path, size, token and status are
        // set on it afterwards.
        FusionUploadDTO upload = FusionUploadDTO.createUploadDTO(cover.getAbsolutePath(), 4, "草稿箱", "", team);
        upload.setZip_loacl_path(zip.getAbsolutePath());
        upload.setZip_size(zip.length());
        upload.setToken("task-token");
        // Status 1 is the state the row is in when the test deletes it from the list.
        upload.setStatus(1);
        DBUploadHelper.getInstance().insertData(upload);

        FusionMediaTransferListActivity list = Robolectric.buildActivity(FusionMediaTransferListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.upload_list_rv);
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1));
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // The row's more icon opens a confirm dialog, and its OK button performs the delete.
        rows.getChildAt(0).findViewById(R.id.fusion_more_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();

        // The whole draft folder must go, not only draft.zip inside it.
        assertTrue(waitFor(() -> !zipDir.exists()));
        // The row is looked up by the task id it got on insert, and null means it was removed.
        assertTrue(waitFor(() -> DBUploadHelper.getInstance().getUploadDTOByTaskId(upload.getTaskId()) == null));
    }
}
