/*
 * Creates teams on the server through MineRoutes and opens MyTeamActivity as member-2. The first
 * test checks the team name, the count of members against places, and that the owner leads the
 * list as manager. The second shows the empty state when member-2 is in no team.
 */
package ms.com.main.library.mine.team;

import static ms.com.main.library.MineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltevio.backend.MineRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ms.com.main.library.MineTestSupport;
import ms.com.main.library.R;
import ms.com.main.library.mine.team.adapter.MyTeamAdapter;
import ms.com.main.library.mine.team.dto.MyTeamMemberItem;

/** The team page: the signed-in member's team, its free places and members, from the server. */
@RunWith(RobolectricTestRunner.class)
public class MyTeamActivityTest {

    @Before
    public void setUp() {
        MineTestSupport.signIn("member-2");
    }

    @Test
    public void aMemberSeesTheTeamItsFreePlacesAndItsMembers() throws Exception {
        // createTeam returns a JSON object whose team_id is then used for both joins.
        String teamId = MineRoutes.createTeam("owner-1", "队长", "剪辑小组", new int[]{3, 1, 0}, 2).getString("team_id");
        assertTrue(MineRoutes.joinTeam(teamId, "member-2", "队员", 1));
        assertFalse("no super place is left", MineRoutes.joinTeam(teamId, "member-3", "队员3", 2));

        MyTeamActivity activity = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        final MyTeamAdapter adapter = (MyTeamAdapter) ((RecyclerView) activity.findViewById(R.id.rv_team)).getAdapter();
        // The list holds two members, owner-1 and member-2, because member-3's join was refused.
        assertTrue(await(() -> adapter.getList().size() == 2));
        assertEquals("剪辑小组", ((TextView) activity.findViewById(R.id.tv_team_name)).getText().toString());
        assertEquals("团队成员2/4", ((TextView) activity.findViewById(R.id.tv_team_num)).getText().toString());
        MyTeamMemberItem owner = adapter.getList().get(0);
        assertEquals("owner-1", owner.getUser_id());
        // An ismanage value of 1 marks owner-1 as the manager at the head of the list.
        assertEquals(1, owner.getIsmanage());
    }

    @Test
    public void withoutATeamTheNoDataStateShows() throws Exception {
        // A team exists, but member-2 is not in it, so the list hides and the state view shows.
        MineRoutes.createTeam("owner-1", "队长", "别的团队", new int[]{3, 1, 0}, 2);
        MyTeamActivity activity = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        final View list = activity.findViewById(R.id.rv_team);
        assertTrue(await(() -> list.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_state).getVisibility());
    }
}
