/*
 * Robolectric tests of the caption and font tabs of MaterialCenterManagerActivity. Each test
 * builds the activity, finds the wanted fragment in its support fragment manager and drives that
 * fragment through its views. The first test switches manage mode on and off. The second stores
 * downloaded materials in DBMaterialFileHelper and on disk, selects one, taps use, then destroys
 * the activity before the main looper runs what the tap posted.
 */
package library.mv.com.mssdklibrary.material.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ms.app.activity.MaterialCenterManagerActivity;
import com.soltevio.video360.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import library.mv.com.flicker.BackendSupport;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

/** 我的素材, captions and fonts: managing shows the delete and select-all bar with its words, and leaving hides it. */
@RunWith(RobolectricTestRunner.class)
public class CaptionstyleDownLoadFragmentTest {

    @Test
    public void managingShowsTheDeleteBarAndLeavingHidesIt() {
        // setup() runs create, start and resume, so the fragments are attached and their views
        // exist before the loop looks for them.
        MaterialCenterManagerActivity activity = Robolectric.buildActivity(MaterialCenterManagerActivity.class).setup().get();
        CaptionstyleDownLoadFragment captions = null;
        // The last matching fragment is kept; if none matches, captions stays null and the
        // findViewById below throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CaptionstyleDownLoadFragment) {
                captions = (CaptionstyleDownLoadFragment) fragment;
            }
        }
        TextView delete = captions.getView().findViewById(R.id.tv_select_del);
        TextView all = captions.getView().findViewById(R.id.tv_select_all);
        assertFalse(delete.isShown());

        // Entering manage mode must show the delete and select-all bar and hide the use bar, as
        // the asserts below check.
        captions.clickManager(true);
        assertTrue(delete.isShown());
        assertEquals("删除", delete.getText().toString());
        assertEquals("全选", all.getText().toString());
        assertFalse(captions.getView().findViewById(R.id.use_rl).isShown());

        captions.clickManager(false);
        assertFalse(delete.isShown());
        assertFalse(all.isShown());
    }

    @Test
    public void leavingWhileAFontOrCaptionStyleIsPreparedOpensNothing() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "font");
        // createNewFile throws when the parent directory is missing, so the directories are made
        // first; the record points at 7.zip, and the ttf beside it is created as well.
        File ttf = new File(dir, "release/7/7/font.ttf");
        ttf.getParentFile().mkdirs();
        ttf.createNewFile();
        new File(dir, "7.zip").createNewFile();
        leaveWhileUsing(FontDownLoadFragment.class, material("7", 6, new File(dir, "7.zip")));
        File style = new File(dir, "C1.1.captionstyle");
        new java.io.FileOutputStream(style).close();
        leaveWhileUsing(CaptionstyleDownLoadFragment.class, material("C1", 3, style));
    }

    /**
     * Builds a ThemeInfo with the given id, type and file path, with user type 1, and inserts it
     * through the DBMaterialFileHelper singleton.
     */
    private static ThemeInfo material(String id, int type, File file) {
        ThemeInfo info = new ThemeInfo();
        info.setId(id);
        info.setType(type);
        info.setUser_type(1);
        info.setFilePath(file.getAbsolutePath());
        DBMaterialFileHelper.getInstance().insertMaterial(info);
        return info;
    }

    /** Chooses the one downloaded material on the tab, taps 使用, and leaves before the tab hears that it is ready. */
    private static void leaveWhileUsing(Class<? extends Fragment> tab, ThemeInfo material) throws Exception {
        ActivityController<MaterialCenterManagerActivity> controller = Robolectric.buildActivity(MaterialCenterManagerActivity.class).setup();
        Fragment page = null;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                page = fragment;
            }
        }
        RecyclerView list = page.getView().findViewById(R.id.rv_posters_local);
        // The list fills asynchronously; asserting waitFor makes the test fail if the tab never
        // shows exactly one row.
        assertTrue(BackendSupport.waitFor(() -> list.getAdapter().getItemCount() == 1));
        // The holder is created and bound by hand rather than laid out, so the click below reaches
        // whatever listener the adapter sets while binding.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        bind(list.getAdapter(), row, 0);
        row.itemView.performClick();
        page.getView().findViewById(R.id.use_rl).performClick();
        // Polls every 20 ms, for at most 20 seconds, until the main looper has something queued:
        // the result of the work the tap started. The loop stops as soon as the looper is not
        // idle.
        for (long end = System.currentTimeMillis() + 20000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The activity is torn down before that queued work runs; idle() then runs it, so it meets
        // a destroyed screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * The cast to the adapter's own holder type is unchecked, but the holder came from this
     * adapter's createViewHolder.
     */
    @SuppressWarnings("unchecked")
    private static <H extends RecyclerView.ViewHolder> void bind(RecyclerView.Adapter<H> adapter, RecyclerView.ViewHolder holder, int i) {
        adapter.bindViewHolder((H) holder, i);
    }
}
