/*
 * Checks the effects screen end to end. With the backend up and Wi-Fi active through
 * ThemeActivityTest.onWifi, it builds VideofxActivity, waits for the two server effects and a
 * bound first row, clicks that row's download control, then polls the material database until the
 * effect's id is stored.
 */
package library.mv.com.mssdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;

import library.mv.com.mssdklibrary.adapter.BaseMaterialAdapter;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The effects list: the server's effects, each of which can be downloaded. */
@RunWith(RobolectricTestRunner.class)
public class VideofxActivityTest {

    @Test
    public void anEffectOfTheServersListIsDownloadedAndKept() throws Exception {
        ThemeActivityTest.onWifi();
        VideofxActivity activity = Robolectric.buildActivity(VideofxActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_ms_content);
        BaseMaterialAdapter adapter = (BaseMaterialAdapter) list.getAdapter();
        // Both conditions are needed: the list must hold its two effects, and the first row must
        // be laid out because the click goes through its view holder.
        MSCreateActivityTest.waitFor(() -> adapter.getList().size() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        ThemeInfo effect = (ThemeInfo) adapter.getList().get(0);
        assertEquals("Warm", effect.getName());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dv_item_videofx_download).performClick();
        // The download is asynchronous, so the test polls the database by the effect's id instead
        // of asserting right after the click.
        MSCreateActivityTest.waitFor(() -> DBMaterialFileHelper.getInstance().isHaveMaterialByID(effect.getId()) != null);
        assertNotNull(DBMaterialFileHelper.getInstance().isHaveMaterialByID(effect.getId()));
    }
}
