/*
 * Checks the team card on the mine tab for a signed-in user. openAsTeamMember signs a new user up,
 * creates a team for that user through MineRoutes.createTeam and sets end_time and team_type on
 * the returned JSONObject. It then opens the fragment, which shows those values. The tests wait
 * for the team name to appear, then check which team rows are visible and the expiry text. The
 * last test uses a user with no team and checks that none of the team or application rows is
 * shown.
 */
package com.ms.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.soltevio.backend.MineRoutes;
import com.soltevio.video360.R;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mine tab's team card: a signed-in team member sees the team, a trial team says when its trial is over. */
@RunWith(RobolectricTestRunner.class)
public class MineTeamCardTest {

    @Test
    public void aTeamMemberSeesTheTeamCard() {
        // A formal team (type 1) whose end date lies ahead: the second card row shows, the first
        // and the trial label are GONE, and the hyphenated date appears with dots before the
        // expiry suffix.
        View page = openAsTeamMember("13800026001", "融媒体小组", "2027-12-31", 1);
        TextView name = page.findViewById(R.id.media_name);
        assertTrue(UserTestSupport.waitFor(() -> "融媒体小组".equals(name.getText().toString())));
        assertEquals(View.VISIBLE, page.findViewById(R.id.media_rl_two).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.media_rl_one).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_media_trial).getVisibility());
        assertEquals("2027.12.31到期", ((TextView) page.findViewById(R.id.tv_media_overdue)).getText().toString());
    }

    @Test
    public void aTrialTeamPastItsEndShowsTheTrialAsOver() {
        // A trial team (type 2) whose end date has passed shows the trial label, and the expiry
        // line reads as an ended trial.
        View page = openAsTeamMember("13800026002", "试用小组", "2020-01-31", 2);
        TextView name = page.findViewById(R.id.media_name);
        assertTrue(UserTestSupport.waitFor(() -> "试用小组".equals(name.getText().toString())));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_media_trial).getVisibility());
        assertEquals("试用已到期", ((TextView) page.findViewById(R.id.tv_media_overdue)).getText().toString());
    }

    @Test
    public void aUserWithoutATeamSeesNoTeamRows() {
        UserTestSupport.signUp("13800026003", "secret123");
        UserTestSupport.signIn("13800026003", "secret123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineNewFragment mine = new MineNewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        View page = mine.getView();
        // The works row being shown marks that the signed-in header has been applied; only then
        // are the team rows checked, since isShown also looks at ancestors.
        assertTrue(UserTestSupport.waitFor(() -> page.findViewById(R.id.ll_works).isShown()));
        for (int id : new int[]{R.id.media_rl_two, R.id.media_rl_one, R.id.tv_go_team, R.id.rl_go_team, R.id.ll_team_size,
                R.id.ll_apply_request, R.id.ll_apply_request_two, R.id.tv_go_apply, R.id.rl_go_apply}) {
            // The row's resource entry name is the assertion message, so a failure names the row
            // that was visible.
            assertFalse(page.getResources().getResourceEntryName(id), page.findViewById(id).isShown());
        }
    }

    /** Signs a new user up and in, makes the user the owner of a team of the given type (1 formal, 2 trial), opens the mine tab. */
    private static View openAsTeamMember(String phone, String teamName, String endDate, int teamType) {
        UserTestSupport.signUp(phone, "secret123");
        UserTestSupport.signIn(phone, "secret123");
        // The team is created with this user's id, so the sign-in must have succeeded first.
        assertTrue(UserInfo.getUser().isLogin());
        // Only the user id and the team name vary; the other arguments are the same for every
        // test.
        JSONObject team = MineRoutes.createTeam(UserInfo.getUser().getUserId(), "队长", teamName, new int[]{3, 1, 0}, 1);
        // These two fields overwrite what createTeam set, before the fragment is opened and asks
        // for the team.
        team.put("end_time", endDate);
        team.put("team_type", teamType);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineNewFragment mine = new MineNewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        return mine.getView();
    }
}
