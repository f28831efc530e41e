/*
 * A RelativeLayout that shows a pull-to-refresh list of search results and switches one
 * RecyclerView between three adapters: users, videos and events. The caller picks an adapter with
 * an init method and sets a search type. Pull-down, pull-up and a tap on the state view pass that
 * type to the registered RefreshListener. Results come back through the refresh methods, which
 * replace the data and can show an empty state, or the upload methods, which append. Item clicks
 * open profile, video-detail, web or event screens, and the praise flow sends a request and plays
 * a like animation.
 */
package ms.com.main.library.search.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.ui.FooterLoadView;
import com.veltatix.baselibrary.core.ui.HeaderRefreshView;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.channel.model.IChannelItemViewDTO;
import com.veltatix.detail.IVideoPraise;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.VideoPraiseModel;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.home.activity.ParentActivityDetailActvity;
import com.veltatix.home.follow.interfaces.IFollowVideoClick;
import com.veltatix.home.follow.model.dto.FollowVideoItem;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.search.model.SearchEventItem;
import com.veltatix.search.model.UserItemNew;
import com.veltatix.share.dto.ShareToOther;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.MSWebPageActivity;
import com.veltatix.widget.StateView;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.R;
import ms.com.main.library.search.adapter.SearchResultEventAdapter;
import ms.com.main.library.search.adapter.SearchResultUserAdapter;
import ms.com.main.library.search.adapter.SearchResultVideoAdapter;
import ms.com.main.library.search.listener.RefreshListener;

/**
 * 文件描述：  搜索结果RecyclerView自定义布局
 **/
public class SearchResultView extends RelativeLayout implements MSPullToRefresh.IMSHeaderRefreshListener,
        MSPullToRefresh.IMSFootLoadListener, SearchResultEventAdapter.OnItemClickListener, IFollowVideoClick, IVideoPraise, MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Tag strings for the three result kinds. Nothing in this class compares against them;
     * searchType is only forwarded to the listener.
     */
    public String type_user = "type_user";
    public String type_video = "type_video";
    public String type_event = "type_event";
    Context context;
    SearchResultUserAdapter searchResultUserAdapter;
    SearchResultVideoAdapter searchResultVideoAdapter;
    SearchResultEventAdapter searchResultEventAdapter;
    private RecyclerView search_result_list;
    private MSPullToRefresh refresh_list;
    private FooterLoadView flv_foot_load;
    private HeaderRefreshView hrv_refresh_head;
    /**
     * Lists owned by this view for user and event results. Each is created lazily on the first
     * upload or refresh and handed to its adapter after every change. Video results are kept
     * inside the video adapter instead.
     */
    private List<UserItemNew> userItemNews;
    private List<SearchEventItem> searchEventItems;
    /**
     * Built with this view as its IVideoPraise callback, so its outcomes arrive in praiseSuccess
     * and praiseFail.
     */
    private VideoPraiseModel praiseModel;
    private StateView stateView;
    private View view;
    /**
     * Opaque value passed unchanged to every listener call. It stays null until setSearchType
     * runs.
     */
    private String searchType;
    private RefreshListener listener;

    public SearchResultView(Context context) {
        this(context, null);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, so inflation and wiring run exactly once
     * whichever constructor is used.
     */
    public SearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);

    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The header and footer views are handed to the pull-to-refresh container before listeners are
     * attached. The state view and praise model are created here so that later methods can use
     * them without null checks.
     */
    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_search_result, this);

        refresh_list = (MSPullToRefresh) findViewById(R.id.refresh_list);
        search_result_list = (RecyclerView) findViewById(R.id.search_result_list);
        flv_foot_load = (FooterLoadView) findViewById(R.id.flv_foot_load);
        hrv_refresh_head = (HeaderRefreshView) findViewById(R.id.hrv_refresh_head);

        refresh_list.setHeaderView(hrv_refresh_head);
        refresh_list.setFooterView(flv_foot_load);

        stateView = (StateView) findViewById(R.id.state_view);
        praiseModel = new VideoPraiseModel(this);
        initListener();
    }

    private void initListener() {
        refresh_list.setHeaderRefreshListener(this);
        refresh_list.setFootLoadListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        search_result_list.setLayoutManager(linearLayoutManager);

        // A tap on the empty or error state view follows the same path as a pull-down refresh.
        stateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.refresh(searchType);
                }
                // The header indicator is completed right after the request is issued, whether or
                // not a listener is set.
                refresh_list.completeHeaderRefresh();
            }
        });
    }

    /**
     * One user adapter is reused across switches, so the FragmentManager only matters on the first
     * call. The 5dp vertical padding added here is reset to zero by the video and event init
     * methods.
     */
    public void initUserAdapter(FragmentManager manager) {
        if (searchResultUserAdapter == null) {
            searchResultUserAdapter = new SearchResultUserAdapter(context, manager);
        }
        search_result_list.setPadding(0, DensityUtils.dp2px(getContext(), 5), 0, DensityUtils.dp2px(getContext(), 5));
        search_result_list.setAdapter(searchResultUserAdapter);
    }

    public void initVideoAdapter() {
        if (searchResultVideoAdapter == null) {
            searchResultVideoAdapter = new SearchResultVideoAdapter(context);
            // The click listener is attached only when the adapter is first created, so it is
            // registered once.
            searchResultVideoAdapter.setOnItemCustomClickListener(new BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IChannelItemViewDTO>() {
                @Override
                public void onItemClick(int position, IChannelItemViewDTO dto) {
                    // Ignores a position at or beyond the current item count.
                    if (searchResultVideoAdapter.getItemCount() - 1 >= position) {
                        List<FollowVideoItem> singleList = searchResultVideoAdapter.getList();
                        FollowVideoItem followVideoItem = singleList.get(position);

                        List<IDetailReq> stringList = changeToString(singleList);
                        if (stringList.size() > 0) {

                            // Long lists are cut to a window around the tap. With 50 videos and a
                            // tap at 40, toPos = min(55, 50) = 50 and fromPos = 25, so items
                            // 25..49 are passed. A tap at 5 gives items 0..19. The window is never
                            // more than 30 items.
                            if (stringList.size() > 30) {
                                int toPos = position + 15 > stringList.size() ? stringList.size() : position + 15;
                                int fromPos = position - 15 < 0 ? 0 : position - 15;
                                List<FollowVideoItem> followVideoItemsFrom30 = singleList.subList(fromPos, toPos);
                                stringList = changeToString(followVideoItemsFrom30);
                            }
                            VideoDetailActivity.startActivity(context, stringList, followVideoItem.getAssetId(), 2, "0");
                        }
                    }
                }
            });
        }
        search_result_list.setPadding(0, 0, 0, 0);
        search_result_list.setAdapter(searchResultVideoAdapter);
    }

    public void initEventAdapter() {
        if (searchResultEventAdapter == null) {
            searchResultEventAdapter = new SearchResultEventAdapter(context);
        }
        // Unlike the user and video listeners, the event click listener is set again on every
        // call.
        searchResultEventAdapter.setmOnItemClickListener(this);
        search_result_list.setPadding(0, 0, 0, 0);
        search_result_list.setAdapter(searchResultEventAdapter);
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.refresh(searchType);
        }
        refresh_list.completeHeaderRefresh();
    }

    @Override
    public void onLoadMore() {
        if (listener != null) {
            listener.loadMore(searchType);
        }
        refresh_list.completeFootLoad();
    }

    public void setSearchType(String type) {
        this.searchType = type;
    }

    /**
     * Appends to the user list kept across pages, then gives the whole list back to the adapter.
     * The argument must not be null, because addAll is called on it directly.
     */
    public void uploadUserData(List<UserItemNew> userItemNewsUser) {
        if (userItemNews == null) {
            userItemNews = new ArrayList<>();
        }
        userItemNews.addAll(userItemNewsUser);
        if (searchResultUserAdapter != null) {
            searchResultUserAdapter.setUserItemNews(userItemNews);
        }
        refresh_list.completeFootLoad();
    }

    /**
     * The video adapter appends the items itself. If that adapter has not been created, the items
     * are dropped, but the footer is still completed.
     */
    public void uploadVideoData(List<FollowVideoItem> videoItems) {
        if (searchResultVideoAdapter != null) {
            searchResultVideoAdapter.addDatasNew(videoItems);
        }
        refresh_list.completeFootLoad();
    }

    public void uploadEventData(List<SearchEventItem> searchEventItem) {
        if (searchEventItems == null) {
            searchEventItems = new ArrayList<>();
        }
        searchEventItems.addAll(searchEventItem);
        if (searchResultEventAdapter != null) {
            searchResultEventAdapter.setList(searchEventItems);
        }
        refresh_list.completeFootLoad();
    }

    /**
     * Clears and refills the same list object, so the adapter keeps its reference. Null and empty
     * input both leave the list empty. When the list ends up empty, the "no results" view is shown
     * if the device is online and the no-network view if it is offline.
     */
    public void refreshUserData(List<UserItemNew> userItemNewsUser) {
        if (userItemNews == null) {
            userItemNews = new ArrayList<>();
        }
        userItemNews.clear();
        if (userItemNewsUser != null && userItemNewsUser.size() != 0) {
            userItemNews.addAll(userItemNewsUser);
        }
        if (searchResultUserAdapter != null) {
            searchResultUserAdapter.setUserItemNews(userItemNews);
            searchResultUserAdapter.notifyDataSetChanged();
        }
        refresh_list.completeHeaderRefresh();
        stateView.hideAllView();
        if (userItemNews == null || userItemNews.size() == 0) {
            loadFalse("无数据", 2, NetStateUtil.hasNetWorkConnection(getContext()) ? -3 : -1);
        }
    }

    /**
     * The input goes straight to the adapter, so the empty check is done on the argument. Null and
     * empty input both show the empty state.
     */
    public void refreshVideoData(List<FollowVideoItem> videoItems) {
        if (searchResultVideoAdapter != null) {
            searchResultVideoAdapter.refreshList(videoItems);
            searchResultVideoAdapter.notifyDataSetChanged();
        }
        refresh_list.completeHeaderRefresh();
        stateView.hideAllView();
        if (videoItems == null || videoItems.size() == 0) {
            loadFalse("无数据", 2, NetStateUtil.hasNetWorkConnection(getContext()) ? -3 : -1);
        }
    }

    public void refreshEventData(List<SearchEventItem> searchEventItem) {
        if (searchEventItems == null) {
            searchEventItems = new ArrayList<>();
        }
        searchEventItems.clear();
        if (searchEventItem != null && searchEventItem.size() != 0) {
            searchEventItems.addAll(searchEventItem);
        }
        if (searchResultEventAdapter != null) {
            searchResultEventAdapter.setList(searchEventItems);
            searchResultEventAdapter.notifyDataSetChanged();
        }
        refresh_list.completeHeaderRefresh();
        stateView.hideAllView();
        if (searchEventItems == null || searchEventItems.size() == 0) {
            loadFalse("无数据", 2, NetStateUtil.hasNetWorkConnection(getContext()) ? -3 : -1);
        }
    }

    // state: -3 表示无结果, -1 表示无网络
    public void loadFalse(String mes, int module, int state) {
        // The mes argument is read only when state is neither -3 nor -1. The exact text "无网络"
        // shows the no-network view, and any other text, including an empty one, shows the retry
        // prompt. The module argument is not read. For example, the refresh methods pass -3 while
        // online, which shows "无结果".
        stateView.setVisibility(VISIBLE);
        if (-3 == state) {
            stateView.setNoDataShow("无结果");
        } else if (-1 == state) {
            stateView.setNoNetWorkShow();
        } else {
            if (TextUtils.isEmpty(mes)) {
                stateView.setNoDataShow("获取失败，点击重新加载");
            } else if (mes.equals("无网络")) {
                stateView.setNoNetWorkShow();
            } else {
                stateView.setNoDataShow("获取失败，点击重新加载");
            }
        }
    }


    /**
     * The position is looked up in this view's searchEventItems, the list last passed to the event
     * adapter. For category 0, a set flag bit of value 4 opens warm_up_url first. Otherwise
     * custom_activity_url is opened if it is present, else the native detail screen. Category 1
     * opens the parent detail screen, and any other category does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        SearchEventItem searchEventItem = searchEventItems.get(position);
        if (searchEventItem != null) {
            if (searchEventItem.category == 0) {
                if ((searchEventItem.flag & 4) != 0) {
                    MSWebPageActivity.actionStart(context, searchEventItem.warm_up_url);
                } else if (TextUtils.isEmpty(searchEventItem.custom_activity_url)) {
                    CommonActivityDetailActvity.startActivity(context, searchEventItem.id + "", searchEventItem.display_image_url,
                            searchEventItem.desc, searchEventItem.name);
                } else {
                    MSWebPageActivity.actionStart(context, searchEventItem.custom_activity_url);
                }
            } else if (1 == searchEventItem.category) {
                ParentActivityDetailActvity.startActivity(context, searchEventItem.id + "", searchEventItem.display_image_url,
                        searchEventItem.desc, searchEventItem.name, searchEventItem.id + "", searchEventItem.end_time);
            }
        }
    }

    /**
     * Left empty; event clicks are handled by the two-argument onItemClick.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * Opens the current user's own page when they uploaded the video, and the uploader's page
     * otherwise. filmUserId must not be null, since equals is called on it.
     */
    @Override
    public void clickUserPhoto(FollowVideoItem followVideoItem) {

        if (followVideoItem.filmUserId.equals(UserInfo.getUser().getUserId())) {
            MinePageActivity.startActivity(context, followVideoItem.userName, followVideoItem.filmUserId, followVideoItem.userImageUrl, followVideoItem.isEditor()
                    , followVideoItem.is_member, followVideoItem.is_company_member);
        } else {
            PersonalPageActivity.startActivity(context, followVideoItem.userName, followVideoItem.filmUserId, followVideoItem.userImageUrl, followVideoItem.isEditor()
                    , followVideoItem.is_member, followVideoItem.is_company_member);
        }
    }

    @Override
    public void clickComment(FollowVideoItem followVideoItem) {
        // Uses the same 30-item window as a tap, but finds the position with indexOf. An item that
        // is not in the list gives position -1, so subList(0, 14) is used. The video adapter must
        // already exist.
        List<FollowVideoItem> singleList = searchResultVideoAdapter.getList();
        List<IDetailReq> stringList = changeToString(singleList);

        if (stringList.size() > 30) {
            int position = singleList.indexOf(followVideoItem);
            int toPos = position + 15 > stringList.size() ? stringList.size() : position + 15;
            int fromPos = position - 15 < 0 ? 0 : position - 15;
            List<FollowVideoItem> followVideoItemsFrom30 = singleList.subList(fromPos, toPos);
            stringList = changeToString(followVideoItemsFrom30);
        }
        if (stringList.size() > 0) {
            VideoDetailActivity.startActivity(context, stringList, followVideoItem.getAssetId(), 2, "0");
        }
    }

    @Override
    public void clickPraise(FollowVideoItem followVideoItem, View view) {
        // The praise request is sent only if the video is not yet praised, but the animation plays
        // either way. The view must be a TextView.
        SearchResultView.this.view = view;
        if (!followVideoItem.hasPraised) {
            praiseModel.praiseVideo(followVideoItem.assetId);
        }
        showPraiseAn((TextView) view);
    }

    private void showPraiseAn(TextView view) {
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized to
        // its minimum size first. The cast assumes the resource is an AnimationDrawable.
        Drawable drawable1 = AppConfig.getInstance().getResources().getDrawable(com.soltevio.videoold360.R.drawable.like_round);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        view.setCompoundDrawables(drawable1, null, null, null);
        AnimationDrawable anim = (AnimationDrawable) drawable1;
        anim.start();
    }

    @Override
    public void clickShare(FollowVideoItem followVideoItem) {
        //未登录
        if (!UserInfo.getUser().isLogin()) {
            // A logged-out user is sent to login, and nothing is shared.
            AKeyToLoginManager.getInstance().startLogin(context);
        } else {
            String filmDesc = followVideoItem.filmDesc;
            // An empty description, or one starting with "#", is replaced by the fixed promotional
            // text.
            if (TextUtils.isEmpty(filmDesc) || (!TextUtils.isEmpty(filmDesc) && filmDesc.startsWith("#"))) {
                filmDesc = "云美摄升级视频体验，高清创作有料你就来";
            }
            ShareView.start(context, ShareContants.White_Theme, true, filmDesc,
                    "云美摄-自在创作，快乐分享！", followVideoItem.publishUrl, followVideoItem.thumbUrl, true,
                    followVideoItem.userName, followVideoItem.userImageUrl, followVideoItem.filmUserId, ShareToOther.VIDEO, followVideoItem.assetId, false);
        }
    }

    @Override
    public void clickGift(FollowVideoItem followVideoItem) {
        // Same windowing as clickComment: the position comes from indexOf, and the window is used
        // only when there are more than 30 items.
        List<FollowVideoItem> singleList = searchResultVideoAdapter.getList();
        List<IDetailReq> stringList = changeToString(singleList);

        if (stringList.size() > 30) {
            int position = singleList.indexOf(followVideoItem);
            int toPos = position + 15 > stringList.size() ? stringList.size() : position + 15;
            int fromPos = position - 15 < 0 ? 0 : position - 15;
            List<FollowVideoItem> followVideoItemsFrom30 = singleList.subList(fromPos, toPos);
            stringList = changeToString(followVideoItemsFrom30);
        }
        if (stringList.size() > 0) {
            VideoDetailActivity.startActivity(context, stringList, followVideoItem.getAssetId(), 2, "0");
        }
    }

    /**
     * Copies the items into a new list typed as IDetailReq. The window taken with subList
     * therefore reaches the detail screen as a separate list, not as a view of the adapter's list.
     */
    public List<IDetailReq> changeToString(List<FollowVideoItem> singleList) {
        List<IDetailReq> stringList = new ArrayList<IDetailReq>();
        for (FollowVideoItem followVideoItem : singleList) {
            stringList.add(followVideoItem);
        }
        return stringList;
    }

    /**
     * The position-aware callback delegates to the two-argument form, which does nothing, so
     * success is silent. Failure shows the returned message as a toast.
     */
    @Override
    public void praiseSuccess(int code, String message, int position) {
        praiseSuccess(code, message);
    }

    public void praiseSuccess(int code, String message) {

    }

    @Override
    public void praiseFail(int code, String message) {
        ToastUtil.showToast(context, message);
    }
}
