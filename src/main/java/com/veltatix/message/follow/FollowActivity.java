/*
 * List screen of fan entries backed by FansModel and FollowAdapter, opened with a title resource
 * and an optional user id. With no user id it shows the signed-in user's list and sends a read
 * marker for message type 4. A newly created instance finishes the one held in the static
 * mActivity, so only the newest stays open. On destroy it stores its creation time as the fans
 * read time. If finishing would leave no activity of the app, it launches the start screen first.
 */
package com.veltatix.message.follow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.follow.fans.FollowAdapter;
import com.veltatix.follow.fans.model.FansItem;
import com.veltatix.follow.fans.model.FansModel;
import com.veltatix.follow.fans.model.FansResp;
import com.veltatix.message.MessageModel;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.util.MsgTimeSpUtils;
import com.veltatix.widget.MSListFragmentActivity;

import ms.refreshlibrary.utils.LogUtils;

public class FollowActivity extends MSListFragmentActivity<FansResp> {


    /**
     * Bundle keys for the title string resource and for the user whose list is shown.
     */
    public static final String TITLEID = "titleId";
    public static final String QUERYUSERID = "queryUserId";

    /**
     * String resource id; 0 means none was given, and initData then replaces it with
     * R.string.new_fans.
     */
    private  int title;
    private  String queryUserId;

    /**
     * Latest created instance; onDestroy clears it only while it still points to that instance, so
     * a replaced instance does not erase its successor.
     */
    public static Activity mActivity;

    public static void startActivity(Context context, int titleId) {
        Intent intent = new Intent(context, FollowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(TITLEID, titleId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, int titleId,String queryUserId) {
        Intent intent = new Intent(context, FollowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(TITLEID, titleId);
        bundle.putString(QUERYUSERID, queryUserId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    public void initListener() {
        super.initListener();
        // Opens the profile of the user at the tapped index, using the fields of the adapter's
        // item.
        content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FansItem item = (FansItem) adapter.getItem(i);
                PersonalPageActivity.startActivity(FollowActivity.this, item.userName, item.userId, item.profilePhotoUrl, item.is_edtor(), item.is_member, item.is_company_member);
            }
        });
    }

    /**
     * Set in onCreate and written as the fans read time in onDestroy.
     */
    private long currTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("UMActivity==onCreate");
        super.onCreate(savedInstanceState);

        // Finishes the older instance, so this one becomes the only open FollowActivity.
        if (mActivity!=null&&mActivity!=this){
            mActivity.finish();
        }

        mActivity = this;
        currTime = System.currentTimeMillis();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // The title defaults to 0 when the key is missing.
        title = bundle.getInt(TITLEID, 0);
        queryUserId = bundle.getString(QUERYUSERID);
    }

    @Override
    public void initData() {
        super.initData();
        if (title == 0) {
            title = R.string.new_fans;
        }
        getTitleText().setText(title);
    }

    @Override
    public FansModel getModel() {
        FansModel model = new FansModel();
        model.setCallBackRef(this);
        // Because this fills in queryUserId, the check in getAdapter depends on whether getModel
        // has already run; the read marker is sent only when the list shown is the signed-in
        // user's own.
        if (TextUtils.isEmpty(queryUserId)) {
            queryUserId = UserInfo.getUser().getUserId();
            new MessageModel().readMsg(4);
        }
        model.setQueryUserId(queryUserId);
        return model;
    }


    @Override
    public MSBaseAdapter getAdapter() {
        FollowAdapter followAdapter = new FollowAdapter(getBaseContext(), getSupportFragmentManager());
        // Calls setChage(false) when a specific user id is known.
        if (!TextUtils.isEmpty(queryUserId)) {
            followAdapter.setChage(false);
        }
        return followAdapter;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivity == this) {
            mActivity = null;
        }

        // Runs on every destroy and stores the creation time, not the time of leaving.
        MsgTimeSpUtils.getInstance().putLong(MsgTimeSpUtils.sp_fans, currTime);
    }

    @Override
    public void finish() {
        // True when no activity is running, or when the only created activity is of this class.
        if (PublicActivityLifeCycleCallback.isRunningActivity() == null || (PublicActivityLifeCycleCallback.getCreateActivitys().size() == 1 && PublicActivityLifeCycleCallback.getCreateActivitys().get(0).getClass().getName().equals(getClass().getName()))) {
            Intent intent = new Intent();
            try {
                // The start screen is looked up by class name; if it cannot be found, the error is
                // printed and the screen still finishes.
                intent.setClass(FollowActivity.this, Class.forName("com.veltatix.start.StartActivityNew"));
                intent.putExtra("openApp", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }
}
