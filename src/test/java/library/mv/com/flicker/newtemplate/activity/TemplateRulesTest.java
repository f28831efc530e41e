/*
 * Checks three rules of the template screens against the backend the tests sign in to: the
 * preview's paging, the refusal of an enterprise template to a user who is not a company member,
 * and the deleted flag on templates the server returns. The first two build
 * TemplatePreShowListActivity from hand-made intents, with the preview helper supplying the paging
 * extras. The third calls TemplateController directly and collects what its callback delivers.
 */
package library.mv.com.flicker.newtemplate.activity;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.soltevio.video360.R;

import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.newtemplate.controller.TemplateController;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.interfaces.IGetTemplatesLoaCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The rules under the template screens: paging the preview, the enterprise gate, deleted templates. */
@RunWith(RobolectricTestRunner.class)
public class TemplateRulesTest {

    @Test
    public void thePreviewFetchesTheNextPageNearItsEndUntilAPageIsShortOrEmpty() throws Exception {
        signIn("u1", "t1");
        ViewPager first = preview(1).findViewById(R.id.viewpager);
        // page 1 holds the catalogue's four templates, fewer than a page of 20: it is fetched once,
        // paging stops and the five templates turn freely (the pager adds a page at each end)
        assertTrue(waitFor(() -> first.getAdapter().getCount() == 7));

        // Page 2 returns no templates, so the pager must keep only the one it was opened with.
        // There is no change to wait for, so the looper is idled fifty times with 20 ms pauses,
        // about one second, before the count is checked.
        ViewPager beyond = preview(2).findViewById(R.id.viewpager);
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, beyond.getAdapter().getCount());
    }

    @Test
    public void anEnterpriseTemplateIsForCompanyMembersOnly() throws Exception {
        // Unlike the caption panel test, the user here is never made a company member, so the
        // click must raise a dialog and leave the button's text at 立即使用.
        signIn("u1", "t1");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        EnterpriseTemplateDTO dto = new EnterpriseTemplateDTO();
        dto.setId("21");
        dto.setName("Company profile");
        dto.setPackage_url("http://127.0.0.1:8080/files/material21.zip");
        // The enterprise template is passed on its own under newtemplatedto, not in a list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatePreShowListActivity.class);
        intent.putExtra("newtemplatedto", dto);
        intent.putExtra("fromWhere", 6);
        TemplatePreShowListActivity activity = Robolectric.buildActivity(TemplatePreShowListActivity.class, intent).setup().get();
        TextView use = activity.findViewById(R.id.video_create_tv);

        use.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("立即使用", use.getText().toString());
    }

    @Test
    public void templatesTheServerNoLongerHoldsComeBackDeleted() throws Exception {
        signIn("u1", "t1");
        // No screen is involved, so null is passed. The callback stores successes and ignores
        // failures, so a failure leaves answer empty and the wait fails.
        TemplateController controller = new TemplateController(null);
        List<NewTemplateDTO> answer = new ArrayList<>();
        controller.setmIGetTemplatesLoaCallBack(new IGetTemplatesLoaCallBack() {
            @Override
            public void getTempsSuccess(List<NewTemplateDTO> templates, int type) {
                answer.addAll(templates);
            }

            @Override
            public void getTempsdFail(String msg, int type, int operaType) {
            }
        });
        ArrayList<NewTemplateDTO> kept = new ArrayList<>();
        // Ids 3 and 99 are sent. The answer must keep that order: 3 comes back named New year with
        // isdel 0, and 99 comes back with isdel 1.
        for (String id : new String[]{"3", "99"}) {
            NewTemplateDTO dto = new NewTemplateDTO();
            dto.setId(id);
            kept.add(dto);
        }
        controller.getTemplatesState(kept);
        assertTrue(waitFor(() -> answer.size() == 2));
        assertEquals("New year", answer.get(0).getName());
        assertEquals(0, answer.get(0).getIsdel());
        assertEquals(1, answer.get(1).getIsdel());
    }

    /**
     * Opens the preview on one template whose id is 7 followed by the page number. isAddMore lets
     * it fetch more templates, and templatePage gives the catalogue page to ask for.
     */
    private static TemplatePreShowListActivity preview(int page) {
        NewTemplateDTO dto = new NewTemplateDTO();
        dto.setId("7" + page);
        dto.setName("Shown");
        ArrayList<NewTemplateDTO> list = new ArrayList<>();
        list.add(dto);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatePreShowListActivity.class);
        intent.putExtra("newtemplatedtolist", list);
        intent.putExtra("isAddMore", true);
        intent.putExtra("templatePage", page);
        return Robolectric.buildActivity(TemplatePreShowListActivity.class, intent).setup().get();
    }
}
