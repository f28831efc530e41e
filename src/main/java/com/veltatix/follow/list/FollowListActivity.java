/*
 * Screen that shows a follow list, built on MSListFragmentActivity, which loads pages through
 * getModel and renders them through getAdapter. Callers pass a title string resource and,
 * optionally, a user id to query. initParams reads both from the extras. initData falls back to
 * R.string.friend when no title was passed, and getModel falls back to the logged-in user's id
 * when no query id was given. Tapping a row opens that user's personal page.
 */
package com.veltatix.follow.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.follow.list.model.FollowItem;
import com.veltatix.follow.list.model.FollowListModel;
import com.veltatix.follow.list.model.FollowListResp;
import com.veltatix.message.ILoadDataModel;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.widget.MSListFragmentActivity;

import ms.refreshlibrary.utils.LogUtils;

public class FollowListActivity extends MSListFragmentActivity<FollowListResp> {
    private String queryUserId;
    private int title;
    /**
     * Extra keys shared by the startActivity overloads and initParams.
     */
    public static final String TITLEID = "titleId";
    public static final String QUERYUSERID = "queryUserId";

    /**
     *  查看关注的列表
     * @param activity 调用者
     * @param stringId 标题
     */
    public static void startActivity(Context activity, int stringId) {
        Intent intent = new Intent(activity, FollowListActivity.class);
        Bundle bundle = new Bundle();
        int identifier = stringId;
        bundle.putInt(TITLEID, identifier);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startActivity(Context activity, int stringId,String queryId) {
        Intent intent = new Intent(activity, FollowListActivity.class);
        Bundle bundle = new Bundle();
        int identifier = stringId;
        bundle.putInt(TITLEID, identifier);
        // queryId may be null or empty, in which case getModel queries the current user instead.
        bundle.putString(QUERYUSERID,queryId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void initParams(Bundle bundle) {
        LogUtils.i("UMActivity==onCreate");
        super.initParams(bundle);
        // 0 is the default when no title was passed; Android never assigns 0 as a resource id.
        title = bundle.getInt(TITLEID, 0);
        // Null when the one-argument startActivity was used.
        queryUserId=bundle.getString(QUERYUSERID);
    }

    @Override
    public void initData() {
        super.initData();
        if (title == 0) {
            title = R.string.friend;
        }
        getTitleText().setText(title);

    }

    @Override
    public void initListener() {
        super.initListener();
        content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The cast holds because getAdapter always supplies a FollowListAdapter, whose
                // items are FollowItem.
                FollowItem item = (FollowItem) adapter.getItem(position);
                PersonalPageActivity.startActivity(FollowListActivity.this, item.userName, item.userId, item.profilePhotoUrl, item.isEditor(), item.is_member,item.is_company_member);
            }
        });
    }


    @Override
    public ILoadDataModel getModel() {
        //1.初始化关注的Model，从请求服务器上获取数据
        FollowListModel model = new FollowListModel();
        //2.mode的生命周期管理
        model.setCallBackRef(this);
        //3.设置需要查询关注的用户id
        if (TextUtils.isEmpty(queryUserId)) {
            // The fallback id is written back to the field, so later reads see the resolved id
            // rather than an empty one.
            queryUserId = UserInfo.getUser().getUserId();
        }
        model.setQueryUserId(queryUserId);
        return model;
    }

    @Override
    public MSBaseAdapter getAdapter() {
        return new FollowListAdapter(this,getSupportFragmentManager());
    }
}
