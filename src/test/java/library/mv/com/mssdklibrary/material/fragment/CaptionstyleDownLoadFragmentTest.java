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
        MaterialCenterManagerActivity activity = Robolectric.buildActivity(MaterialCenterManagerActivity.class).setup().get();
        CaptionstyleDownLoadFragment captions = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CaptionstyleDownLoadFragment) {
                captions = (CaptionstyleDownLoadFragment) fragment;
            }
        }
        TextView delete = captions.getView().findViewById(R.id.tv_select_del);
        TextView all = captions.getView().findViewById(R.id.tv_select_all);
        assertFalse(delete.isShown());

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
    public void leavingWhileAFontIsPreparedOpensNothing() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "font");
        File ttf = new File(dir, "release/7/7/font.ttf");
        ttf.getParentFile().mkdirs();
        ttf.createNewFile();
        new File(dir, "7.zip").createNewFile();
        ThemeInfo font = new ThemeInfo();
        font.setId("7");
        font.setType(6);
        font.setUser_type(1);
        font.setFilePath(new File(dir, "7.zip").getAbsolutePath());
        DBMaterialFileHelper.getInstance().insertMaterial(font);
        ActivityController<MaterialCenterManagerActivity> controller = Robolectric.buildActivity(MaterialCenterManagerActivity.class).setup();
        FontDownLoadFragment fonts = null;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FontDownLoadFragment) {
                fonts = (FontDownLoadFragment) fragment;
            }
        }
        RecyclerView list = fonts.getView().findViewById(R.id.rv_posters_local);
        assertTrue(BackendSupport.waitFor(() -> list.getAdapter().getItemCount() == 1));
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        bind(list.getAdapter(), row, 0);
        row.itemView.performClick();
        fonts.getView().findViewById(R.id.use_rl).performClick();
        // the font is found; the user leaves before the screen hears of it
        for (long end = System.currentTimeMillis() + 20000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static <H extends RecyclerView.ViewHolder> void bind(RecyclerView.Adapter<H> adapter, RecyclerView.ViewHolder holder, int i) {
        adapter.bindViewHolder((H) holder, i);
    }
}
