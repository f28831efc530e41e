/*
 * Shows the results of one search as a single vertical list. A header row holds a sideways strip
 * of matching users, and the body holds matching videos. The host pushes results in through
 * setData, setUserData or setVideoData. Each of these first stops the pull-to-refresh indicators
 * and clears the state view, then picks content, a toast, or a full-page no-data or no-network
 * view. Load-more and retry requests go back to the host through the ISeachLoadMore callback.
 * Tapping a video opens the detail screen with up to 30 nearby videos plus searchKey and endIdx.
 */
package com.veltatix.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.follow.FollowVideoAdapter;
import com.veltatix.home.follow.model.dto.FollowVideoItem;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.home.recycleview.wrapper.HeaderAndFooterWrapper;
import com.veltatix.search.model.PublicSearchItem;
import com.veltatix.search.model.SearchVideoItem;
import com.veltatix.search.model.UserItemNew;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the state-view retry, footer load and header refresh listeners, so the fragment
 * registers itself with sv_state and mRefreshView in initListener.
 */
public class SearchResultFragment extends BaseFragment implements IOnStateViewRefresh, MSPullToRefresh.IMSFootLoadListener, MSPullToRefresh.IMSHeaderRefreshListener {
    private FollowVideoAdapter videoAdapter;
    private RecyclerView search_result_list;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private RecyclerView user_result;
    private SearchUserNewAdapter userAdapter;
    private MSPullToRefresh mRefreshView;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;
    private EditText search_content;
    /**
     * Full-page state view: calls with type 2 show no-data or no-network here, while other types
     * fall back to toasts.
     */
    private StateView sv_state;
    /**
     * Passed unchanged to the more-users screen and to the video detail screen; set from arguments
     * in initData or through setSearchKey.
     */
    private String searchKey;
    /**
     * Passed to the video detail screen next to searchKey; set from arguments in initData or
     * through setEndIdx.
     */
    private String endIdx;
    /**
     * Link to the full user list, shown only when more than 10 users are bound.
     */
    private View more_user;
    /**
     * Header row made in initView and given to mHeaderAndFooterWrapper; it holds user_result,
     * more_user and view_video_zw, so hiding it hides the whole user section.
     */
    private ViewGroup header;
    private View view_video_zw;
    /**
     * Host callback; when it is null, load-more and retry requests are dropped.
     */
    private ISeachLoadMore seachLoadMore;

    public void setEndIdx(String endIdx) {
        this.endIdx = endIdx;
    }

    public void setSeachLoadMore(ISeachLoadMore seachLoadMore) {
        this.seachLoadMore = seachLoadMore;
    }

    public View getRootView(){
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initListener() {
        super.initListener();
        more_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchMoreUserActivity.startActivity(AppConfig.getInstance().getContext(),searchKey);
            }
        });
        mRefreshView.setFootLoadListener(this);
        mRefreshView.setHeaderRefreshListener(this);
        videoAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The window sent to the detail screen is cut from the adapter's live data at
                // click time.
                List<FollowVideoItem> datas = videoAdapter.getDatas();
                List<IDetailReq> detailReqList = changeToString(datas);
                if(detailReqList.size() > 30){//展示30个
                    //以当前为中心点，后14，前15
                    int first = position + 15;
                    if(first > detailReqList.size()){
                        first = detailReqList.size();
                    }
                    int last = position - 15;
                    if(last <0 ){
                        last =0;
                    }
                    // subList is a view of datas, and changeToString copies the window into its
                    // own list. Example: with 100 videos and position 50, first is 65 and last is
                    // 35, so 30 items are sent; at position 5, last clamps to 0 and only 20 items
                    // are sent.
                    detailReqList = changeToString(datas.subList(last,first));
                }
                // The detail screen is opened only when the adapter holds at least one video,
                // since a window cut from more than 30 items is never empty.
                if(detailReqList.size() > 0){
                    VideoDetailActivity.startActivity(AppConfig.getInstance().getContext(), detailReqList, datas.get(position - 1).getAssetId(),VideoDetailActivity.HOME_SEARCH,endIdx,searchKey);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        sv_state.setOnStateViewRefresh(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle arguments = getArguments();
        if(arguments != null){
            List userList = (List) arguments.getSerializable("SearchResultFragment_User");
            List videoList = (List) arguments.getSerializable("SearchResultFragment_Video");
            int errcode = arguments.getInt("errorNo", 200);
            searchKey = arguments.getString("SEARCHKEY");
            endIdx = arguments.getString("endIdx");
            if(userList != null){
                setUserData(userList,"",errcode);
                // Uses the same 10-user threshold as setUser; a null user list leaves the header
                // and more_user untouched.
                if(userList.size() <=10){
                    more_user.setVisibility(View.GONE);
                }else{
                    more_user.setVisibility(View.VISIBLE);
                }
            }
            // Passed type 2 so empty or offline results show the full-page state view; a null
            // videoList is treated like an empty one.
            setVideoData(videoList,"",2,errcode);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Inflated with no parent; it is handed to the wrapper in initHeader rather than attached
        // here.
        header = (ViewGroup) LayoutInflater.from(AppConfig.getInstance().getContext()).inflate(R.layout.search_result_header, null);
        videoAdapter = new FollowVideoAdapter(AppConfig.getInstance().getContext());
        user_result = (RecyclerView) header.findViewById(R.id.user_result);
        more_user = header.findViewById(R.id.more_user);
        view_video_zw = header.findViewById(R.id.view_video_zw);
        userAdapter = new SearchUserNewAdapter(AppConfig.getInstance().getContext());
        mRefreshView = (MSPullToRefresh)mRootView.findViewById(R.id.refresh_list);
        search_result_list = (RecyclerView) mRootView.findViewById(R.id.search_result_list);
        flv_foot_load = (MSPullToRefresh.ILoadMore) mRootView.findViewById(R.id.flv_foot_load);
        hrv_refresh_head = (MSPullToRefresh.IHeaderRefresh) mRootView.findViewById(R.id.hrv_refresh_head);
        mRefreshView.setFooterView(flv_foot_load);
        search_content = (EditText) mRootView.findViewById(R.id.search_content);
        sv_state = (StateView) mRootView.findViewById(R.id.sv_state);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppConfig.getInstance().getContext());
        // Users scroll sideways inside the header while the outer list scrolls vertically.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        user_result.setLayoutManager(layoutManager);
        user_result.setAdapter(userAdapter);
        initHeader();
        search_result_list.setLayoutManager(new LinearLayoutManager(AppConfig.getInstance().getContext()));
        search_result_list.setAdapter(mHeaderAndFooterWrapper);

    }

    /**
     * Judges emptiness from each section's raw list, not from processedList. Null or empty input
     * means no data. One section counts as data unless its list is non-null and empty. With two
     * sections, there is no data only when both lists are non-null and empty, and a null list
     * counts as data. Three or more sections always count as data. Example: lists [] and null give
     * true.
     */
    private boolean hasData(List<PublicSearchItem> result){
        if(result == null){
            return false;
        }else if(result.size() == 0){
            return false;
        }else if(result.size() == 1){
            if(result.get(0).list == null){
                return true;
            }else if(result.get(0).list.size() == 0){
                return false;
            }else{
                return true;
            }
        }else if(result.size() == 2){
            if(result.get(0).list == null){
                return true;
            }else if(result.get(0).list.size() == 0){
                if(result.get(1).list == null){
                    return true;
                }else if(result.get(1).list.size() == 0){
                    return false;
                }else{
                    return true;
                }
            }else{
                return true;
            }
        }else{
            return true;
        }

    }

    /**
     * Handles mixed sections: a section of type 1 fills the user strip and one of type 2 fills the
     * videos. The type argument sets behaviour: 2 shows the full-page no-data or no-network view
     * while other values toast errMsg, and 3 appends videos while any other value replaces them.
     */
    public void setData(List<PublicSearchItem> result, String errMsg, int type, int errorNo){
        // Returns early when initView has not yet run, since none of the views exist then.
        if(mRefreshView == null){
            return;
        }
        // The indicators are stopped before any branch, so a failed or empty response still ends
        // the pull or load animation.
        mRefreshView.completeFootLoad();
        mRefreshView.completeHeaderRefresh();
        sv_state.hideAllView();
        // Either errorNo -1 or this exact message marks the response as offline.
        if(-1 == errorNo || (!TextUtils.isEmpty(errMsg) && errMsg.equals("无网络"))) {//断网
            if(2 == type){
                sv_state.setNoNetWorkShow();
            }else{
                ToastUtil.showToast(AppConfig.getInstance().getContext(), errMsg);
            }
        }else{//有网
            if(!hasData(result)){
                if(2 == type){
                    sv_state.setNoDataShow();
                }else{
                    ToastUtil.showToast(AppConfig.getInstance().getContext(), errMsg);
                }
            }else{
                for (PublicSearchItem data : result) {
                    if(data.type == 1){
                        userAdapter.setData(data.processedList);
                        header.setVisibility(View.VISIBLE);
                        // On a type-2 load an empty user section hides the whole header; with
                        // other types the header stays visible even when empty.
                        if(type == 2 && data.processedList.size() == 0){
                            header.setVisibility(View.GONE);
                        }
                        if(data.processedList.size() <=10){
                            more_user.setVisibility(View.GONE);
                        }else{
                            more_user.setVisibility(View.VISIBLE);
                        }
                    }else if(data.type == 2){
                        if(data.processedList.size() == 0){
                            view_video_zw.setVisibility(View.GONE);
                        }else{
                            view_video_zw.setVisibility(View.VISIBLE);
                        }
                        if(type == 3){
                            videoAdapter.addList(data.processedList);
                        }else{
                            videoAdapter.clear();
                            videoAdapter.refreshList(data.processedList);
                        }
                    }
                    // Notifies the wrapper rather than videoAdapter, so the header and the rows
                    // are laid out again together; it runs once per section.
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                }
            }

        }

    }

    private void initHeader(){

        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(videoAdapter);
        mHeaderAndFooterWrapper.addHeaderView(header);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        if(seachLoadMore != null){
            seachLoadMore.searchLoadMore();
        }
    }

    /**
     * Adds each FollowVideoItem to a new list typed as IDetailReq; the items themselves are
     * shared, not cloned, and empty input gives an empty list.
     */
    public  List<IDetailReq> changeToString(List<FollowVideoItem> videoList){
        List<IDetailReq> result = new ArrayList<>();
        for (FollowVideoItem i : videoList) {
            result.add(i);
        }
        return result;
    }

    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        if(seachLoadMore != null){
            seachLoadMore.searchRefresh();
        }
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        if(seachLoadMore != null){
            seachLoadMore.searchRefresh();
        }
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * When users are missing, whether offline or empty, the no-network or no-data view and a
     * hidden header appear only if no videos are bound yet. If videos exist, a non-null list still
     * goes through setUser, where an empty one hides the header. A null list with videos present
     * leaves the header as it was.
     */
    public void setUserData(List<UserItemNew> userList, String errMsg, int errorNo) {
        if(mRefreshView == null){
            return;
        }
        mRefreshView.completeFootLoad();
        mRefreshView.completeHeaderRefresh();
        sv_state.hideAllView();
        if(-1 == errorNo || (!TextUtils.isEmpty(errMsg) && errMsg.equals("无网络"))) {//断网
            if(videoAdapter.getDatas().size() == 0) {
                sv_state.setNoNetWorkShow();
                header.setVisibility(View.GONE);
            }else if(userList != null){
                setUser(userList);
            }
        }else{
            if(userList == null || (userList != null && userList.size() == 0)){
                if(videoAdapter.getDatas().size() == 0) {
                    sv_state.setNoDataShow();
                    header.setVisibility(View.GONE);
                }else if(userList != null){
                    setUser(userList);
                }
            }else{
                setUser(userList);
            }
        }



    }

    /**
     * An empty list hides the header and leaves more_user as it was; 1 to 10 users hide more_user,
     * and 11 or more show it. Example: 12 users show both the header and more_user.
     */
    private void setUser(List<UserItemNew> userList){

        userAdapter.setData(userList);
        header.setVisibility(View.VISIBLE);
        if(userList.size()==0){
            header.setVisibility(View.GONE);
        }else if(userList.size() <=10){
            more_user.setVisibility(View.GONE);
        }else{
            more_user.setVisibility(View.VISIBLE);
        }
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }
    /**
     * When offline or empty, the full-page view or toast appears only while no users are bound, so
     * a visible user strip is never covered by an empty page. type 2 picks the full-page view over
     * a toast; type 3 appends converted videos, and any other value replaces them.
     */
    public void setVideoData(List<SearchVideoItem> videoList, String errMsg, int type, int errorNo) {
        if(mRefreshView == null){
            return;
        }
        mRefreshView.completeFootLoad();
        mRefreshView.completeHeaderRefresh();
        sv_state.hideAllView();
        if(-1 == errorNo || (!TextUtils.isEmpty(errMsg) && errMsg.equals("无网络"))) {//断网
            if(userAdapter.getDatas().size() == 0) {
                if(2 == type){
                    sv_state.setNoNetWorkShow();
                }else{
                    ToastUtil.showToast(AppConfig.getInstance().getContext(), errMsg);
                }
            }

        }else{
            if(videoList == null || (videoList != null && videoList.size() == 0)){
                if(userAdapter.getDatas().size() == 0) {
                    if(2 == type){
                        sv_state.setNoDataShow();
                    }else{
                        ToastUtil.showToast(AppConfig.getInstance().getContext(), errMsg);
                    }
                }
            }else{
                if(videoList.size() ==0 ){
                    view_video_zw.setVisibility(View.GONE);
                }else{
                    view_video_zw.setVisibility(View.VISIBLE);
                }
                // Converts the results so FollowVideoAdapter and the detail screen both get
                // FollowVideoItem objects.
                List<FollowVideoItem> followVideoItems = changeData(videoList);
                if(type == 3)
                {
                    videoAdapter.addList(followVideoItems);
                }
                else
                {
                    videoAdapter.clear();
                    videoAdapter.refreshList(followVideoItems);
                }
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            }
        }

    }



    /**
     * Builds a new FollowVideoItem for each search item, in the same order, copying fields one to
     * one; any FollowVideoItem field not set here keeps its default value.
     */
    private List<FollowVideoItem> changeData(List<SearchVideoItem> searchVideoItems){
        List<FollowVideoItem> result = new ArrayList<>();
        for (SearchVideoItem item : searchVideoItems) {
            FollowVideoItem temp = new FollowVideoItem();
            temp.assetId = item.asset_id;
            temp.is_company_member = item.is_company_member;
            temp.assetFlag = item.asset_flag;
            temp.commentCount = item.comment_count;
            temp.filmDesc = item.desc;
            temp.filmUrl = item.file_url;
            temp.filmUserId = item.user_id;
            temp.hasPraised = item.hsa_praised;
            temp.is_member = item.is_member;
            temp.praiseCount = item.praise_count;
            temp.publishDate = item.publish_date;
            temp.publishUrl = item.publish_url;
            temp.thumbUrl = item.thumb_file_url;
            temp.userFlag = item.user_flag;
            temp.userImageUrl  =item.profile_photo_url;
            temp.userName  = item.user_name;
            temp.viewsCount = item.views_count;
            result.add(temp);
        }
        return result;
    }
}
