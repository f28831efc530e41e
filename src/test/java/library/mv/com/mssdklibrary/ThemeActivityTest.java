package library.mv.com.mssdklibrary;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.soltevio.backend.Backend;

import library.mv.com.mssdklibrary.adapter.BaseMaterialAdapter;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The theme list: the server's themes of the editor's material catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    @Test
    public void theThemeScreenListsTheServersThemes() throws Exception {
        Backend.start();
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_ms_content);
        BaseMaterialAdapter adapter = (BaseMaterialAdapter) list.getAdapter();
        MSCreateActivityTest.waitFor(() -> adapter.getList().size() == 2);
        assertEquals("Holiday", ((ThemeInfo) adapter.getList().get(0)).getName());
        assertEquals("Sweet home", ((ThemeInfo) adapter.getList().get(1)).getName());
    }
}
