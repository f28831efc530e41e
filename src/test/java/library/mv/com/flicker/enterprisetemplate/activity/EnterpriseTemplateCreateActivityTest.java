/*
 * Walks a company member through making an enterprise template: the area list, ratio choice, the
 * block editor, the media picker and back, then the music screen. Each screen is built from the
 * intent the previous one started, which the next helper finds. The create controller is paused
 * and stopped while the picker runs, then restarted and resumed, so its lifecycle follows a real
 * return. tap sends an actual touch sequence to select a block. The SAX parser factory is
 * installed for the run and removed in tearDown.
 */
package library.mv.com.flicker.enterprisetemplate.activity;

import static library.mv.com.flicker.BackendSupport.signIn;
import static library.mv.com.flicker.BackendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.soltevio.device.AndroidSaxParserFactory;
import com.soltevio.video360.R;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;

import library.mv.com.flicker.enterprisetemplate.adapter.EnterpriseTemplateAdapter;
import library.mv.com.flicker.enterprisetemplate.fragment.EnterpriseTemplateFragment;
import library.mv.com.mssdklibrary.MediaActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** An enterprise template made by a company member: its blocks are filled from the picker, then on to the music. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTemplateCreateActivityTest {

    /**
     * Runs after each test, including a failed one, so the installed parser factory does not carry
     * over into other tests.
     */
    @After
    public void tearDown() {
        AndroidSaxParserFactory.uninstall();
    }

    @Test
    public void aCompanyMemberFillsABlockThroughThePickerAndGoesOnToTheMusic() throws Exception {
        signIn("u1", "t1");
        UserInfoResp info = UserInfo.getUser().getUserInfo();
        info.is_company_member = true;
        UserInfo.getUser().updateUserInfo(info);
        // One picture on the device gives the picker something to list; the parser factory
        // installed next stays until tearDown.
        MediaActivityTest.phoneWithOnePicture();
        AndroidSaxParserFactory.install();

        // 制作 on the first template, then 9:16 > 下一步
        EnterpriseAreaActivity area = Robolectric.buildActivity(EnterpriseAreaActivity.class).setup().get();
        EnterpriseTemplateAdapter templates = null;
        for (Fragment f : area.getSupportFragmentManager().getFragments()) {
            if (f instanceof EnterpriseTemplateFragment) {
                templates = (EnterpriseTemplateAdapter) ((RecyclerView) f.getView().findViewById(R.id.home_active_rv)).getAdapter();
            }
        }
        // A final copy, because a lambda cannot capture the reassigned local templates.
        EnterpriseTemplateAdapter list = templates;
        assertTrue(waitFor(() -> list.getList().size() == 1));
        // The show page is built directly from the first template's DTO instead of tapping its
        // row.
        Intent show = new Intent(area, EnterpriseTemplateShowActivity.class).putExtra("template_dto", list.getList().get(0));
        Activity page = Robolectric.buildActivity(EnterpriseTemplateShowActivity.class, show).setup().get();
        page.findViewById(R.id.template_create_tv).performClick();
        Activity ratio = Robolectric.buildActivity(EnterpriseTemplateRatioSelectedActivity.class,
                next(page, EnterpriseTemplateRatioSelectedActivity.class)).setup().get();
        // left_rl is the ratio option chosen before next_step_tv is clicked.
        ratio.findViewById(R.id.left_rl).performClick();
        ratio.findViewById(R.id.next_step_tv).performClick();
        // The controller is kept, not only its activity, so the create screen's lifecycle can be
        // driven around the picker.
        ActivityController<EnterpriseTemplateCreateActivity> create = Robolectric.buildActivity(
                EnterpriseTemplateCreateActivity.class, next(ratio, EnterpriseTemplateCreateActivity.class)).setup();
        RecyclerView blocks = create.get().findViewById(R.id.material_rv);
        // The template's five blocks arrive asynchronously.
        assertTrue(waitFor(() -> blocks.getAdapter().getItemCount() == 5));

        // 选择图片/视频 > the picture > 插入, which stands on the screen
        create.get().findViewById(R.id.ll_ms_select_picvideo).performClick();
        Activity picker = Robolectric.buildActivity(EnterpriseMediaActivity.class, next(create.get(), EnterpriseMediaActivity.class)).setup().get();
        // The create screen is paused and stopped while the picker is in front, as on a real
        // launch.
        create.pause().stop();
        RecyclerView media = picker.findViewById(R.id.rv_ms_media_content);
        // Two rows are awaited, and the icon in child 1 is tapped.
        assertTrue(waitFor(() -> media.getChildCount() == 2));
        media.getChildAt(1).findViewById(R.id.imv_media_icon).performClick();
        Activity pick = Robolectric.buildActivity(EnterpriseVideoPicActivity.class, next(picker, EnterpriseVideoPicActivity.class)).setup().get();
        View insert = pick.findViewById(R.id.insert_video_pic_tv);
        // Polled until the insert button is laid out with a visible area on screen.
        assertTrue(waitFor(() -> insert.getGlobalVisibleRect(new Rect())));
        insert.performClick();
        // Inserting finishes the preview screen.
        assertTrue(pick.isFinishing());
        // Back on the create screen, its five rows are awaited until they are laid out again.
        create.restart().resume();
        View nextStep = create.get().findViewById(R.id.next_step_tv);
        assertTrue(waitFor(() -> blocks.getChildCount() == 5));

        // the other three blocks go: block 2 is tapped, then 删除 > 确定 three times
        tap(blocks.findViewHolderForAdapterPosition(1).itemView);
        for (int i = 0; i < 3; i++) {
            // Next stays disabled while the count is five, four or three; three deletions bring it
            // to two.
            assertTrue(!nextStep.isEnabled());
            create.get().findViewById(R.id.delete_material_tv).performClick();
            // Each delete opens a confirmation dialog, and its OK is clicked on the most recent
            // one.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        }
        assertEquals(2, blocks.getAdapter().getItemCount());
        // With two blocks left, next step becomes enabled.
        assertTrue(nextStep.isEnabled());
        nextStep.performClick();
        // Only checks that the music screen is started; it is never built.
        next(create.get(), EnterpriseAddMusicCreateActivity.class);
    }

    /** The next screen that the activity starts, once it is of the given class. */
    private static Intent next(Activity activity, Class<?> screen) {
        // Some screens start the next one only after asynchronous work, so the queue is polled;
        // peek leaves the intent in place.
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && screen.getName().equals(next.getComponent().getClassName());
        }));
        // Takes the matched intent off the queue, so a later call on the same activity sees only
        // later starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A finger's tap in the middle of the view. */
    private static void tap(View view) {
        // The centre is in the view's own coordinates, for example 540 by 60 for a 1080 by 120
        // row.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Both events use down time 0 and the same point, so they form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN, well short of a long press, so it counts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view posts its click when the touch ends, so the main looper is drained for the click
        // to run before the caller goes on.
        ShadowLooper.idleMainLooper();
    }
}
