/*
 * Tests the task list against the local backend for a fresh, signed-in account. The screen is
 * built so the list loads, but claims go through a separate TaskListModel. Its callback records
 * each outcome in order, so the test sees the backend's answers directly. The first test expects
 * one successful sign-in claim, a refused repeat and a refused unfinished task. The second claims
 * through the model first, then taps the row that still offers the claim and expects a failure
 * toast each time.
 */
package com.veltatix.user.tasklist;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.tasklist.dto.TaskReceiveRes;
import com.veltatix.user.tasklist.interfaces.IReceiveCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The task list: a done task's reward is claimed once; an unfinished one can't be claimed. */
@RunWith(RobolectricTestRunner.class)
public class TaskListActivityTest {

    @Test
    public void theSignInRewardIsClaimedOnceAndAnUnfinishedTaskNotAtAll() {
        UserTestSupport.signUp("13800006001", "secret123");
        UserTestSupport.signIn("13800006001", "secret123");
        TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        RecyclerView list = tasks.findViewById(R.id.taskRecyclerView);
        TextView credits = tasks.findViewById(R.id.mission_sum_tv);
        // Seven tasks load for a new account, and its credit total starts at zero.
        assertTrue(UserTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7));
        assertEquals("0", credits.getText().toString());

        List<String> results = new ArrayList<>();
        TaskListModel model = new TaskListModel();
        model.setReceiveCallBack(new IReceiveCallBack() {
            @Override
            public void receiveSuccess(TaskReceiveRes res, int requestType) {
                // Records a success as the reward and the new total, for example +10=10 for ten
                // credits added to zero.
                results.add("+" + res.getCredits() + "=" + res.getCur_credits());
            }

            @Override
            public void receiveFail(String msg, int requestType, int errorCode) {
                results.add(msg);
            }
        });
        // Each receive is awaited before the next one, so results keep request order; the first
        // two calls are the same claim, so the second must be refused.
        model.receive(1, 1, TaskListModel.sign_in);
        assertTrue(UserTestSupport.waitFor(() -> results.size() == 1));
        model.receive(1, 1, TaskListModel.sign_in);
        assertTrue(UserTestSupport.waitFor(() -> results.size() == 2));
        model.receive(2, 1, TaskListModel.release_video);
        assertTrue(UserTestSupport.waitFor(() -> results.size() == 3));
        // In order: the first claim adds 10 to reach 10, the repeat is refused as already claimed,
        // and the video task is refused as not finished.
        assertEquals("[+10=10, 奖励已领取, 任务未完成]", results.toString());
    }

    @Test
    public void aFailedClaimCanBeTappedAgain() {
        UserTestSupport.signUp("13800006002", "secret123");
        UserTestSupport.signIn("13800006002", "secret123");
        TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        RecyclerView list = tasks.findViewById(R.id.taskRecyclerView);
        assertTrue(UserTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7));
        // the sign-in reward shown as claimable is claimed elsewhere meanwhile, so its claim here fails
        List<String> results = new ArrayList<>();
        // A separate model sends the claim, so the screen's own list is not told of it.
        TaskListModel model = new TaskListModel();
        model.setReceiveCallBack(new IReceiveCallBack() {
            @Override
            public void receiveSuccess(TaskReceiveRes res, int requestType) {
                results.add("+" + res.getCredits());
            }

            @Override
            public void receiveFail(String msg, int requestType, int errorCode) {
                results.add(msg);
            }
        });
        model.receive(1, 1, TaskListModel.sign_in);
        assertTrue(UserTestSupport.waitFor(() -> results.size() == 1));

        // The first row still reads as claimable because the list was loaded before the model
        // claimed its reward.
        TextView claim = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_btn);
        assertEquals("领取", claim.getText().toString());
        // each tap sends the claim again and tells of its failure
        for (int tap = 0; tap < 2; tap++) {
            // Counting toasts before each tap makes the wait require a new toast, not the one the
            // previous tap left.
            int shown = ShadowToast.shownToastCount();
            claim.performClick();
            assertTrue(UserTestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown && "领取失败".equals(ShadowToast.getTextOfLatestToast())));
        }
    }
}
