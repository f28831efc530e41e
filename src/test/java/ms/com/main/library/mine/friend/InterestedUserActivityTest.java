/*
 * Robolectric tests of InterestedUserActivity against the backend, with accounts made through
 * UserTestSupport. Each test signs up two numbers, signs in as the second and builds the screen,
 * whose RecyclerView holds an InterestedUserAdapter. The first polls the adapter's list until the
 * other user is recommended and the signed-in one is not. The second taps follow on the other
 * user's row, empties the list at once, and waits until the contact table is empty.
 */
package ms.com.main.library.mine.friend;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltatix.home.follow.db.ContactDbHelper;
import com.veltatix.home.follow.model.dto.ContactUserItem;

import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ms.com.main.library.R;

/** Users to follow: the server recommends the users the signed-in user does not follow, signed-up ones among them. */
@RunWith(RobolectricTestRunner.class)
public class InterestedUserActivityTest {

    @Test
    public void aSignedUpUserIsRecommendedToAnother() {
        UserTestSupport.signUp("13800047401", "secret123");
        UserTestSupport.signUp("13800047402", "secret123");
        UserTestSupport.signIn("13800047402", "secret123");
        InterestedUserActivity screen = Robolectric.buildActivity(InterestedUserActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.content_list);
        List<String> names = new ArrayList<>();
        // names is rebuilt on each poll because the list can change between polls; a new account
        // is named 用户 plus the last four digits of its number, hence 用户7401.
        assertTrue(UserTestSupport.waitFor(() -> {
            names.clear();
            for (Object item : ((InterestedUserAdapter) list.getAdapter()).getList()) {
                names.add(((InterestedUserItem) item).getUser_name());
            }
            return names.contains("用户7401") && !names.contains("用户7402");
        }));
    }

    @Test
    public void aFollowEndsWhenTheListWasRefreshedWithoutTheUserBeforeTheReply() {
        UserTestSupport.signUp("13800047411", "secret123");
        UserTestSupport.signUp("13800047412", "secret123");
        UserTestSupport.signIn("13800047412", "secret123");
        InterestedUserActivity screen = Robolectric.buildActivity(InterestedUserActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.content_list);
        InterestedUserAdapter adapter = (InterestedUserAdapter) list.getAdapter();
        // A one-element array lets the lambda record the position it finds.
        int[] at = {-1};
        UserTestSupport.await(() -> {
            for (int i = 0; i < adapter.getList().size(); i++) {
                if ("用户7411".equals(adapter.getList().get(i).getUser_name())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        String followed = adapter.getList().get(at[0]).getUser_id();
        // findViewHolderForAdapterPosition returns null for a position that has no bound view, so
        // the row is scrolled into view first.
        list.scrollToPosition(at[0]);
        UserTestSupport.await(() -> list.findViewHolderForAdapterPosition(at[0]) != null);
        View row = list.findViewHolderForAdapterPosition(at[0]).itemView;
        // the followed user is among the phone's contacts, which a finished follow drops
        ContactUserItem contact = new ContactUserItem();
        contact.setUser_id(followed);
        ContactDbHelper.getInstance().inserts(Collections.singletonList(contact));

        row.findViewById(R.id.is_follow).performClick();
        // The list loses the followed user before the follow's reply arrives; the reply must still
        // be handled and the contact dropped.
        adapter.refreshList(new ArrayList<>());
        UserTestSupport.await(() -> ContactDbHelper.getInstance().selectAll().isEmpty());
    }
}
