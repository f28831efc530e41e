/*
 * Shows the recommended users full screen in a horizontal list that snaps and opens at the user
 * tapped in the channel panel. startActivity packs the users as a JSON string plus a position, and
 * initParams reads them back. initView builds the list and the close button, then initData fills
 * the adapter and scrolls to the position, so it depends on both earlier steps having run. The
 * static dataList map is shared by all instances and is emptied when any instance is destroyed.
 */
package ms.com.main.library.mine.main.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.personal.channel.ChannelUserResp;
import com.veltatix.personal.channel.ExpertUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.utils.RecyclerFxSpace2;

import ms.com.main.library.R;

public class ChannelUserActivity extends BaseAcivity {
    private RecyclerView rv_channel_user_content;
    private ChannelUserListAdapter mAdapter;
    private List<ExpertUser> userList;
    private int user_list_position;
    private ImageView iv_close;
    private CenterLayoutManager manager;
    public static Map<String, ChannelUserResp> dataList = new HashMap<>();

    public static void startActivity(Context context, String data, int position) {
        Intent intent = new Intent(context, ChannelUserActivity.class);
        intent.putExtra("user_list", data);
        intent.putExtra("user_list_position", position);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
        // Missing or empty JSON leaves userList null, and a missing position defaults to 0, the
        // first user.
        String data = params.getString("user_list", "");
        user_list_position = params.getInt("user_list_position", 0);
        if (!TextUtils.isEmpty(data)) {
            userList = MSJsonUtils.getArrayData(data, ExpertUser.class);
        }
    }

    @Override
    public void initView() {
        super.initView();
        rv_channel_user_content = findViewById(R.id.rv_channel_user_content);
        iv_close = findViewById(R.id.iv_close);
        manager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_channel_user_content.setLayoutManager(manager);
        // Each fling stops with a single item snapped into place instead of scrolling freely.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(rv_channel_user_content);
        RecyclerFxSpace2 fxSpace2 = new RecyclerFxSpace2(DensityUtils.dp2px(this, 15), android.R.color.transparent, false);
        fxSpace2.setFirstLeftOffset(true);
        fxSpace2.setLastRightOffset(true);
        fxSpace2.setFirstOffset(DensityUtils.dp2px(this, 30));
        rv_channel_user_content.addItemDecoration(fxSpace2);
        mAdapter = new ChannelUserListAdapter(this);
        rv_channel_user_content.setAdapter(mAdapter);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        mAdapter.refreshList(userList);
        // Posted so the scroll runs after the RecyclerView has laid out the new items; the 22.5dp
        // offset places the target item that far from the start edge.
        rv_channel_user_content.post(new Runnable() {
            @Override
            public void run() {
                manager.scrollToPositionWithOffset(user_list_position,DensityUtils.dp2px(ChannelUserActivity.this,22.5f));
            }
        });
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_channel_user;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataList.clear();
    }
}
