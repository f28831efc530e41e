/*
 * Shows a two-column grid of tutorial videos for one tutorial type, with pull-to-refresh,
 * load-more paging and empty or no-network state views. User actions (first lazy load, pull down,
 * scroll to the end, state-view retry) go to CourseItemController, which asks CourseItemModel to
 * fetch a page. Results come back to onSuccess or onFail, which stop both refresh indicators and
 * then update the adapter or the state view. The paging cursor lives in the model and is reset on
 * every full reload. Tapping an item opens the detail screen with the whole loaded list.
 */
package com.veltatix.home.course.courseitem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.hot.GridSpacingItemDecoration;
import com.veltatix.home.hot.HotVideoLinearAdapter;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.List;

import ms.refreshlibrary.utils.LogUtils;

public class CourseItemActivity extends BaseAcivity implements
        IOnStateViewRefresh,
        IView,
        MSPullToRefresh.IMSHeaderRefreshListener,
        MSPullToRefresh.IMSFootLoadListener,
        View.OnClickListener{
    /**
     * Intent extra keys written by startActivity and read back in getIntentData; a missing type
     * reads as 0.
     */
    public static final String TUTORIALTYPE = "tutorialtype";
    public static final String TUTORIALNAME = "tutorialname";

    private CommonTopTitle topTitle;
    private CourseItemController controller;
    private MSPullToRefresh mSwipeRefreshView;
    private RecyclerView mRecyclerView;
    private HotVideoLinearAdapter mAdapter;
    private StateView sv_state;
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;
    private MSPullToRefresh.ILoadMore flv_foot_load;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("UMActivity==onCreate");
        super.onCreate(savedInstanceState);
    }

    /**
     * Entry point for other screens; the name becomes the top title and the type selects which
     * tutorial videos are requested.
     */
    public static void startActivity(Context context,int tutorialType,String name) {
        Intent intent = new Intent(context, CourseItemActivity.class);
        intent.putExtra(TUTORIALTYPE,tutorialType);
        intent.putExtra(TUTORIALNAME, name);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.home_course_item_activity;
    }

    @Override
    public BaseController initController() {
        controller = new CourseItemController(this);
        return controller;
    }

    @Override
    public void initView() {
        super.initView();
        topTitle = (CommonTopTitle)findViewById(R.id.title_rl);
        mSwipeRefreshView = (MSPullToRefresh) findViewById(R.id.coursetype_refresh_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.course_type_list);
        hrv_refresh_head = (MSPullToRefresh.IHeaderRefresh)findViewById(R.id.hrv_refresh_head);
        sv_state =(StateView)findViewById(R.id.sv_state);
        flv_foot_load = (MSPullToRefresh.ILoadMore)findViewById(R.id.flv_foot_load);

        mSwipeRefreshView.setHeaderView(hrv_refresh_head);
        mSwipeRefreshView.setFooterView(flv_foot_load);

        //网格的形式显示
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(manager);
        //设置四周的间隔
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(this,5.0F),true,true));
        mAdapter = new HotVideoLinearAdapter(this);
        mAdapter.setLayoutId(R.layout.home_hot_video_grid_item);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        getIntentData();
    }

    /**
     * Needs topTitle, so initView must have run first. A load issued before setTutorialType would
     * request tutorial type 0.
     */
    private void getIntentData() {
        int tutoralType =  getIntent().getIntExtra(TUTORIALTYPE, 0);
        String name =  getIntent().getStringExtra(TUTORIALNAME);
        topTitle.setTitle(name);
        controller.setTutorialType(tutoralType);
    }

    @Override
    public void initListener() {
        super.initListener();
        mSwipeRefreshView.setHeaderRefreshListener(this);
        mSwipeRefreshView.setFootLoadListener(this);
        sv_state.setOnStateViewRefresh(this);
        topTitle.getBackButton().setOnClickListener(this);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Converts the adapter's current items, so the detail screen can page through
                // everything loaded so far. It also passes the model's cursor so that screen can
                // continue from the same point. An empty list opens nothing.
                List<IDetailReq> list = controller.changeToString(mAdapter.getDatas());
                if(list.size()>0) {
                    VideoDetailActivity.startActivity(CourseItemActivity.this, list, list.get(position).getAssetId(), VideoDetailActivity.HOME_COURSE,
                            controller.getmStartId());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // First load goes through getCourse, which clears the cursor and asks for a fresh page of
        // 20.
        controller.getCourse();
    }

    /**
     * Both indicators are completed, whichever gesture started the request. Type 3 (load more)
     * appends the page; any other type replaces the list. For example, a pull-down after two
     * loaded pages leaves only the newest 20 items.
     */
    public void onSuccess(List<HotVideoItem> datas,int requestInfoType) {
        sv_state.hideAllView();
        mSwipeRefreshView.completeHeaderRefresh();
        mSwipeRefreshView.completeFootLoad();

        //加载更多时追加数据,否则刷新列表
        if(requestInfoType == 3){
            mAdapter.addList(datas);
        }else {
            mAdapter.refreshList(datas);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Type 2 covers entering and pull-down. There, errno -1 or the exact no-network message shows
     * the no-network view, and anything else shows no-data, including the model's -2 for an empty
     * page. Other types, such as a load-more that hits the end, only show a toast.
     */
    public void onFail(String errString, int requestType, int errno) {
        mSwipeRefreshView.completeHeaderRefresh();
        mSwipeRefreshView.completeFootLoad();

        //下拉和进来刷新的时候
        if(requestType==2){
            if(errno==-1||(!TextUtils.isEmpty(errString)&&errString.equals("无网络"))) {
                sv_state.setNoNetWorkShow();
            }else{
                sv_state.setNoDataShow();
            }
        }else{
            ToastUtil.showToast(this, errString);
        }
    }


    @Override
    public void onRefresh() {
        controller.getCourse();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onLoadMore() {
        controller.getMoreCourse();
    }

    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        controller.getCourse();
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        controller.getCourse();
    }
}
