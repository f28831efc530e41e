/*
 * Lists users suggested to follow in a pull-to-refresh RecyclerView backed by
 * InterestedUserAdapter. FollowController, created in initController with this activity as its
 * callback, does the fetching. initData, onRefresh and the two IOnStateViewRefresh hooks call
 * getInterestedUser, and onLoadMore calls loadMoreInterestedUser unless the controller reports the
 * last page. Results arrive in getInterestedUserSuccess and getInterestedUserFail with a request
 * type that picks between appending and replacing rows, or between a toast and a full-screen
 * state. initData relies on mController from initController and on the views found in initView, so
 * both must run first.
 */
package ms.com.main.library.mine.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.veltatix.baselibrary.core.ui.CommonTopNewTitle;
import com.veltatix.baselibrary.core.ui.FooterLoadView;
import com.veltatix.baselibrary.core.ui.HeaderRefreshView;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.home.follow.FollowController;
import com.veltatix.home.follow.interfaces.IInterestedCallBack;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.List;

import ms.com.main.library.R;
import ms.refreshlibrary.utils.LogUtils;

public class InterestedUserActivity extends BaseAcivity implements IOnStateViewRefresh, IInterestedCallBack, MSPullToRefresh.IMSHeaderRefreshListener, MSPullToRefresh.IMSFootLoadListener {
    private FollowController mController;
    private InterestedUserAdapter mAdapter;
    private MSPullToRefresh refresh_list;
    private HeaderRefreshView hrv_refresh_head;
    private FooterLoadView flv_foot_load;
    private RecyclerView content_list;
    private StateView sv_state;
    private CommonTopNewTitle activity_title;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_interested;
    }

    @Override
    public BaseController initController() {
        mController = new FollowController(this);
        mController.setInterestedCallBack(this);
        return mController;
    }

    @Override
    public void initView() {
        LogUtils.i("InterestedUserActivity==" + "initView");
        super.initView();
        refresh_list = findViewById(R.id.refresh_list);
        activity_title = findViewById(R.id.activity_title);
        content_list = findViewById(R.id.content_list);
        hrv_refresh_head = findViewById(R.id.hrv_refresh_head);
        flv_foot_load = findViewById(R.id.flv_foot_load);
        // Header and footer views come from this layout and are handed to refresh_list to show its
        // pull and load progress.
        refresh_list.setHeaderView(hrv_refresh_head);
        refresh_list.setFooterView(flv_foot_load);
        sv_state = findViewById(R.id.sv_state);
        activity_title.getTitleShadow().setVisibility(View.VISIBLE);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an Activity.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, InterestedUserActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initState() {
        super.initState();
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On 6.0 and later, content lays out under the status bar and the status bar icons
                // turn dark to suit the light background.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent flags added just above are cleared again, so on 5.0 and later they
            // end up off and the bars are colored through FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(getResources().getColor(R.color.white));
            // Fully transparent status bar, so with LAYOUT_FULLSCREEN the content shows through
            // it.
            window.setStatusBarColor(0x00000000);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On 4.4 the bars can only be made translucent, not colored.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        sv_state.setOnStateViewRefresh(this);
        refresh_list.setHeaderRefreshListener(this);
        refresh_list.setFootLoadListener(this);
        activity_title.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter is attached before the first request, since the success callback writes into
        // mAdapter.
        mAdapter = new InterestedUserAdapter(this);
        content_list.setLayoutManager(new LinearLayoutManager(this));
        content_list.setAdapter(mAdapter);
        activity_title.setTitle("你可能感兴趣的人");
        mController.getInterestedUser();
    }

    @Override
    public void refreshForNoData() {
        // Retrying from the empty-data view runs the same full refresh as pulling down.
        onRefresh();
    }

    @Override
    public void refreshForNoNetWork() {
        onRefresh();
    }

    @Override
    public void getInterestedUserSuccess(List<InterestedUserItem> list, int requestType) {
        // The state view is hidden and the list shown even when list is null; both spinners are
        // stopped because either may be running.
        sv_state.hideAllView();
        refresh_list.setVisibility(View.VISIBLE);
        refresh_list.completeHeaderRefresh();
        refresh_list.completeFootLoad();
        // A null list leaves the current rows in place.
        if (list == null) {
            return;
        }
        // 3: load more
        if (requestType == 3) {
            mAdapter.addDatas(list);
        } else {
            mAdapter.refreshList(list);
        }
    }

    @Override
    public void getInterestedUserFail(String errMsg, int requestType, int type) {
        refresh_list.completeHeaderRefresh();
        refresh_list.completeFootLoad();

        // Only request types 0 and 2 replace the list with a full-screen state on failure; other
        // types, such as a failed load more, show a toast and keep the rows.
        if (requestType == 0 || requestType == 2) {
            // Type -1 or the exact no-network message selects the no-network view; any other
            // failure shows the no-data view.
            if (-1 == type || (!TextUtils.isEmpty(errMsg) && errMsg.equals("无网络"))) {
                refresh_list.setVisibility(View.GONE);
                sv_state.setNoNetWorkShow();
            } else {
                refresh_list.setVisibility(View.GONE);
                sv_state.setNoDataShow();
            }
        } else {
            ToastUtil.showToast(this, errMsg);
        }
    }

    @Override
    public void onRefresh() {
        // The state view is hidden before the request is sent, but refresh_list becomes visible
        // again only on success.
        sv_state.hideAllView();
        mController.getInterestedUser();
    }

    @Override
    public void onLoadMore() {
        // On the last page no request is made, but the footer is still completed so its loading
        // indicator stops.
        boolean interestedLastPage = mController.isInterestedLastPage();
        if (!interestedLastPage)
            mController.loadMoreInterestedUser();
        else
            refresh_list.completeFootLoad();
    }
}
