/*
 * Drives the theme list screen under Robolectric against a local backend. Each test starts the
 * backend, builds ThemeActivity with setup(), then polls the RecyclerView's BaseMaterialAdapter
 * until the server's two themes arrive before asserting on them. The download test also makes
 * Wi-Fi the active network, clicks a row's download control and checks the row text, a toast and
 * the material database. onWifi is package-visible so other activity tests can reuse the same
 * network and backend set-up.
 */
package library.mv.com.mssdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltevio.backend.Backend;

import library.mv.com.mssdklibrary.adapter.BaseMaterialAdapter;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The theme list: the server's themes of the editor's material catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    @Test
    public void theThemeScreenListsTheServersThemes() throws Exception {
        // The backend has to be running before the activity is built, because setup() runs the
        // activity's creation.
        Backend.start();
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_ms_content);
        BaseMaterialAdapter adapter = (BaseMaterialAdapter) list.getAdapter();
        // The list fills asynchronously, so the test waits for exactly two entries instead of
        // reading the adapter straight away.
        MSCreateActivityTest.waitFor(() -> adapter.getList().size() == 2);
        assertEquals("Holiday", ((ThemeInfo) adapter.getList().get(0)).getName());
        assertEquals("Sweet home", ((ThemeInfo) adapter.getList().get(1)).getName());
    }

    @Test
    public void theEditorsMoreListsTheThemesOfItsRatioInEveryCategory() throws Exception {
        Backend.start();
        // The screen is opened as from the editor, with extras asking for the themes of ratio 4.
        Intent more = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class).putExtra("isSetAspectRatio", true).putExtra("ratio", 4);
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, more).setup().get();
        BaseMaterialAdapter adapter = (BaseMaterialAdapter) ((RecyclerView) activity.findViewById(R.id.rv_ms_content)).getAdapter();
        MSCreateActivityTest.waitFor(() -> adapter.getList().size() == 2);
        // The first theme must carry the ratio value 31 its package supports.
        assertEquals(31, ((ThemeInfo) adapter.getList().get(0)).getSupportedAspectRatio());
    }

    @Test
    public void tappingDownloadOnAThemeFetchesItsPackageAndKeepsIt() throws Exception {
        onWifi();
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_ms_content);
        // the first row is a theme's once the server's list has arrived
        MSCreateActivityTest.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_music_use) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView state = row.findViewById(R.id.tv_music_use);
        // Before a download the row shows "下载". After a successful one the same TextView must read
        // "使用", so the reference is kept across the click.
        assertEquals("下载", state.getText().toString());

        row.findViewById(R.id.dv_item_theme_download).performClick();
        // The download finishes asynchronously, so completion is observed through the latest toast
        // rather than asserted right after the click.
        MSCreateActivityTest.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("使用", state.getText().toString());
        ThemeInfo theme = (ThemeInfo) ((BaseMaterialAdapter) list.getAdapter()).getList().get(0);
        // The material is looked up by the theme's server id, so the stored entry must be keyed by
        // that id.
        assertNotNull(DBMaterialFileHelper.getInstance().isHaveMaterialByID(theme.getId()));
        // kept with the ratios its package supports, which the editor's theme strip filters on
        assertEquals(31, DBMaterialFileHelper.getInstance().getDownLoadedMaterials(1).get(0).getSupportedAspectRatio());
    }

    /** The backend stand-in, reached over Wi-Fi (downloads ask for a network). */
    static void onWifi() {
        Backend.start();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager shadow now reports a connected Wi-Fi network as
        // active, so code that checks for a network before downloading goes ahead.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
