package ms.com.main.library.mine.friend;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
        View[] row = new View[1];
        UserTestSupport.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if ("用户7411".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.user_name)).getText())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        String followed = null;
        for (InterestedUserItem item : adapter.getList()) {
            if ("用户7411".equals(item.getUser_name())) {
                followed = item.getUser_id();
            }
        }
        // the followed user is among the phone's contacts, which a finished follow drops
        ContactUserItem contact = new ContactUserItem();
        contact.setUser_id(followed);
        ContactDbHelper.getInstance().inserts(Collections.singletonList(contact));

        row[0].findViewById(R.id.is_follow).performClick();
        adapter.refreshList(new ArrayList<>());
        UserTestSupport.await(() -> ContactDbHelper.getInstance().selectAll().isEmpty());
    }
}
