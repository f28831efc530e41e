/*
 * Opens ChannelUserActivity with a JSON list of experts and a position, then checks the single
 * card it lays out. setUp seeds one expert with two works and approves that expert as an editor,
 * so the card's name, works slots and editor badge can each be checked. open makes the activity
 * visible and waits for exactly one card.
 */
package ms.com.main.library.mine.main.channel;

import static ms.com.main.library.MineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevio.backend.MineRoutes;
import com.veltatix.personal.PersonalPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ms.com.main.library.MineTestSupport;
import ms.com.main.library.R;

/** A channel's expert cards: each card loads the expert's profile and works from the server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelUserActivityTest {

    @Before
    public void setUp() {
        MineTestSupport.signIn("viewer-2");
        MineRoutes.addExpert("expert-1", "剪辑达人");
        MineRoutes.addExpertWork("601", "expert-1", "城市夜景", "");
        MineRoutes.addExpertWork("602", "expert-1", "雪山航拍", "");
        // Approving the expert as an editor is what the badge assertion depends on.
        MineRoutes.approveEditor("expert-1", "剪辑达人");
    }

    @Test
    public void theCardShowsTheExpertAndTheExpertsWorks() throws Exception {
        final View card = open("[{\"user_id\":\"expert-1\",\"user_name\":\"剪辑达人\"}]");
        final TextView name = card.findViewById(R.id.user_name);
        assertTrue(await(() -> "剪辑达人".equals(name.getText().toString())));
        // Two works fill slots one and two and leave slot three hidden; slot one shows the work
        // added second.
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_channel_number_2).getVisibility());
        assertEquals("雪山航拍", ((TextView) card.findViewById(R.id.channel_number_1_name)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.rl_channel_number_3).getVisibility());
        assertEquals("an editor wears the badge", View.VISIBLE, card.findViewById(R.id.slide_edtor).getVisibility());
    }

    @Test
    public void anUnknownExpertGivesTheServersMessage() throws Exception {
        // For an id the server does not know, the server's message shows in a custom toast layout,
        // so its text is read from toast_text and not from the toast itself.
        open("[{\"user_id\":\"nobody\",\"user_name\":\"无名\"}]");
        assertTrue(await(() -> {
            Toast toast = ShadowToast.getLatestToast();
            return toast != null && "用户不存在".equals(((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        }));
    }

    @Test
    public void aFailedReloadKeepsTheCardOpeningItsExpert() throws Exception {
        final View card = open("[{\"user_id\":\"expert-1\",\"user_name\":\"剪辑达人\"}]");
        final TextView name = card.findViewById(R.id.user_name);
        assertTrue(await(() -> "剪辑达人".equals(name.getText().toString())));
        // Clearing the server routes makes the next load fail, and resetting the toasts lets the
        // wait see only that failure's toast. Notifying the parent list's adapter rebinds the card
        // and triggers the reload.
        MineRoutes.reset();
        ShadowToast.reset();
        ((RecyclerView) card.getParent()).getAdapter().notifyDataSetChanged();
        assertTrue(await(() -> ShadowToast.getLatestToast() != null));

        // Even after the failed reload, tapping the name still opens the personal page of
        // expert-1.
        name.performClick();
        Intent page = shadowOf((Activity) card.getContext()).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("expert-1", page.getStringExtra("userId"));
    }

    private View open(String experts) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelUserActivity.class)
                .putExtra("user_list", experts).putExtra("user_list_position", 0);
        // visible() attaches the window, so the list lays out its child card and getChildAt(0)
        // returns it.
        ChannelUserActivity activity = Robolectric.buildActivity(ChannelUserActivity.class, intent).setup().visible().get();
        final RecyclerView list = activity.findViewById(R.id.rv_channel_user_content);
        assertTrue(await(() -> list.getChildCount() == 1));
        return list.getChildAt(0);
    }
}
