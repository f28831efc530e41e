/*
 * Works the team's folder list in FusionMediaMainActivity against the local backend. createFolder
 * taps the create button, fills in the newest dialog and confirms it. items and names read the
 * adapter's list so the tests can compare folder names. The first test creates, opens, renames and
 * deletes one folder. The second shows a name with a forbidden character refused on the device
 * with a toast, and a duplicate name refused by the server inside the dialog, which stays open.
 */
package com.ms.app.fusionmedia;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ms.app.fusionmedia.activity.FusionMediaMainActivity;
import com.ms.app.fusionmedia.utils.FusionOperaUtils;
import com.ms.app.fusionmedia.view.RenameFolderDialog;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.fusion.FusionResourceDTO;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import com.soltevio.video360.R;

/** Cloud media: the team's folder list, creating, renaming and deleting a folder, and the rules of a folder's name. */
@RunWith(RobolectricTestRunner.class)
public class FusionMediaMainActivityTest {

    @Test
    public void createRenameAndDeleteAFolderOfTheTeam() throws Exception {
        // A team id built from nanoTime starts each test with an empty root folder.
        signIn("u1", "team-" + System.nanoTime());
        FusionMediaMainActivity activity = Robolectric.buildActivity(FusionMediaMainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.home_active_rv);

        createFolder(activity, "Clips");
        // The root must hold exactly one entry, the new folder.
        assertTrue(waitFor(() -> names(list).equals(Collections.singletonList("Clips"))));
        FusionResourceDTO folder = items(list).get(0);
        // The created entry has type 0, the type these lists give a folder.
        assertEquals(0, folder.getType());

        // a folder opens on its own (empty) list, and back returns to the team's root
        TextView title = activity.findViewById(R.id.fusion_dirs_name_tv);
        // A layout pass creates the row views so that one can be tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 0 is the root list's header, so the folder is child 1.
        list.getChildAt(1).performClick(); // under the root's header
        assertTrue(waitFor(() -> "Clips".equals(title.getText().toString())));
        activity.findViewById(R.id.fusion_media_back_bt).performClick();
        // Back inside a folder returns to the root title and does not finish the activity.
        assertTrue(waitFor(() -> "云端素材共享".equals(title.getText().toString())));
        assertTrue(!activity.isFinishing());

        // The rename dialog is built directly and registered on the default EventBus, so it
        // receives the events it subscribes to.
        RenameFolderDialog rename = new RenameFolderDialog(activity, folder, true);
        EventBus.getDefault().register(rename);
        // The parent id given here is the same one passed to deleteFusion below.
        rename.setFolderId("");
        rename.show();
        ((EditText) rename.findViewById(R.id.search_content)).setText("Holiday clips");
        // After confirming, the list shows the new name and the dialog has closed.
        rename.findViewById(R.id.dialog_ok).performClick();
        assertTrue(waitFor(() -> names(list).equals(Collections.singletonList("Holiday clips"))));
        assertTrue(!rename.isShowing());

        // The folder's uuid goes in the first list and the second list is empty; the activity then
        // shows the change without the test touching it.
        FusionOperaUtils.deleteFusion("", Collections.singletonList(folder.getUuid()), Collections.<String>emptyList());
        // an empty folder hides the list and shows the empty state
        assertTrue(waitFor(() -> activity.findViewById(R.id.sv_state).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aFolderNameIsCheckedOnTheDeviceAndByTheServer() throws Exception {
        signIn("u2", "team-" + System.nanoTime());
        FusionMediaMainActivity activity = Robolectric.buildActivity(FusionMediaMainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.home_active_rv);
        createFolder(activity, "Clips");
        assertTrue(waitFor(() -> names(list).equals(Collections.singletonList("Clips"))));

        // a name with a forbidden character is refused before any request
        android.app.Dialog dialog = createFolder(activity, "a/b");
        assertEquals("不可包括非法字符", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // a name the folder already holds is refused by the server, and the dialog shows why
        createFolder(activity, "Clips");
        TextView error = dialog.findViewById(R.id.notify_err_tv);
        assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE));
        // The server's message appears word for word in the dialog's error line.
        assertEquals("a folder of this name exists", error.getText().toString());
        assertTrue(dialog.isShowing());
        // The refused duplicate adds nothing to the list.
        assertEquals(Collections.singletonList("Clips"), names(list));
    }

    /**
     * Returns the dialog that the create button opened, so callers can check its error line or
     * whether it is still showing.
     */
    private static android.app.Dialog createFolder(FusionMediaMainActivity activity, String name) {
        activity.findViewById(R.id.create_folder_tv).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_content)).setText(name);
        dialog.findViewById(R.id.dialog_ok).performClick();
        return dialog;
    }

    @SuppressWarnings("unchecked")
    private static List<FusionResourceDTO> items(RecyclerView list) {
        // The cast is unchecked, and a null adapter before the first load gives an empty list, so
        // the conditions polled by waitFor do not throw.
        BaseRecyclerHeaderAndFooterAdapter<FusionResourceDTO> adapter = (BaseRecyclerHeaderAndFooterAdapter<FusionResourceDTO>) list.getAdapter();
        return adapter == null ? Collections.<FusionResourceDTO>emptyList() : adapter.getList();
    }

    /**
     * The names come back in adapter order, so comparing them with a list also checks the order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new java.util.ArrayList<>();
        for (FusionResourceDTO d : items(list)) {
            names.add(d.getName());
        }
        return names;
    }
}
