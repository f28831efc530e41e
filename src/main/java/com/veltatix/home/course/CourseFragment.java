/*
 * Shows the course list, delaying inflation of its ViewStub content and the first fetch until the
 * fragment first becomes visible. Pull-to-refresh and the state view's retry actions all call
 * CourseController.getCourse, whose results return through onSuccess and onFail. A tapped row
 * opens CourseItemActivity with that item's id and name.
 */
package com.veltatix.home.course;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.home.course.courseitem.CourseItemActivity;
import com.veltatix.home.course.model.CourseItem;
import com.veltatix.home.course.model.CourseListResp;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.home.recycleview.base.RecycleViewDivider;
import com.veltatix.util.DensityUtils;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

/**
 * 课程Fragment
 */
public class CourseFragment extends BaseFragment implements IOnStateViewRefresh,MSPullToRefresh.IMSHeaderRefreshListener{

    private ViewStub vs_course_content;
    private RecyclerView list;
    private StateView sv_state;
    private CourseController controller;
    private CourseAdapter adapter;
    /**
     * Guards initViewStub. A ViewStub can be inflated only once, because it leaves its parent on
     * the first inflate.
     */
    private boolean isShow; //标记是否已经加载过相应的布局
    /**
     * Set on the first visible call so that later visibility changes do not reload.
     */
    private boolean isNoFrist;
    private MSPullToRefresh course_refresh_list;

    @Override
    public void initView() {
        super.initView();
        vs_course_content = (ViewStub) mRootView.findViewById(R.id.vs_course_content);
    }

    private void initViewStub(){

        if(isShow)
            return;
        isShow = true;

        //加载viewStub
        vs_course_content.inflate();

        list = (RecyclerView) mRootView.findViewById(R.id.course_list);
        sv_state = (StateView)mRootView.findViewById(R.id.course_sv_state);

        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Separates rows with a 4 dp divider in color c_eaeaea.
        list.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(getActivity(),4), AppConfig.getInstance().getResources().getColor(R.color.c_eaeaea)));

        //初始化下拉刷新
        course_refresh_list = (MSPullToRefresh) mRootView.findViewById(R.id.course_refresh_list);

        adapter = new CourseAdapter(getContext());
        list.setAdapter(adapter);

        // Listeners are attached only after the stub is inflated and the adapter exists, since
        // sv_state, course_refresh_list and adapter are null before that.
        initStubListener();

    }

    private void initStubListener(){

        sv_state.setOnStateViewRefresh(this);

        course_refresh_list.setHeaderRefreshListener(this);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //跳转到详情页面
                CourseItem item = adapter.getDatas().get(position);
                if(item != null){
                    CourseItemActivity.startActivity(getActivity(),item.id,item.name);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    public void onSuccess(CourseListResp aResp){

            sv_state.hideAllView();
            // Stops the pull-to-refresh header whether the fetch came from a pull or from a retry.
            course_refresh_list.completeHeaderRefresh();
            adapter.refreshList(aResp.list);
            adapter.notifyDataSetChanged();
    }

    public void onFail(String errorInfo, int error_code, int sub_error_code) {

        // The refresh header is stopped in every failure case, before the error is classified.
        course_refresh_list.completeHeaderRefresh();

        // Error code 0, or code 2 with an empty list, replaces the list with a state view; any
        // other case only shows a toast. For example, code 2 with items already shown gives a
        // toast.
        if (error_code == 0 || (error_code == 2 && adapter.getDatas().size() == 0)) {
            // Sub code -1 or the text 无网络 selects the no-network view, and anything else selects
            // no-data. For example, code 0, sub code 5 and text 超时 gives no-data; a null or empty
            // text with sub code 5 also gives no-data.
            if (-1 != sub_error_code && (TextUtils.isEmpty(errorInfo) || !errorInfo.equals("无网络"))) {
                sv_state.setNoDataShow();
            } else {
                sv_state.setNoNetWorkShow();
            }
        } else {
            ToastUtils.showLong(errorInfo);
        }
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.course_viewstub;
    }

    @Override
    public BaseController initController() {
        controller = new CourseController(this);
        return controller;
    }

    @Override
    public void onRefresh() {
        controller.getCourse();
    }

    @Override
    public void refreshForNoData() {
        // The state view is hidden before retrying, so the list area is visible while the new
        // request runs.
        sv_state.hideAllView();
        controller.getCourse();
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        controller.getCourse();
    }

    /**
     * Inflates the stub before fetching, because onSuccess and onFail use sv_state,
     * course_refresh_list and adapter.
     */
    public void initDatas() {
        initViewStub();
        controller.getCourse();
    }

    /**
     * 只有当fragment可见时才进行界面初始化
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only the first visible call loads data. Later ones, for example when swiping back to
            // this page, leave the list as it is.
            if (!isNoFrist) {
                isNoFrist = true;
                initDatas();
            }
        }
    }
}
