/*
 * Shows a list of videos from followed users. The list loads the first time the fragment becomes
 * visible and reloads on login, logout and exit events. FollowController fetches pages and reports
 * back through getFollowVideoSuccess, getFollowVideoFail, praiseSuccess and praiseFail, which
 * update the adapter, the pull-to-refresh header and footer, and the StateView. The list UI sits
 * in a ViewStub that initStubView inflates once, and every other view field stays null until then.
 * Item, comment and gift clicks open VideoDetailActivity with the whole current list converted to
 * IDetailReq.
 */
package com.veltatix.home.follow;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.follow.interfaces.IFollowVideoClick;
import com.veltatix.home.follow.model.dto.FollowVideoItem;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.home.recycleview.wrapper.LoadMoreWrapper;
import com.veltatix.im.model.ExitEvent;
import com.veltatix.interfaces.IDetailReq;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginActivity;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.user.others.OthersHomePagerActivity;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowVideoFragment extends BaseFragment implements IFollowVideoClick,IOnStateViewRefresh,MSPullToRefresh.IMSHeaderRefreshListener,MSPullToRefresh.IMSFootLoadListener {
    private ViewStub vs_follow_content;
    private RecyclerView video_list;
    private LoadMoreWrapper mLoadMoreWrapper;//adapter装饰类，用于处理加载多类型
    private FollowVideoAdapter adapter;

    /**
     * Holds the praise TextView tapped most recently; praiseSuccess hands it to the adapter, so a
     * reply updates whichever view was tapped last.
     */
    private View view;
    private FollowController controller;
    private MSPullToRefresh video_refresh_list;
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    private StateView sv_state;
    /**
     * Set once the ViewStub has been inflated, because ViewStub.inflate may run only once: the
     * stub removes itself from its parent when it inflates.
     */
    private boolean isShow;

    private View view_nologlin;
    private TextView go_login;

    /**
     * Becomes true the first time the fragment is visible, so setUserVisibleHint triggers loading
     * only once; later reloads come from events or the state view.
     */
    private boolean isNoFrist;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 订阅自定义事件
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate; without it EventBus would keep delivering events
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * All three events run on the main thread and rerun initDatas, which checks the login state
     * again and either shows the login overlay or fetches page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        initDatas();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        initDatas();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent event) {
        initDatas();
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.follow_viewstub;
    }

    @Override
    public BaseController initController() {
        controller = new FollowController(this);
        return controller;
    }

    /**
     * Inflates the stub if needed. When logged out it shows the overlay asking the user to log in;
     * when logged in it hides the overlay and requests the first page.
     */
    private void initDatas() {
        initStubView();
        if(!UserInfo.getUser().isLogin()){
            view_nologlin.setVisibility(View.VISIBLE);
        }else{
            view_nologlin.setVisibility(View.GONE);
            controller.getFirstPage();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Only the ViewStub is looked up here; the views inside it exist only after initStubView
        // inflates it.
        vs_follow_content = (ViewStub) mRootView.findViewById(R.id.vs_follow_content);
    }

    private void initStubView() {
        if(!isShow){
            isShow = true;
            vs_follow_content.inflate();

            video_list = (RecyclerView) mRootView.findViewById(R.id.video_list);
            video_refresh_list = (MSPullToRefresh) mRootView.findViewById(R.id.video_refresh_list);
            hrv_refresh_head = (MSPullToRefresh.IHeaderRefresh) mRootView.findViewById(R.id.follow_hrv_refresh_head);
            sv_state = (StateView) mRootView.findViewById(R.id.follow_sv_state);

            view_nologlin = mRootView.findViewById(R.id.view_nologlin);
            go_login = (TextView) view_nologlin.findViewById(R.id.go_login);

            flv_foot_load = (MSPullToRefresh.ILoadMore) mRootView.findViewById(R.id.follow_flv_foot_load);
            // The pull-to-refresh container drives the header and footer found in the inflated
            // layout; the success and fail callbacks signal when each one completes.
            video_refresh_list.setHeaderView(hrv_refresh_head);
            video_refresh_list.setFooterView(flv_foot_load);

            adapter = new FollowVideoAdapter(getContext());
            adapter.setmVideoClick(this);
            video_list.setLayoutManager(new LinearLayoutManager(getActivity()));

            mLoadMoreWrapper = new LoadMoreWrapper<>(adapter);//在MultiItemTypeAdapter基础上装饰一成加载更多的功能
            mLoadMoreWrapper.setLoadMoreView(R.layout.default_loading);//加载更多的布局xml进行设置加载更多的文字样式之类的
            // Load-more can start both from this wrapper and from the container's footer listener,
            // and both paths call controller.loadMore.
            mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    controller.loadMore();
                }
            });
            video_list.setAdapter(mLoadMoreWrapper);

            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The list is rebuilt from the adapter's current data on every click. The
                    // check skips the click when the list is empty or the position lies past its
                    // end, so get(position) cannot throw.
                    List<IDetailReq> detailReqs = controller.changeToString(adapter.getDatas());
                    int size = detailReqs.size();
                    if(size>0 && position<size){
                        VideoDetailActivity.startActivity(getActivity(), detailReqs, detailReqs.get(position).getAssetId(), VideoDetailActivity.HOME_FOLLOW,controller.getStartId());
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            // Listeners are attached inside the one-time branch, so each is registered only once.
            initStubListener();
        }
    }

    private void initStubListener() {
        video_refresh_list.setHeaderRefreshListener(this);
        video_refresh_list.setFootLoadListener(this);
        sv_state.setOnStateViewRefresh(this);

        go_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.startActivity(getActivity());
            }
        });
        // An empty click listener makes the login overlay consume taps, so they do not reach the
        // list underneath.
        view_nologlin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不做操作
            }
        });
    }

    /**
     * A pull-down refresh always restarts from the first page.
     */
    @Override
    public void onRefresh() {
        initNetData();
    }

    private void initNetData() {
        controller.getFirstPage();
    }

    public void getFollowVideoSuccess(List<FollowVideoItem> list,int type) {
        // Both the header and the footer are completed whichever one started the request.
        sv_state.hideAllView();
        video_refresh_list.setVisibility(View.VISIBLE);
        video_refresh_list.completeHeaderRefresh();
        video_refresh_list.completeFootLoad();
        // 更新列表数据（刷新或加载更多）
        if(type == 3){
            // Type 3 appends the page to the current items; any other type replaces them.
            adapter.addList(list);
        }else{
            adapter.refreshList(list);
        }
        // The wrapper is what the RecyclerView holds, so the wrapper is the one notified.
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    public void getFollowVideoFail(String errorMsg, int type, int errorNo) {
        // 收起头部刷新和加载更多
        video_refresh_list.completeHeaderRefresh();
        video_refresh_list.completeFootLoad();
        // 提示错误
        if(13 == errorNo){
            sv_state.setNoDataShow("获取失败，点击重新加载");
            ToastUtils.showShort("登录失效，请重新登录");
            EventBus.getDefault().post(new ExitEvent());
            new LoginModel().logout();
            return;
        }

        // For types 0 and 2 the list is hidden and a full-page state is shown: no-network when
        // errorNo is -1 or the message equals the no-network text, otherwise no-data. Other types
        // only show a toast and leave the list on screen.
        if(type == 0 || type == 2){
            // 刷新数据失败
            if(-1 == errorNo || (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("无网络"))){
                video_refresh_list.setVisibility(View.GONE);
                sv_state.setNoNetWorkShow();
            }else{
                video_refresh_list.setVisibility(View.GONE);
                sv_state.setNoDataShow();
            }
        }else{
            ToastUtil.showToast(getActivity(),errorMsg);
        }
    }

    /**
     * 该用户点击进入他的个人主页
     * @param videoItem
     */
    @Override
    public void clickUserPhoto(FollowVideoItem videoItem) {
        OthersHomePagerActivity.startActivity(getActivity(), videoItem.filmUserId, videoItem.userName, videoItem.userImageUrl);
    }

    @Override
    public void clickComment(FollowVideoItem videoItem) {
        // Comment and gift taps open the detail page at the tapped item's asset id rather than at
        // a position, using the same list as item clicks.
        List<IDetailReq> detailReqs = controller.changeToString(adapter.getDatas());
        if(detailReqs.size()>0){
            VideoDetailActivity.startActivity(getActivity(), detailReqs, videoItem.getAssetId(), VideoDetailActivity.HOME_FOLLOW,controller.getStartId());
        }
    }

    @Override
    public void clickPraise(FollowVideoItem videoItem,View view1) {
        this.view = view1;
        // A request is sent only when the item is not yet praised, but the animation plays on
        // every tap.
        if(!videoItem.hasPraised){
            controller.praiseOption(videoItem.assetId,videoItem.hasPraised);
        }
        showPraiseAn((TextView)view1);
    }

    // 点赞动画
    private void showPraiseAn(TextView view1) {
        //修改drawableLeft属性。
        final Drawable resDrawable = AppConfig.getInstance().getResources().getDrawable(R.drawable.like_round);
        resDrawable.setBounds(0,0,resDrawable.getMinimumWidth(),resDrawable.getMinimumHeight());  //这一步很重要，没有的化，显示不出来。
        view1.setCompoundDrawables(resDrawable, null, null, null);

        // The cast assumes like_round is an AnimationDrawable; start() then runs its frames on the
        // TextView.
        AnimationDrawable animationDrawable = (AnimationDrawable) resDrawable;
        animationDrawable.start();
    }

    @Override
    public void clickShare(FollowVideoItem videoItem) {
        String des = videoItem.filmDesc;
        // The condition reduces to empty or starting with "#". For example, a description "#tag
        // text" is replaced by the default text, while "hello" is shared unchanged.
        if(TextUtils.isEmpty(des) || (!TextUtils.isEmpty(des) && des.startsWith("#"))){
            des = "美摄升级你的拍摄体验，高清创作有料你就来。";
        }
        ShareView.start(getActivity(), R.style.Share_ThemeWhite, true,
                des,"美摄，升级你的拍摄体验",videoItem.publishUrl,videoItem.thumbUrl);
    }

    @Override
    public void clickGift(FollowVideoItem videoItem) {
        List<IDetailReq> detailReqs = controller.changeToString(adapter.getDatas());
        if(detailReqs.size()>0){
            VideoDetailActivity.startActivity(getActivity(), detailReqs, videoItem.getAssetId(), VideoDetailActivity.HOME_FOLLOW,controller.getStartId());
        }
    }

    public void praiseSuccess(int type,String assetId) {
        boolean isPraise = true;
        // Type 2 marks the asset as no longer praised and any other type marks it as praised; the
        // update goes to the view stored by clickPraise.
        if(type == 2){
            isPraise = false;
        }
        adapter.updateState(assetId,isPraise,(TextView) view);
    }

    public void praiseFail(int type, String errString) {
        ToastUtil.showToast(getActivity(),errString);
    }

    @Override
    public void onLoadMore() {
        controller.loadMore();
    }

    /**
     * Both StateView retry actions clear the state view and rerun initDatas, so a logged-out user
     * sees the login overlay instead of a reload.
     */
    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        initDatas();
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        initDatas();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only on the first visible hint; later visibility changes leave the list as it is.
        if (isVisibleToUser && !isNoFrist) {
            isNoFrist = true;
            initDatas();
        }
    }
}
