/*
 * Shows the video feed of users the signed-in user follows in a pull-to-refresh list, topped by a
 * recommended-user header that also holds a phone-binding prompt. Loading runs from initDatas,
 * which checks network and login, through initNetData to the FollowController; results come back
 * through getFollowVideoSuccess and getFollowVideoFail, which fill or replace the adapter and stop
 * the refresh spinners. Item, comment and gift taps turn the adapter's rows into detail requests,
 * cut long lists to a window around the tapped row, and open the detail screen. EventBus login,
 * logout, exit and bind events reload or reset shared settings.
 */
package ms.com.main.library.mine.friend;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.MSRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.event.BannerRefreshMessage;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.channel.model.IHotItemViewDTO;
import com.veltatix.detail.IVideoPraise;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.follow.FollowController;
import com.veltatix.home.follow.db.ContactDbHelper;
import com.veltatix.home.follow.interfaces.IFollowContoller;
import com.veltatix.home.follow.interfaces.IFollowVideoClickNew;
import com.veltatix.home.follow.model.dto.FollowVideoItemNew;
import com.veltatix.managers.CommunityRefreshEnableManager;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.share.dto.ShareToOther;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.user.phonebind.BindChangeEvent;
import com.veltatix.user.phonebind.PhoneBindActivity;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.user.phonebind.model.GetPhoneResp;
import com.veltatix.util.MSUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialog;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.com.main.library.mine.main.AMainFragment;
import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 关注的列表Fragment
 */
public class FollowVideoFragment extends AMainFragment implements IFollowVideoClickNew, IVideoPraise, IFollowContoller, IUICallBack<GetPhoneResp>, View.OnClickListener, XRefreshView.XRefreshViewListener, IRecommendClick {

    private MSRecyclerView video_list;
    private XRefreshView video_refresh_list;
    /**
     * Set as the list's pool in initStubView, where it keeps up to 14 recycled views of view type
     * 1.
     */
    RecyclerView.RecycledViewPool myPool = new RecyclerView.RecycledViewPool();
    private boolean isNoFrist;
    /**
     * Holds the header view plus the FollowVideoItemNew rows; getDatas on it is the source for
     * every detail-screen list built here.
     */
    private FollowVideoAdapterNew adapter;
    /**
     * Created in initController and the only path to the network: first page, load more, praise
     * and the detail-request conversion all go through it.
     */
    private FollowController controller;

    private static final int MSG_REFRESH_LIST = 1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    break;
            }
        }
    };
    /**
     * Full-screen state view outside the list: shows the no-network state and is hidden before any
     * load result is applied.
     */
    private StateView follow_sv_state_out;
    /**
     * State area inside the header, made visible when a first-page load fails or the session is
     * reported expired.
     */
    private RelativeLayout sv_state;
    /**
     * Overlay shown instead of the feed while no user is logged in.
     */
    private View view_nologlin;
    private TextView go_login;
    /**
     * Last view passed to clickPraise; praiseSuccess updates and animates this view, so a reply is
     * applied to the most recently tapped praise button.
     */
    private View view;
    private LinearLayout.LayoutParams params;
    /**
     * Header height reported through initHeaderViewHeight, kept so initStubView can apply it if it
     * arrived before the views existed.
     */
    private int height;
    private FollowInterestedView v_header;
    private RelativeLayout bind_rl;
    private TextView tv_go_bind;
    private ImageView iv_round_close;
    private View v_main_header;
    private View scrollLineView;
    /**
     * Kept in a field so onDestroyView can remove the same instance it registered with the
     * manager.
     */
    private CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener refreshEnableListener;

    @Override
    public int initLayoutResouceId() {
        return R.layout.home_follow_fragment;
    }

    @Override
    public BaseController initController() {
        // The setters register this fragment as the receiver of follow-list and praise results.
        controller = new FollowController(this);
        controller.setiFollowContoller(this);
        controller.setiVideoPraise(this);
        return controller;
    }


    private void initDatas() {
        // Without a connection the no-network state is shown and nothing else changes, so the
        // login overlay keeps its previous visibility.
        if (!NetStateUtil.hasNetWorkConnection(getActivity())) {
            follow_sv_state_out.setNoNetWorkShow();
            return;
        } else {
            follow_sv_state_out.hideAllView();
        }
        // Logged out: only the login overlay is shown and nothing is requested. Logged in: the
        // adapter is cleared first so rows from an earlier session do not stay while the first
        // page loads.
        if (!UserInfo.getUser().isLogin()) {
            view_nologlin.setVisibility(View.VISIBLE);
        } else {
            view_nologlin.setVisibility(View.GONE);
            adapter.clear();
            initNetData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reports a page browse to analytics each time the page becomes visible to the user.
            AnalysysConfigUtils.browse_page("关注页面");

        }
    }

    @Override
    public void initView() {
        super.initView();
        initStubView();

    }

    /**
     * 初始化Stub的布局
     */
    private void initStubView() {
        // Created before the header so a height already received from initHeaderViewHeight can be
        // applied a few lines below.
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        video_list = (MSRecyclerView) mRootView.findViewById(R.id.video_list);
        video_refresh_list = (XRefreshView) mRootView.findViewById(R.id.video_refresh_list);
        scrollLineView = mRootView.findViewById(R.id.scroll_line_v);
        // The header is built first because the bind prompt, its buttons and the inner state area
        // are all looked up inside it.
        v_header = new FollowInterestedView(getActivity());
        v_header.setmIRecommendClick(this);
        v_main_header = v_header.findViewById(R.id.v_main_header);
        bind_rl = (RelativeLayout) v_header.findViewById(R.id.bind_rl);
        tv_go_bind = (TextView) v_header.findViewById(R.id.go_bind);
        iv_round_close = (ImageView) v_header.findViewById(R.id.round_close);
        adapter = new FollowVideoAdapterNew(getContext());
        if (height > 0) {
            params.height = height;
        }
        adapter.setHeaderView(v_header);
        sv_state = (RelativeLayout) v_header.findViewById(R.id.follow_sv_state);
        follow_sv_state_out = (StateView) mRootView.findViewById(R.id.follow_sv_state_out);
        view_nologlin = mRootView.findViewById(R.id.view_nologlin);
        go_login = (TextView) view_nologlin.findViewById(R.id.go_login);

        // Automatic refresh and pull-up loading start off; initNetData and getFollowVideoSuccess
        // turn pull-up loading on once a request is made.
        video_refresh_list.setAutoRefresh(false);
        video_refresh_list.setPullLoadEnable(false);
        video_refresh_list.setPinnedTime(600);

        video_refresh_list.setAutoLoadMore(true); //加载更多
        video_refresh_list.setMoveForHorizontal(true);
        video_refresh_list.setCustomFooterView(new XRefreshViewHomeFooter(getActivity()));
        adapter.setmVideoClick(this);
        video_list.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        video_list.setAdapter(adapter);
        // Tapping a row opens the detail screen with the feed as its list; lists over 30 entries
        // are cut to 15 before and up to 15 from the tapped row.
        adapter.setOnItemCustomClickListener(new BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IHotItemViewDTO>() {
            @Override
            public void onItemClick(int position, IHotItemViewDTO t) {
                if (t instanceof FollowVideoItemNew) {
                    FollowVideoItemNew fvin = (FollowVideoItemNew) t;
                    List<FollowVideoItemNew> datas = adapter.getDatas();
                    List<IDetailReq> list = controller.changeToString(datas);
                    int size = list.size();
                    // The bounds check uses the position reported by the adapter, before it is
                    // replaced by the asset-id search below.
                    if (size > 0 && position < size) {
                        //顺序是不能乱的 最多30个， 前后15个，通过列表中已有的id找出位置
                        if (list.size() > 30) {
                            // The search runs from the end, so when an asset id appears twice the
                            // window centres on its last occurrence.
                            for (int j = datas.size() - 1; j >= 0; j--) {
                                if (datas.get(j).getAssetId().equals(fvin.getAssetId())) {
                                    position = j;
                                    break;
                                }
                            }
                            // Example with 50 rows and the tapped row at 40: endIndex is 50
                            // because 55 exceeds the size, startIndex is 25, so the window has 25
                            // rows.
                            int endIndex = position + 15 > list.size() ? list.size() : position + 15;
                            int startIndex = position - 15 < 0 ? 0 : position - 15;
                            list = controller.changeToString(datas.subList(startIndex, endIndex));
                        }
                        // Passes the window, the tapped asset id and the controller's start id to
                        // the detail screen.
                        VideoDetailActivity.startActivity(getActivity(), list, fvin.getAssetId(), 2, controller.getStartId());
                    }
                }
            }
        });
        video_list.setRecycledViewPool(myPool);
        myPool.setMaxRecycledViews(1, 14);
        initStubListener();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts once the view exists because initDatas touches the views looked up in
        // initStubView.
        initDatas();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    private void initStubListener() {
        // Turns pull-to-refresh on or off whenever the community refresh manager reports a change.
        refreshEnableListener = new CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener() {
            @Override
            public void onChanged(boolean enable) {
                video_refresh_list.setEnablePullToRefresh(enable);
            }
        };
        CommunityRefreshEnableManager.getInstance().addOnRefreshEnableStateChangedListener(refreshEnableListener);
        video_refresh_list.setXRefreshViewListener(this);
        video_refresh_list.setMoveFootWhenDisablePullLoadMore(true);
        video_refresh_list.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shows the divider line once the list leaves the top and hides it at the top; the
                // visibility check avoids repeated set calls while scrolling.
                if (!video_refresh_list.isTop()) {
                    if (scrollLineView.getVisibility() != View.VISIBLE) {
                        scrollLineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    scrollLineView.setVisibility(View.GONE);
                }

            }
        });
        follow_sv_state_out.setOnStateViewRefresh(new IOnStateViewRefresh() {
            @Override
            public void refreshForNoNetWork() {
                // Retrying from the no-network state reruns the full network and login check.
                initDatas();
            }

            @Override
            public void refreshForNoData() {

            }
        });
        go_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AKeyToLoginManager.getInstance().startLogin(getActivity());
            }
        });
        // 拦截点击，避免穿透到下层视图
        view_nologlin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Both header bind buttons are handled by onClick(View) below, which tells them apart by
        // identity.
        tv_go_bind.setOnClickListener(this);
        iv_round_close.setOnClickListener(this);

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {


    }

    @Override
    public void moveToPosition(int position) {

    }

    /**
     * A pull-down reloads the first page and the header's recommendations, and posts
     * BannerRefreshMessage so other subscribers refresh their banners; the gesture is then logged
     * to analytics.
     */
    @Override
    public void onRefresh(boolean isPullDown) {
        initNetData();
        v_header.initData();
        EventBus.getDefault().post(new BannerRefreshMessage());

        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.page_name, "关注");
        map.put(AnalysysConfigUtils.slide_effect, "下滑刷新");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.slide, map);

    }

    @Override
    @Deprecated
    public void onRefresh() {
        //do nothing
    }

    /**
     * On the last page the footer is stopped at once instead of waiting for a request; the pull-up
     * is logged to analytics in both cases.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        if (!controller.isLastPage()) {
            controller.loadMore();
        } else {
            video_refresh_list.stopLoadMore();
        }
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.page_name, "关注");
        map.put(AnalysysConfigUtils.slide_effect, "上拉加载");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.slide, map);
    }


    /**
     * Re-enables pull-up loading, which a failed first-page load turns off.
     */
    private void initNetData() {
        video_refresh_list.setPullLoadEnable(true);
        controller.getFirstPage();
    }

    /**
     * loadType 为 3 时追加数据，其它情况替换列表
     *
     * @param list
     * @param loadType
     */
    @Override
    public void getFollowVideoSuccess(List<FollowVideoItemNew> list, int loadType) {
        // Hides every state view and stops both spinners whichever request finished, then
        // re-enables pull-up loading.
        follow_sv_state_out.hideAllView();
        sv_state.setVisibility(View.GONE);
        video_refresh_list.stopRefresh();
        video_refresh_list.stopLoadMore();
        video_refresh_list.setPullLoadEnable(true);

        // Only load type 3 appends; any other type replaces the list.
        if (loadType == 3) {

            adapter.addData(list);
        } else {

            adapter.refreshData(list);
            adViewDestroy();
        }

        // loadAD runs after any non-zero load type that returned at least one row.
        if (loadType != 0 && list != null && list.size() > 0) {
            loadAD();
        }

    }

    private void adViewDestroy() {

    }


    /**
     * @param msg
     * @param loadType
     * @param errorCode -1网络异常
     */
    @Override
    public void getFollowVideoFail(String msg, int loadType, int errorCode) {
        // Both spinners are stopped first so a failure never leaves the list stuck in a loading
        // state.
        follow_sv_state_out.hideAllView();
        video_refresh_list.stopRefresh();
        video_refresh_list.stopLoadMore();
        // Error code 13 while logged in is handled as an expired session: the header state is
        // shown, ExitEvent clears the list and cached contacts in onEvent(ExitEvent), the user is
        // logged out, and the method returns before any other handling.
        if (13 == errorCode && UserInfo.getUser().isLogin()) {
            sv_state.setVisibility(View.VISIBLE);
            ToastUtils.showShort("登录失效，请重新登录");
            EventBus.getDefault().post(new ExitEvent());
            LoginModel loginModel = new LoginModel();
            loginModel.logout();
            return;
        }

        // A failed first page, or a type 2 load with an empty list, shows the header state and
        // turns pull-up loading off until initNetData runs again.
        if (loadType == 0 || (loadType == 2 && adapter.getList().size() == 0)) {
            if (-1 == errorCode || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
                sv_state.setVisibility(View.VISIBLE);


            } else {
                sv_state.setVisibility(View.VISIBLE);


            }
            video_refresh_list.setPullLoadEnable(false);

        } else if (loadType == 3) {
            if (-1 == errorCode || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
                msg = "哎呀，网络不太好";
            }
            ToastUtil.showToast(getActivity(), msg);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clickUserPhoto(FollowVideoItemNew videoDTOS) {
        // The user's own posts open MinePageActivity, anyone else's open PersonalPageActivity,
        // with the same profile fields.
        if (videoDTOS.getUser_id().equals(UserInfo.getUser().getUserId())) {
            MinePageActivity.startActivity(getActivity(), videoDTOS.getUser_name(), videoDTOS.getUser_id(), videoDTOS.getProfile_photo_url(), videoDTOS.isEditor(),videoDTOS.is_member(),videoDTOS.is_company_member());
        } else {
            PersonalPageActivity.startActivity(getActivity(), videoDTOS.getUser_name(), videoDTOS.getUser_id(), videoDTOS.getProfile_photo_url(), videoDTOS.isEditor(),videoDTOS.is_member(),videoDTOS.is_company_member());
        }


    }

    @Override
    public void clickComment(FollowVideoItemNew videoDTOS) {
        // Same 30-row window as the item click, but the position comes from indexOf, the first
        // equal row; if no row matches, i is -1 and a long list is cut to rows 0 to 14.
        List<FollowVideoItemNew> datas = adapter.getDatas();
        List<IDetailReq> list = controller.changeToString(datas);
        if (list.size() > 0) {
            int i = datas.indexOf(videoDTOS);
            if (list.size() > 30) {
                int endIndex = i + 15 > list.size() ? list.size() : i + 15;
                int startIndex = i - 15 < 0 ? 0 : i - 15;
                list = ( controller.changeToString(datas.subList(startIndex, endIndex)));
            }
            VideoDetailActivity.startActivity(getActivity(), list, videoDTOS.getAssetId(), 2, controller.getStartId());
        }
    }

    @Override
    public void clickPraise(FollowVideoItemNew videoDTOS, View view) {
        // Remembers the tapped view for praiseSuccess. An unpraised video sends a praise request;
        // an already praised one only replays the animation and sends nothing.
        this.view = view;
        if (!videoDTOS.isHas_praised()) {
            controller.praiseOption(videoDTOS.getAsset_id(), videoDTOS.isHas_praised());
        } else {
            TextView tv = (TextView) view;
            showPraiseAn(tv);
        }
    }

    private void showPraiseAn(TextView tv) {
        // Bounds are set to the drawable's minimum size because setCompoundDrawables draws with
        // the bounds it is given; the cast requires the like_round resource to be an animation
        // drawable.
        Drawable drawable = AppConfig.getInstance().getResources().getDrawable(R.drawable.like_round);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        AnimationDrawable an = (AnimationDrawable) drawable;
        an.start();
    }

    @Override
    public void clickShare(FollowVideoItemNew videoDTOS) {
        // Sharing needs a login; otherwise one-key login starts and nothing is shared.
        if (!UserInfo.getUser().isLogin()) {
            AKeyToLoginManager.getInstance().startLogin(getActivity());
            return;
        }
        String descContent = videoDTOS.getDesc();
        int shareSwitch = 1;

        // An empty description, or one starting with "#", is replaced by the default promotional
        // text, which is then passed both as the share text and as the description.
        if (TextUtils.isEmpty(descContent) || !TextUtils.isEmpty(descContent) && descContent.startsWith("#")) {
            descContent = "云美摄升级视频体验，高清创作有料你就来";
        }
        Boolean isMine = videoDTOS.getUser_id().equals(UserInfo.getUser().getUserId());
        ShareView.start(getActivity(), ShareContants.White_Theme, true, descContent,
                "云美摄-自在创作，快乐分享！", videoDTOS.getPublish_url(), videoDTOS.getThumb_file_url(), true, videoDTOS.getUser_name(), videoDTOS.getProfile_photo_url(), videoDTOS.getUser_id(), ShareToOther.VIDEO
                , videoDTOS.getAsset_id(), isMine, descContent, videoDTOS.is_empty_desc(),shareSwitch, videoDTOS.getFile_url());

    }

    @Override
    public void clickGift(FollowVideoItemNew videoDTOS) {
        // Unlike the item and comment taps, the whole feed is passed without a window.
        List<IDetailReq> list = controller.changeToString(adapter.getDatas());
        if (list.size() > 0) {
            VideoDetailActivity.startActivity(getActivity(), list, videoDTOS.getAssetId(), 2, controller.getStartId());
        }
    }


    public void loadAD() {

    }

    @Override
    public void praiseSuccess(int actionType, String assetId, int position) {
        // Any action type other than 2 marks the video as praised; 2 clears the mark.
        boolean has_praised = actionType != 2;
        //更新状态
        adapter.updateState(assetId, has_praised, (TextView) view);
        // The animation plays on the stored view whichever state was set.
        showPraiseAn((TextView) view);
    }

    @Override
    public void praiseFail(int errCode, String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public int getScrollerY() {


        return 0;

    }

    /**
     * The null check lets this run before initStubView has built the header.
     */
    public void getRecommendUser() {

        if (v_header != null) {
            v_header.initData();
        }

    }

    public void getBindData() {
        if (UserInfo.getUser().isLogin()) {
            // The bound flag is set when the stored number is non-null; the prompt is hidden if a
            // number exists or either show-bind setting is off.
            String cellphone_number = UserInfo.getUser().getUserInfo().cellphone_number;
            PhoneBindUtils.getInstance().setBindPhoneSuccess(cellphone_number != null);
            PhoneBindUtils.getInstance().setBindPhone(cellphone_number);
            if (bind_rl != null) {
                if (!TextUtils.isEmpty(cellphone_number) || !SettingParamsUtils.getInstance().isShowBindFriend() || !SettingParamsUtils.getInstance().isShowBind()) {
                    bind_rl.setVisibility(View.GONE);
                } else {
                    bind_rl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void initHeaderViewHeight(int height) {
        this.height = height;
        if (v_main_header != null) {
            params.height = height;
            adapter.setHeaderView(v_header);
        }

    }

    @Override
    public void onSuccessUIThread(GetPhoneResp data, int what) {
        // A successful phone lookup marks the phone as bound even before its number is checked;
        // the prompt follows the same rule as getBindData.
        PhoneBindUtils.getInstance().setBindPhoneSuccess(true);
        PhoneBindUtils.getInstance().setBindPhone(data.cellphoneNumber);
        if (!TextUtils.isEmpty(data.cellphoneNumber) || !SettingParamsUtils.getInstance().isShowBindFriend() || !SettingParamsUtils.getInstance().isShowBind()) {
            bind_rl.setVisibility(View.GONE);
        } else {
            bind_rl.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onFailUIThread(String errorMsg, int what, int errorCode) {
        // A failed lookup marks the phone as unbound; the prompt then depends only on the two
        // show-bind settings.
        PhoneBindUtils.getInstance().setBindPhoneSuccess(false);
        if (!SettingParamsUtils.getInstance().isShowBindFriend() || !SettingParamsUtils.getInstance().isShowBind()) {
            bind_rl.setVisibility(View.GONE);
        } else {
            bind_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Closing the prompt turns off the show-bind-friend setting, so getBindData keeps it
        // hidden until a logout or exit turns the setting back on.
        if (view == iv_round_close) {
            SettingParamsUtils.getInstance().setShowBindFriend(false);
            bind_rl.setVisibility(View.GONE);
        } else if (view == tv_go_bind) {
            // The bind screen opens only when the host is a BaseFragmentActivity that reports
            // itself valid.
            if (getActivity() instanceof BaseFragmentActivity) {
                BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
                if (fragmentActivity != null && fragmentActivity.isValid()) {
                    PhoneBindActivity.startActivity(getActivity(), false);
                }
            }

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindChangeEvent userEvent) {
        // Any bind change hides the prompt without checking the new state.
        bind_rl.setVisibility(View.GONE);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent userEvent) {
        // After login the header is created or reloaded, the feed is loaded, and the bind prompt
        // is re-evaluated.
        addHeader();
        initDatas();
        getBindData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The EventBus subscription lasts from onCreate to onDestroy, longer than the views built
        // in initView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener so the manager stops toggling a refresh view that is gone.
        CommunityRefreshEnableManager.getInstance().removeOnRefreshEnableStateChangedListener(refreshEnableListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        adViewDestroy();
    }

    private void addHeader() {
        // Creates and attaches the header only if none exists; otherwise reloads its
        // recommendations.
        if (v_header == null) {
            v_header = new FollowInterestedView(getActivity());
            v_header.setmIRecommendClick(this);
            adapter.setHeaderView(v_header);
        } else {
            v_header.initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent exitEvent) {

        // initDatas shows the login overlay now that nobody is logged in; refresh time and the
        // invite prompt are reset and cached contacts are deleted.
        initDatas();

        SettingParamsUtils.getInstance().setRefreshTime(0);
        //退出后重置邀请好友的显示
        SettingParamsUtils.getInstance().setShowBindFriend(true);
        ContactDbHelper.getInstance().deleteContacts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent exitEvent) {
        // Unlike logout, the list is only cleared and hidden, with no reload; the same settings
        // and contacts are reset.
        view_nologlin.setVisibility(View.GONE);
        adapter.clear();
        //退出后重置邀请好友的显示
        SettingParamsUtils.getInstance().setRefreshTime(0);
        SettingParamsUtils.getInstance().setShowBindFriend(true);
        ContactDbHelper.getInstance().deleteContacts();
    }

    public void autoFreshData() {
        // Runs only when the refresh view exists and is visible: scrolls to the top, then starts
        // the refresh view's refresh.
        if (video_refresh_list != null && video_refresh_list.getVisibility() == View.VISIBLE) {
            video_list.smoothScrollToPosition(0);
            video_refresh_list.startRefresh();
        }
    }

    public void scrollToTop() {
        // Same visibility guard as autoFreshData, but only scrolls to the top.
        if (video_refresh_list != null && video_refresh_list.getVisibility() == View.VISIBLE) {
            video_list.smoothScrollToPosition(0);


        }
    }

    @Override
    public void clickMore() {
        // Opens the interested-users screen only when the host is a valid BaseFragmentActivity.
        if (getActivity() instanceof BaseFragmentActivity) {
            BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
            if (fragmentActivity != null && fragmentActivity.isValid()) {
                InterestedUserActivity.startActivity(getActivity());
            }
        }
    }

    @Override
    public void clickContact() {
        FragmentActivity activity = getActivity();
        // Stops when the fragment is detached or its activity is destroyed, since both branches
        // below need the activity.
        if (activity == null || activity.isDestroyed()) return;
        // Without contacts permission: the first tap requests it and records the request; later
        // taps show a dialog that leads to the app settings screen.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (SettingParamsUtils.getInstance().isShowContactPermissions()) {
                final FragmentActivity activity1 = getActivity();
                final CommonDialog dialog = new CommonDialog(activity1, "开启通讯录权限\n关注好友第一时间看作品更新", "允许访问手机通讯录", true);
                dialog.setLeftMsg("取消");
                dialog.setRightMsg("去设置");
                dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MSUtils.getAppDetailSettingIntent(getActivity());
                        dialog.dismiss();
                    }
                });
                dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.hideClose();
                dialog.setCanceledOnTouchOutside(true);
                try {
                    // The dialog is shown only while the activity is alive, and any exception from
                    // showing it is ignored.
                    if (activity1.isFinishing() || activity1.isDestroyed()) {
                        return;
                    }
                    dialog.show();
                } catch (Exception e) {
                }
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 0);
                SettingParamsUtils.getInstance().setShowContactPermissions(true);
            }
            return;
        }

        // With permission granted, the contact list opens only from a valid BaseFragmentActivity.
        if (getActivity() instanceof BaseFragmentActivity) {
            BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
            if (fragmentActivity != null && fragmentActivity.isValid()) {
                ContactUserActivity.startActivity(getActivity());
            }
        }
    }

}
