/*
 * Follows the enterprise area from the template list to a downloaded template. After signIn as u1
 * in team t1, the EnterpriseTemplateFragment is found among the activity's fragments. Its adapter
 * is polled until the server's single template arrives, and tapping that template starts the show
 * page. The user is then made a company member and given storage permissions. The create button is
 * expected to start the ratio screen with a DTO whose local file exists.
 */
package library.mv.com.flicker.enterprisetemplate.activity;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltevio.video360.R;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;

import library.mv.com.flicker.enterprisetemplate.adapter.EnterpriseTemplateAdapter;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.enterprisetemplate.fragment.EnterpriseTemplateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Enterprise templates: the recommended list from the server, a template's page, its download for a company member. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseAreaActivityTest {

    @Test
    public void theTemplateTabListsTheRecommendedEnterpriseTemplates() throws Exception {
        signIn("u1", "t1");
        EnterpriseAreaActivity activity = Robolectric.buildActivity(EnterpriseAreaActivity.class).setup().get();
        Fragment templates = null;
        // The fragment is found by type among the attached fragments; if several matched, the last
        // would be kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EnterpriseTemplateFragment) {
                templates = f;
            }
        }
        RecyclerView list = templates.getView().findViewById(R.id.home_active_rv);
        EnterpriseTemplateAdapter adapter = (EnterpriseTemplateAdapter) list.getAdapter();
        // The list fills asynchronously from the backend, so the adapter is polled rather than
        // read once.
        assertTrue(waitFor(() -> adapter.getList().size() == 1));
        assertEquals("Company profile", adapter.getList().get(0).getName());

        // a template opens its show page
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Laying out the list creates its child rows; child 0 is the only template.
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterpriseTemplateShowActivity.class.getName(), show.getComponent().getClassName());
        // The show page is built from the intent the list started, so it receives the template as
        // the list passed it.
        EnterpriseTemplateShowActivity page = Robolectric.buildActivity(EnterpriseTemplateShowActivity.class, show).setup().get();

        // a company member downloads the template with its licence, then picks the video's ratio
        UserInfoResp info = UserInfo.getUser().getUserInfo();
        info.is_company_member = true;
        // The changed flag is stored on the shared user before the create button is clicked.
        UserInfo.getUser().updateUserInfo(info);
        // Both storage permissions are granted on the application shadow before the click.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        page.findViewById(R.id.template_create_tv).performClick();
        // peek leaves the intent queued while the loop waits for the ratio screen to be the one
        // started.
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(page).peekNextStartedActivity();
            return next != null && EnterpriseTemplateRatioSelectedActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // getNextStartedActivity then takes that same intent, and the DTO is read from its
        // template_dto extra.
        EnterpriseTemplateDTO chosen = (EnterpriseTemplateDTO) shadowOf(page).getNextStartedActivity().getSerializableExtra("template_dto");
        // The download must have left a real file at the DTO's local path.
        assertTrue(new File(chosen.getLocalUrl()).isFile());
    }
}
