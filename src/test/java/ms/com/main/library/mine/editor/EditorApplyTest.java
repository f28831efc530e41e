/*
 * Walks the editor application from the intro screen through the two form steps, the agreement and
 * the audit. A draft saved through EditorDbHelper seeds the form, and the two step fragments are
 * read from EditorRegisterActivity's private fields by reflection. Later fragments are found by
 * scanning the fragment manager for one that is added and not hidden. Progress is confirmed by
 * asking a fresh MineController for the signed-in user's editor status. The statuses checked are 0
 * before anything is stored, 2 after step two, 3 under audit and 4 after a rejection.
 */
package ms.com.main.library.mine.editor;

import static ms.com.main.library.MineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.backend.MineRoutes;
import com.veltatix.personal.dto.EditorRegVideo;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.NewLoginActivity;
import com.veltatix.user.view.FlowLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.MineTestSupport;
import ms.com.main.library.R;
import ms.com.main.library.mine.controller.MineController;
import ms.com.main.library.mine.editor.db.EditorDbHelper;
import ms.com.main.library.mine.editor.dto.GetEditorInfoResp;
import ms.com.main.library.mine.mine.dto.EditorInfoResp;
import ms.com.main.library.mine.mine.interfaces.IGetEditorInfoCallBack;

/** Applying to be an editor: the introduction, the two form steps, the verification code, submitting and the audit. */
@RunWith(RobolectricTestRunner.class)
public class EditorApplyTest {

    /**
     * An eleven-digit number that gets a verification code; the form-check test pairs it with a
     * seven-digit number that gets none.
     */
    private static final String PHONE = "13800001111";
    /**
     * Each test sets this when it builds EditorRegisterActivity, and stepOne, stepTwo, shown and
     * editorStatus all read it, so they may only run after that.
     */
    private EditorRegisterActivity activity;

    @Before
    public void setUp() {
        MineTestSupport.signIn("applicant-1");
    }

    @Test
    public void aDraftWithThreeWorksIsSubmittedWithTheSentCodeAndGoesToAudit() throws Exception {
        // Three works is the count the form accepts; the form-check test shows that two are
        // refused.
        saveDraft(3);
        EditorIntroduceActivity intro = Robolectric.buildActivity(EditorIntroduceActivity.class).setup().get();
        intro.findViewById(R.id.tv_apply).performClick();
        // For a signed-in user the apply button starts the register activity, and its intent is
        // reused so the form opens with whatever extras the intro set.
        Intent form = shadowOf(intro).getNextStartedActivity();
        assertEquals(EditorRegisterActivity.class.getName(), form.getComponent().getClassName());
        activity = Robolectric.buildActivity(EditorRegisterActivity.class, form).setup().get();
        final FlowLinearLayout firstGroup = stepOne().getView().findViewById(R.id.field_fll_1);
        // The first tag group is expected to hold four tags, and the draft's tag must already be
        // marked as chosen in it.
        assertTrue(await(() -> firstGroup.getChildCount() == 4));
        assertTrue("the draft's tag shows as chosen", firstGroup.getChildAt(1).isSelected());

        stepOne().getView().findViewById(R.id.tv_next_step).performClick();
        final Fragment two = stepTwo();
        // Both checks are needed because the step two field can hold a fragment that is not yet
        // added, or added but hidden.
        assertTrue(await(() -> two.isAdded() && !two.isHidden()));
        ((EditText) two.getView().findViewById(R.id.et_editor_phonenum)).setText(PHONE);
        two.getView().findViewById(R.id.get_verficode).performClick();
        // The code the server stored for the number is read back from MineRoutes and typed in, so
        // the test never depends on its value.
        assertTrue(await(() -> MineRoutes.sentCode(PHONE) != null));
        ((EditText) two.getView().findViewById(R.id.tv_editor_code)).setText(MineRoutes.sentCode(PHONE));
        two.getView().findViewById(R.id.tv_next_step).performClick();

        assertTrue(await(() -> shown(EditorRegAgreementFragment.class) != null));
        // Status 2 is reported once step two's data is submitted and before the agreement is
        // accepted.
        assertEquals(2, editorStatus());

        shown(EditorRegAgreementFragment.class).getView().findViewById(R.id.tv_pay).performClick();
        assertTrue(await(() -> shown(EditorRegAuditFragment.class) != null));
        assertEquals("the application is under audit", 3, editorStatus());

        shown(EditorRegAuditFragment.class).getView().findViewById(R.id.tv_confirm).performClick();
        // Confirming the audit finishes both the register activity and the intro activity that
        // started it.
        assertTrue(activity.isFinishing() && intro.isFinishing());
    }

    @Test
    public void aRejectedApplicationResendsItsWorksAndGoesBackToAudit() throws Exception {
        // The server records applicant-1 as rejected with tag 2, works 21, 22 and 23 and error
        // type 3; the controller then reports status 4.
        MineRoutes.rejectApplication("applicant-1", "2", "21,22,23", 3, "作品不符合要求");
        assertEquals(4, editorStatus());
        // The extras mirror the rejected state: page 1, status 4, error type 3 and the rejection
        // reason.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorRegisterActivity.class)
                .putExtra(EditorRegisterActivity.PAGENUM, 1)
                .putExtra(EditorRegisterActivity.EDITOR_STATUS, 4)
                .putExtra(EditorRegisterActivity.EDITOR_ERR_TYPE, 3)
                .putExtra(EditorRegisterActivity.EDITOR_ERR_REASON, "作品不符合要求");
        activity = Robolectric.buildActivity(EditorRegisterActivity.class, intent).setup().get();
        final View one = stepOne().getView();
        // In the rejected state step one's button reads as a submit button instead of leading on
        // to step two.
        assertEquals("提交", ((TextView) one.findViewById(R.id.tv_next_step)).getText().toString());
        final FlowLinearLayout firstGroup = one.findViewById(R.id.field_fll_1);
        // The form is filled from the application the server holds, not from a local draft: the
        // stored data's first work becomes 21, one of the rejected works, whereas saveDraft would
        // start at 11.
        assertTrue("the sent application fills the form", await(() -> firstGroup.getChildCount() == 4 && firstGroup.getChildAt(1).isSelected()
                && EditorDbHelper.getInstance().selectData() != null && EditorDbHelper.getInstance().selectData().getAsset_list().get(0).getAsset_id() == 21));

        // Submitting from step one goes straight to the audit fragment, skipping step two and the
        // agreement, and the status returns to 3.
        one.findViewById(R.id.tv_next_step).performClick();
        assertTrue(await(() -> shown(EditorRegAuditFragment.class) != null));
        assertEquals(3, editorStatus());
    }

    @Test
    public void aSignedOutReaderIsSentToSignInFirst() {
        // Once signed out, the apply button opens the login screen instead of the form.
        UserInfo.getUser().logout();
        EditorIntroduceActivity intro = Robolectric.buildActivity(EditorIntroduceActivity.class).setup().get();
        intro.findViewById(R.id.tv_apply).performClick();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formChecksStopEachStepAndAWrongCodeIsRefused() throws Exception {
        // Two works, one short of the three needed, so step one must refuse to move on.
        saveDraft(2);
        open(1);
        View one = stepOne().getView();
        assertTrue(await(() -> ((FlowLinearLayout) one.findViewById(R.id.field_fll_1)).getChildCount() > 0));
        // no error shows before the user asks for the next step
        assertEquals(View.GONE, one.findViewById(R.id.error_editor_works_1).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.error_editor_tags).getVisibility());
        // The checks run only on the click: the works error then shows, and step two is never
        // added.
        one.findViewById(R.id.tv_next_step).performClick();
        assertEquals("three works are needed", View.VISIBLE, one.findViewById(R.id.error_editor_works_1).getVisibility());
        assertFalse(stepTwo().isAdded());

        // The first activity is finished before a second is built in the same test; a three-work
        // draft lets the form open at page 2 directly.
        activity.finish();
        saveDraft(3);
        open(2);
        View two = stepTwo().getView();
        ((EditText) two.findViewById(R.id.et_editor_name)).setText("");
        ((EditText) two.findViewById(R.id.et_editor_phonenum)).setText("1380000");
        // An empty name, a seven-digit number and no code each have an error view, and all three
        // stay hidden until next is pressed.
        for (int id : new int[]{R.id.error_editor_name, R.id.error_editor_phonenum, R.id.error_editor_code}) {
            assertEquals(View.GONE, two.findViewById(id).getVisibility());
        }
        two.findViewById(R.id.tv_next_step).performClick();
        for (int id : new int[]{R.id.error_editor_name, R.id.error_editor_phonenum, R.id.error_editor_code}) {
            assertEquals(View.VISIBLE, two.findViewById(id).getVisibility());
        }
        // Asking for a code with the short number sends nothing, so the server holds no code for
        // it.
        two.findViewById(R.id.get_verficode).performClick();
        assertNull("a short number gets no code", MineRoutes.sentCode("1380000"));

        ((EditText) two.findViewById(R.id.et_editor_name)).setText("张三");
        ((EditText) two.findViewById(R.id.et_editor_phonenum)).setText(PHONE);
        ((EditText) two.findViewById(R.id.tv_editor_code)).setText("000000");
        // With valid fields but the code 000000, which was never sent, the server refuses, its
        // message shows as a toast, and no agreement fragment appears.
        two.findViewById(R.id.tv_next_step).performClick();
        assertTrue(await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shown(EditorRegAgreementFragment.class));
        // Status 0 confirms that the refused submit stored nothing for applicant-1.
        assertEquals("nothing was stored", 0, editorStatus());
    }

    /**
     * Writes a complete local draft with tag 2 and works numbered from 11, so saveDraft(3) gives
     * ids 11, 12 and 13. The register activity loads this draft when it opens.
     */
    private void saveDraft(int works) {
        GetEditorInfoResp draft = new GetEditorInfoResp();
        draft.setTag_ids("2");
        List<EditorRegVideo> videos = new ArrayList<>();
        for (int i = 0; i < works; i++) {
            videos.add(new EditorRegVideo(11 + i, ""));
        }
        draft.setAsset_list(videos);
        draft.setReal_name("张三");
        draft.setId_number("110101199001011234");
        draft.setId_card_positive("http://127.0.0.1:8080/idcard/front.jpg");
        draft.setId_card_hand("http://127.0.0.1:8080/idcard/hand.jpg");
        EditorDbHelper.getInstance().updateEditor(draft);
    }

    /**
     * Builds the register activity at the given page with status 0 and error type 0, the values of
     * a first application.
     */
    private void open(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorRegisterActivity.class)
                .putExtra(EditorRegisterActivity.PAGENUM, page)
                .putExtra(EditorRegisterActivity.EDITOR_STATUS, 0)
                .putExtra(EditorRegisterActivity.EDITOR_ERR_TYPE, 0);
        activity = Robolectric.buildActivity(EditorRegisterActivity.class, intent).setup().get();
    }

    private Fragment stepOne() {
        return field("mEditorRegStepOneFragment");
    }

    private Fragment stepTwo() {
        return field("mEditorRegStepTwoFragment");
    }

    /**
     * Reads a private fragment field of the current activity; a missing field fails the test as an
     * AssertionError instead of a checked exception.
     */
    private Fragment field(String name) {
        try {
            java.lang.reflect.Field f = EditorRegisterActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return (Fragment) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first fragment of the type that is both added and visible, or null, which the
     * waits treat as not yet shown.
     */
    private Fragment shown(Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** The signed-in user's editor status, as the mine tab's controller reads it. */
    private int editorStatus() throws Exception {
        // -1 means no reply yet and -2 a failed request, so await ends on either; a failure then
        // returns -2, which no status assert accepts.
        final int[] status = {-1};
        // A new controller bound to the current activity is made per call, so each read asks the
        // server for its latest state.
        MineController controller = new MineController(activity);
        controller.setGetEditorInfoCallBack(new IGetEditorInfoCallBack() {
            @Override
            public void getSuccess(EditorInfoResp resp) {
                status[0] = resp.getStatus();
            }

            @Override
            public void getFail(String msg, int code, int errNo) {
                status[0] = -2;
            }
        });
        controller.getEditorState();
        assertTrue(await(() -> status[0] != -1));
        return status[0];
    }
}
