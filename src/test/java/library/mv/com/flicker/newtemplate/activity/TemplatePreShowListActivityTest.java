/*
 * Tests the template path with the shadowed player and retriever from Media. The first test opens
 * a two-entry preview list at position 1 and downloads the package on "立即使用". It waits for
 * MediaActivity, builds TemplateEditActivity itself from a JSON file of four clips, and waits for
 * the publish hand-off with a compiled file. The other two tests open TemplatePicEditActivity
 * through openPictureEditor and check the saved zoom and pan, and the preview's aspect.
 */
package library.mv.com.flicker.newtemplate.activity;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltevio.device.AndroidSaxParserFactory;
import com.soltevio.device.Media;
import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;

import library.mv.com.flicker.newtemplate.db.DBTemplatesFileHelper;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.PublishVideoActivityNew;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/** Making a video from a template: its preview, the package download, the clip picker, the editor and the compile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Media.Player.class, Media.Retriever.class})
public class TemplatePreShowListActivityTest {

    // Only the first test installs the parser factory. Uninstalling after every test, even a
    // failing one, keeps it from reaching later tests.
    @After
    public void tearDown() {
        AndroidSaxParserFactory.uninstall();
    }

    @Test
    public void aTemplateIsPreviewedDownloadedFilledWithClipsAndCompiled() throws Exception {
        signIn("u1", "t1");
        AndroidSaxParserFactory.install();
        // Storage permissions are granted up front so the download and the file writes need no
        // request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ArrayList<NewTemplateDTO> list = new ArrayList<>();
        list.add(template("1", "Summer trip", 3));
        list.add(template("2", "City walk", 4));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatePreShowListActivity.class);
        intent.putExtra("newtemplatedtolist", list);
        // Position 1 picks the second entry, so the name is "City walk" and the tip shows its 4
        // clips as "推荐添加4段素材".
        intent.putExtra("position", 1);
        intent.putExtra("fromWhere", 3);
        TemplatePreShowListActivity activity = Robolectric.buildActivity(TemplatePreShowListActivity.class, intent).setup().get();

        assertEquals("City walk", ((TextView) activity.findViewById(R.id.template_name_tv)).getText().toString());
        assertEquals("推荐添加4段素材", ((TextView) activity.findViewById(R.id.video_tips_tv)).getText().toString());
        TextView use = activity.findViewById(R.id.video_create_tv);
        assertEquals("立即使用", use.getText().toString());

        use.performClick();
        // Right after the click, before the package arrives, the button text starts with "下载中".
        assertTrue(use.getText().toString().startsWith("下载中"));

        // once the package is in, the template is kept and the clips are picked for it
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && MediaActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // The intent to MediaActivity carries the template with localUrl set to the downloaded
        // file. The database record for id 2 holds the same path, and the button text returns to
        // "立即使用".
        NewTemplateDTO chosen = (NewTemplateDTO) shadowOf(activity).getNextStartedActivity().getSerializableExtra("newTemplateDTO");
        assertEquals("2", chosen.getId());
        assertTrue(new File(chosen.getLocalUrl()).isFile());
        assertEquals(chosen.getLocalUrl(), DBTemplatesFileHelper.getInstance().isHaveMaterialByID("2").getLocalUrl());
        assertEquals("立即使用", use.getText().toString());

        // the clips picked for the template's slots fill it, and the video compiles through the engine
        ArrayList<MSMediaInfo> clips = new ArrayList<>();
        // Four clips, one for each of the template's four slots, each a copy of the app's raw
        // start_loading.mp4 in the cache directory.
        for (int i = 0; i < 4; i++) {
            File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip" + i + ".mp4");
            // REPLACE_EXISTING keeps a second run in the same cache directory from failing on
            // files already there.
            Files.copy(Paths.get("src/main/res/raw/start_loading.mp4"), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
            MSMediaInfo clip = new MSMediaInfo();
            clip.setFilePath(video.getAbsolutePath());
            // File type 1 is used here for video files, and type 0 for the picture slot in
            // openPictureEditor.
            clip.setFileType(1);
            // the album hands on the duration that the phone reads from the file
            clip.setDuration(Media.read(video.getAbsolutePath())[0]);
            clip.setMime_type("video/mp4");
            clips.add(clip);
        }
        // The clip list reaches the editor as a path to a UTF-8 JSON file, not as the intent's own
        // data.
        File selected = new File(RuntimeEnvironment.getApplication().getCacheDir(), "selectData");
        try (FileOutputStream out = new FileOutputStream(selected)) {
            out.write(MSJsonUtils.toJson(clips).getBytes("utf-8"));
        }
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), TemplateEditActivity.class);
        edit.putExtra("newTemplateDTO", chosen);
        edit.putExtra("extra_media_selected", selected.getAbsolutePath());
        // VideoFlag 1 here. A later test uses flag 5 for a 1080x1920 timeline.
        edit.putExtra("VideoFlag", 1);
        TemplateEditActivity editor = Robolectric.buildActivity(TemplateEditActivity.class, edit).setup().get();
        RecyclerView slots = editor.findViewById(R.id.clip_rv);
        // The slot list fills later, so the wait runs until the adapter holds all 4 clips.
        assertTrue(waitFor(() -> slots.getAdapter().getItemCount() == 4));

        // the compiled file is checked against the timeline's length before it is handed on to publish
        editor.findViewById(R.id.publish_bt).performClick();
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(editor).peekNextStartedActivity();
            return next != null && PublishVideoActivityNew.class.getName().equals(next.getComponent().getClassName());
        }));
        // The localPath extra names the compiled file, which must not be empty.
        File compiled = new File(shadowOf(editor).getNextStartedActivity().getStringExtra("localPath"));
        assertTrue(compiled.length() > 0);
    }

    @Test
    public void aTemplatePictureKeepsItsPanWhenZoomedAgain() throws Exception {
        TemplatePicEditActivity editor = openPictureEditor(1);

        // the focus area's pinch zooms in, its drag pans left and down within bounds, and a further pinch keeps the pan
        editor.handleZoom(20);
        editor.handleZoom(20);
        editor.transform(-10, 5);
        editor.handleZoom(4);
        editor.findViewById(R.id.confirm_tv).performClick();
        // Confirm stores the edited slot in EditDataManager, and this reads it back.
        MSMediaInfo saved = EditDataManager.getInstance().getEditData().getModifyMSMediaInfo();
        assertTrue(saved.getZoomValue() > 1.5f);
        assertEquals(10f, saved.getTransXValue(), 0.001f);
        assertEquals(5f, saved.getTransYValue(), 0.001f);
    }

    @Test
    public void aPortraitTemplateGetsAPortraitPicturePreview() throws Exception {
        // flag 5 makes a 1080x1920 timeline
        View preview = openPictureEditor(5).findViewById(R.id.lw_ms_video_play);
        // Width over height of about 9/16 = 0.5625, as 1080/1920 gives, within 0.01.
        assertEquals(9f / 16, preview.getLayoutParams().width / (float) preview.getLayoutParams().height, 0.01f);
    }

    // Writes a 64x64 PNG to slot.png in the cache, starts the editor through startCreateActivity
    // from a plain Activity, and builds it from the intent that was started. Idling the main
    // looper runs posted work before the editor is returned.
    private static TemplatePicEditActivity openPictureEditor(int videoFlag) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "slot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MSMediaInfo slot = new MSMediaInfo();
        slot.setFilePath(picture.getAbsolutePath());
        slot.setFileType(0);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TemplatePicEditActivity.startCreateActivity(caller, slot, videoFlag);
        Intent open = shadowOf(caller).getNextStartedActivity();
        TemplatePicEditActivity editor = Robolectric.buildActivity(TemplatePicEditActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    // Type 2 templates whose package address is a local server on port 8080, with the id in the
    // file name. The clip count is the recommended number of clips.
    private static NewTemplateDTO template(String id, String name, int clips) {
        NewTemplateDTO dto = new NewTemplateDTO();
        dto.setId(id);
        dto.setName(name);
        dto.setType(2);
        dto.setTemplate_material_number(clips);
        dto.setZip_url("http://127.0.0.1:8080/files/package" + id + ".zip");
        return dto;
    }
}
