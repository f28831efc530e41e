/*
 * Shows video search results by turning each SearchVideoItem into a FollowVideoItem, the type the
 * result view's video methods take. setData and onLazyLoad push a stored first page. refresh and
 * loadMore from the view fetch pages from a SearchModel, whose reply arrives at getSVSuccess or
 * getSVFail. loadType is written by the request methods and read in the callback, so it chooses
 * between replacing the list and uploadVideoData. initView must run before initData, and initData
 * before initListener, since each uses the field the one before sets.
 */
package ms.com.main.library.search.fragment;

import android.os.Bundle;

import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.home.follow.model.dto.FollowVideoItem;
import com.veltatix.search.model.ISearchVideoCallBack;
import com.veltatix.search.model.SearchModel;
import com.veltatix.search.model.SearchVideoItem;
import com.veltatix.search.model.SearchVideoResp;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.R;
import ms.com.main.library.search.listener.RefreshListener;
import ms.com.main.library.search.view.SearchResultView;

public class SearchResultVideoFragment extends BaseFragment implements RefreshListener ,ISearchVideoCallBack {
    SearchResultView searchResultView;
    private String searchKey;
    SearchModel searchModel;
    private int loadType = 2;

    /**
     * Starts as an empty list so onLazyLoad has something to convert even if setData never ran;
     * setData may replace it with null.
     */
    List<SearchVideoItem> data = new ArrayList<>();
    public static SearchResultVideoFragment newInstance() {
        Bundle bundle =new Bundle();
        SearchResultVideoFragment fragment =new SearchResultVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps the raw list and converts it now; if the view is not built yet, onLazyLoad converts
     * the stored list again later.
     */
    public void setData(List<SearchVideoItem> data) {
        this.data = data;
        List<FollowVideoItem> videoItems = changeData(this.data);
        if (searchResultView != null) {
            searchResultView.refreshVideoData(videoItems);
        }
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_resylt_user;
    }

    @Override
    public void initData() {
        super.initData();
        searchResultView.initVideoAdapter();
        searchResultView.setSearchType(searchResultView.type_video);
        searchModel =new SearchModel();
        searchModel.setPage(1);
    }

    @Override
    public void onLazyLoad() {
        if (data != null) {
            List<FollowVideoItem> videoItems = changeData(data);
            if (searchResultView != null) {
                searchResultView.refreshVideoData(videoItems);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        searchResultView =(SearchResultView) mRootView.findViewById(R.id.search_result_view);
    }
    @Override
    public void initListener() {
        super.initListener();
        searchResultView.setListener(this);
        searchModel.setSearchVideoCallBack(this);
    }
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
    @Override
    public void loadMore(String channelName) {
        if (channelName.equals(searchResultView.type_video)){
            loadType =3;
            searchModel.setSearchKey(searchKey);
            searchModel.loadMoreVideo();
        }
    }

    @Override
    public void refresh(String channelName) {
        // Resets the model to page 1 before asking for data, and loadType 2 makes the reply
        // replace the list rather than extend it.
        if (channelName.equals(searchResultView.type_video)){
            loadType = 2;
            searchModel.setPage(1);
            searchModel.getVideoData(searchKey,loadType);
        }
    }

    /**
     * Returns a new list every time, empty for null input, so the view is never handed null. Each
     * item is copied field by field; relationship goes through its setter rather than a direct
     * field assignment.
     */
    private List<FollowVideoItem> changeData(List<SearchVideoItem> data) {
        List<FollowVideoItem> result = new ArrayList<>();
        if (data != null) {
            for (SearchVideoItem searchItem : data) {
                FollowVideoItem followItem = new FollowVideoItem();
                followItem.assetId = searchItem.asset_id;
                followItem.is_company_member = searchItem.is_company_member;
                followItem.assetFlag = searchItem.asset_flag;
                followItem.commentCount = searchItem.comment_count;
                followItem.filmDesc = searchItem.desc;
                followItem.filmUrl = searchItem.file_url;
                followItem.filmUserId = searchItem.user_id;
                followItem.hasPraised = searchItem.hsa_praised;
                followItem.is_member = searchItem.is_member;
                followItem.praiseCount = searchItem.praise_count;
                followItem.publishDate = searchItem.publish_date;
                followItem.publishUrl = searchItem.publish_url;
                followItem.thumbUrl = searchItem.thumb_file_url;
                followItem.userFlag = searchItem.user_flag;
                followItem.userImageUrl = searchItem.profile_photo_url;
                followItem.userName = searchItem.user_name;
                followItem.viewsCount = searchItem.views_count;
                followItem.setRelationship(searchItem.relationship);
                followItem.is_super_member = searchItem.is_super_member;
                result.add(followItem);
            }
        }
        return result;
    }

    @Override
    public void getSVSuccess(SearchVideoResp data, int pageNum) {
        // pageNum is not used here; only loadType decides whether this page replaces the list or
        // is handed to uploadVideoData.
        if (loadType == 2){
            searchResultView.refreshVideoData(changeData(data.getList()));
        }else {
            searchResultView.uploadVideoData(changeData(data.getList()));
        }
    }
    @Override
    public void getSVFail(String msg, int code, int pageNum) {
        // Failures from both refresh and load-more go to the same view method, along with the
        // message, code and page number.
        searchResultView.loadFalse( msg, code,pageNum);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
