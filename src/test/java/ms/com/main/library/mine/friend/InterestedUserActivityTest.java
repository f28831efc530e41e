/*
 * Signs up two users, signs in as the second and opens InterestedUserActivity. It then waits until
 * the recommended list holds the first user and not the signed-in one.
 */
package ms.com.main.library.mine.friend;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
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
        // The names are rebuilt on every poll, so an earlier partial list cannot linger. The
        // expected names end in the last four digits of each phone number, so the user 13800047401
        // appears as the name ending in 7401.
        assertTrue(UserTestSupport.waitFor(() -> {
            names.clear();
            for (Object item : ((InterestedUserAdapter) list.getAdapter()).getList()) {
                names.add(((InterestedUserItem) item).getUser_name());
            }
            return names.contains("用户7401") && !names.contains("用户7402");
        }));
    }
}
