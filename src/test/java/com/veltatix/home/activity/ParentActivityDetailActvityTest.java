/*
 * Seeds four videos spread over the ids "102", "104" and "105", then drives the contest page and
 * the video detail page. The first test opens the contest page with "102". It reads each ListView
 * row after the header as a SubActivityItem and flattens it to its name, its recommended video ids
 * and its challenge video id. The second test goes through pageOfLabel, which builds a detail page
 * for one video, taps its activity label and returns the class of the screen the tap starts. So
 * c1, tagged "102", must lead to the contest page, and s1, tagged "104", must lead to the plain
 * activity page.
 */
package com.veltatix.home.activity;

import static com.veltatix.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.device.Media;
import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.activity.dto.SubActivityItem;
import com.veltatix.home.activity.model.RecommendVideo;
import com.veltatix.home.hot.HotViewItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A contest's page lists its sub-activities with their videos; a video's activity label opens the page of its kind. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Media.Player.class, Media.Retriever.class})
public class ParentActivityDetailActvityTest {

    // Built again in setUp for every test; each page is launched from it, and its queue of started
    // intents is read back.
    private Activity host;

    @Before
    public void setUp() {
        Backend.start();
        FeedRoutes.reset();
        FeedRoutes.addUser("u1", "小明");
        // s1 and s2 share "104" and s3 alone has "105", which is why the expected rows group s2
        // and s1 together and leave s3 on its own.
        FeedRoutes.addVideo("s1", "u1", "老街", "1", "104", 0, null, null);
        FeedRoutes.addVideo("s2", "u1", "小巷", "1", "104", 0, null, null);
        FeedRoutes.addVideo("s3", "u1", "山顶", "2", "105", 0, null, null);
        FeedRoutes.addVideo("c1", "u1", "城市", "1", "102", 0, null, null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theContestListsItsSubActivitiesWithTheirVideos() throws Exception {
        ParentActivityDetailActvity.startActivity(host, "102", "", "", "我的城市", "102", "");
        ParentActivityDetailActvity page = Robolectric.buildActivity(ParentActivityDetailActvity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.list_activity);
        // the header, then a row for each sub-activity
        await(() -> list.getCount() == 3);

        List<String> shown = new ArrayList<>();
        // Starts at 1 because position 0 holds the header, not a SubActivityItem, and the cast
        // would fail on it.
        for (int i = 1; i < list.getCount(); i++) {
            SubActivityItem sub = (SubActivityItem) list.getItemAtPosition(i);
            List<String> videos = new ArrayList<>();
            for (RecommendVideo v : sub.recommendVideoList) {
                videos.add(v.assetId);
            }
            // For the first row this gives the name, then "[s2, s1]", then "s2" with nothing
            // between them, which matches the first entry of the expected string.
            shown.add(sub.name + videos + sub.challenge_video_info.id);
        }
        // none praised: newest first, and the newest leads the challenge
        assertEquals("[街头巷尾[s2, s1]s2, 山海之间[s3]s3]", shown.toString());
    }

    @Test
    public void aVideosActivityLabelOpensTheContestPageOrThePlainActivityPage() throws Exception {
        assertEquals(ParentActivityDetailActvity.class.getName(), pageOfLabel("c1"));
        assertEquals(CommonActivityDetailActvity.class.getName(), pageOfLabel("s1"));
    }

    // Wraps the single video in a one-item id list, launches the detail page from the host with
    // that list, then builds the page from the queued intent.
    private String pageOfLabel(String assetId) throws Exception {
        HotViewItem item = new HotViewItem();
        item.assetId = assetId;
        List<IDetailReq> ids = new ArrayList<>();
        ids.add(item);
        VideoDetailActivity.startActivity(host, ids, assetId, 1, "1");
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        TextView label = detail.findViewById(R.id.video_activity_des);
        // Waits for the leading "#" so the label holds the loaded activity text before it is
        // tapped.
        await(() -> label.getText().toString().startsWith("#"));
        label.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // Finishes the detail page so the second call, which builds a new one, does not leave an
        // earlier page running.
        detail.finish();
        return next.getComponent().getClassName();
    }
}
