/*
 * Finds the caption tab among the material centre manager activity's fragments and toggles its
 * manage mode with clickManager. The checks use isShown, which also needs every ancestor visible.
 * Managing must show the delete and select-all bar with "删除" and "全选" and hide use_rl; leaving
 * must hide the bar again.
 */
package library.mv.com.mssdklibrary.material.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ms.app.activity.MaterialCenterManagerActivity;
import com.soltevio.video360.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的素材, captions: managing shows the delete and select-all bar with its words, and leaving hides it. */
@RunWith(RobolectricTestRunner.class)
public class CaptionstyleDownLoadFragmentTest {

    @Test
    public void managingShowsTheDeleteBarAndLeavingHidesIt() {
        MaterialCenterManagerActivity activity = Robolectric.buildActivity(MaterialCenterManagerActivity.class).setup().get();
        CaptionstyleDownLoadFragment captions = null;
        // Scans every attached fragment. If none is a CaptionstyleDownLoadFragment, captions stays
        // null and the lookups below throw.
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
        // While managing, the use_rl area is hidden along with showing the bar.
        assertFalse(captions.getView().findViewById(R.id.use_rl).isShown());

        captions.clickManager(false);
        assertFalse(delete.isShown());
        assertFalse(all.isShown());
    }
}
