/*
 * Drives the enterprise template flow under Robolectric: sign in, wait for the area's template
 * list, open the first template's show page, then its create screen, where a caption is typed and
 * its style panel is used. Robolectric records started activities but never launches them, so each
 * next activity is built by hand from the intent the previous screen queued, and every step
 * depends on the one before it. The SAX parser factory is installed inside the test and removed by
 * tearDown. The classes listed in the Config replace their Android counterparts for the whole run.
 */
package library.mv.com.flicker.enterprisetemplate.controller;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meicam.sdk.NvsTimelineCaption;
import com.soltevio.device.AndroidSaxParserFactory;
import com.soltevio.device.Media;
import com.soltevio.device.Phone;
import com.soltevio.video360.R;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;

import library.mv.com.flicker.enterprisetemplate.activity.EnterpriseAreaActivity;
import library.mv.com.flicker.enterprisetemplate.activity.EnterpriseTemplateCreateActivity;
import library.mv.com.flicker.enterprisetemplate.activity.EnterpriseTemplateShowActivity;
import library.mv.com.flicker.enterprisetemplate.adapter.EnterpriseTemplateAdapter;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.enterprisetemplate.fragment.EnterpriseTemplateFragment;
import library.mv.com.flicker.enterprisetemplate.view.EnterpriseEditCaptionLayout;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The caption style panel on an enterprise template's create screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Media.Player.class, Media.Retriever.class, Phone.Keyboard.class, Phone.PhoneDisplay.class})
public class CaptionManagerTest {

    // Runs after every test, whether it passed or failed, so the parser factory installed during
    // the test is not left in place for later tests in the same process.
    @After
    public void tearDown() {
        AndroidSaxParserFactory.uninstall();
    }

    /**
     * A company member's caption on a block: the panel opens where the bottom area was, its 颜色
     * tab lists the colours, the chosen one goes on the caption and the tick closes the panel.
     */
    @Test
    public void aColourChosenInTheStylePanelGoesOnTheBlocksCaption() throws Exception {
        // Signs in before any activity is built, so every screen created afterwards starts with a
        // user in place.
        signIn("u1", "t1");
        AndroidSaxParserFactory.install();
        // setup() takes the activity through creation to a resumed, visible state, so its
        // fragments are attached by the time the loop reads them.
        EnterpriseAreaActivity area = Robolectric.buildActivity(EnterpriseAreaActivity.class).setup().get();
        EnterpriseTemplateAdapter adapter = null;
        // Takes the adapter from the template fragment's RecyclerView; if no such fragment is
        // attached, adapter stays null and the wait below throws a NullPointerException instead of
        // failing an assertion.
        for (Fragment f : area.getSupportFragmentManager().getFragments()) {
            if (f instanceof EnterpriseTemplateFragment) {
                adapter = (EnterpriseTemplateAdapter) ((RecyclerView) f.getView().findViewById(R.id.home_active_rv)).getAdapter();
            }
        }
        // Copied into an effectively final local because the lambda cannot capture adapter, which
        // is reassigned inside the loop.
        EnterpriseTemplateAdapter templates = adapter;
        // The list must reach exactly one template; a list of zero or two fails here.
        assertTrue(waitFor(() -> templates.getList().size() == 1));
        // Marks the signed-in user as a company member and passes the changed record back to
        // updateUserInfo, so later reads of the user see is_company_member set.
        UserInfoResp info = UserInfo.getUser().getUserInfo();
        info.is_company_member = true;
        UserInfo.getUser().updateUserInfo(info);
        // Storage permissions are granted on the shadow application before any screen that may
        // check them is created.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The first loaded template goes to the show page under template_dto, the same key the
        // create intent is read and built with below.
        Intent show = new Intent(area, EnterpriseTemplateShowActivity.class).putExtra("template_dto", templates.getList().get(0));
        EnterpriseTemplateShowActivity page = Robolectric.buildActivity(EnterpriseTemplateShowActivity.class, show).setup().get();
        page.findViewById(R.id.template_create_tv).performClick();
        assertTrue(waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        // The template is read back from the intent the show page queued, so the create screen
        // gets whatever the show page passed on.
        EnterpriseTemplateDTO template = (EnterpriseTemplateDTO) shadowOf(page).getNextStartedActivity().getSerializableExtra("template_dto");
        // VideoFlag 4 is added by hand because this intent is rebuilt rather than taken from the
        // show page.
        Intent create = new Intent(page, EnterpriseTemplateCreateActivity.class).putExtra("template_dto", template).putExtra("VideoFlag", 4);
        EnterpriseTemplateCreateActivity activity = Robolectric.buildActivity(EnterpriseTemplateCreateActivity.class, create).setup().get();
        // Advances the main looper by one second and runs the tasks due in that time, so delayed
        // setup on the create screen finishes before the clicks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Opens the caption input, types the text and confirms it; the one-second idles let the
        // caption exist before the style panel opens.
        activity.findViewById(R.id.ll_ms_create_select_font).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) activity.findViewById(R.id.et_caption_text)).setText("你好字幕");
        activity.findViewById(R.id.tv_caption_complete).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // each tab's content lies inside the panel, which stands where the bottom area was
        View panel = activity.findViewById(R.id.rl_ms_create_bottom_content);
        // The border tab is opened first and its width control must lie inside the panel; the
        // colour tab's list is then checked the same way.
        activity.findViewById(R.id.csi_caption_border).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(inside(activity.findViewById(R.id.ppv_caption_width), panel));
        activity.findViewById(R.id.csi_caption_color).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView colours = activity.findViewById(R.id.rv_color_content);
        assertTrue(inside(colours, panel));
        // The caption editor is the first child of ll_create_caption; its selected view's style
        // info holds the caption whose colour is compared.
        EnterpriseEditCaptionLayout editor = (EnterpriseEditCaptionLayout) ((ViewGroup) activity.findViewById(R.id.ll_create_caption)).getChildAt(0);
        NvsTimelineCaption caption = ((CaptionstyleInfo) editor.getSelectView().getBaseStyleInfo()).getmNvsTimelineCaption();
        // Only the red channel is compared, so the swatch at position 3 must differ from the
        // caption's current colour in red by more than 0.001.
        float before = caption.getTextColor().r;
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so
        // position 3 must be among the bound rows.
        colours.findViewHolderForAdapterPosition(3).itemView.performClick();
        ShadowLooper.idleMainLooper();
        float chosen = caption.getTextColor().r;
        assertNotEquals(before, chosen, 0.001f);

        // The tick must take the panel out of the hierarchy, leaving no submit button to find, and
        // show the font button again.
        activity.findViewById(R.id.iv_caption_style_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.findViewById(R.id.iv_caption_style_submit));
        assertTrue(activity.findViewById(R.id.ll_ms_create_select_font).isShown());
    }

    // Compares window positions of the two views: true only if the view is shown, has a height,
    // and its bottom edge is at or above the area's bottom edge. Example: an area at y 1200 with
    // height 700 ends at 1900; a view at y 1500 with height 300 ends at 1800 and passes, while one
    // at y 1700 ends at 2000 and fails.
    private static boolean inside(View view, View area) {
        int[] v = new int[2];
        int[] a = new int[2];
        view.getLocationInWindow(v);
        area.getLocationInWindow(a);
        return view.isShown() && view.getHeight() > 0 && v[1] + view.getHeight() <= a[1] + area.getHeight();
    }
}
