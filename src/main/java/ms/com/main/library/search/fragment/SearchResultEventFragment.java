/*
 * Shows event search results. setData stores a first page and pushes it to the result view.
 * refresh and loadMore from that view ask a SearchModel for pages, and the model answers through
 * getSASuccess or getSAFail. loadType is set by the request methods and read in the callback, so
 * it decides whether an arrived page replaces the list or goes to uploadEventData. initView must
 * run before initData, and initData before initListener, since each dereferences the field the one
 * before sets.
 */
package ms.com.main.library.search.fragment;

import android.os.Bundle;

import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.search.model.ISearchEventCallBack;
import com.veltatix.search.model.SearchEventItem;
import com.veltatix.search.model.SearchEventResp;
import com.veltatix.search.model.SearchModel;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.R;
import ms.com.main.library.search.listener.RefreshListener;
import ms.com.main.library.search.view.SearchResultView;

public class SearchResultEventFragment extends BaseFragment implements RefreshListener ,ISearchEventCallBack {
    SearchResultView searchResultView;
    private String searchKey;
    SearchModel searchModel;
    /**
     * 2 marks a refresh and 3 a load-more; getSASuccess reads it to choose between
     * refreshEventData and uploadEventData.
     */
    private int loadType = 2;

    List<SearchEventItem> data = new ArrayList<>();
    public static SearchResultEventFragment newInstance() {
        Bundle bundle =new Bundle();
        SearchResultEventFragment fragment =new SearchResultEventFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This changes the caller's list in place. The i-- after a removal re-checks the slot the next
     * item slid into, so categories [1,2,2,3] lose index 1 twice and leave [1,3]. If the view is
     * not built yet, onLazyLoad pushes the stored list later.
     */
    public void setData(List<SearchEventItem> data) {
        this.data = data;
        // drop items of category 2
        for (int i = 0; i < data.size(); i++) {
            if (2 == data.get(i).category) {
                data.remove(i);
                i--;
            }
        }
        if (searchResultView != null) {
            searchResultView.refreshEventData(data);
        }
    }

    @Override
    public void onLazyLoad() {
        if (data != null) {
            if (searchResultView != null) {
                searchResultView.refreshEventData(data);
            }
        }
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_resylt_user;
    }

    @Override
    public void initData() {
        super.initData();
        searchResultView.initEventAdapter();
        searchResultView.setSearchType(searchResultView.type_event);
        searchModel =new SearchModel();
        searchModel.setPage(1);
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
        searchModel.setSearchEventCallBack(this);
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    public void loadMore(String channelName) {
        // Channels other than the event type are ignored, so a listener call reaches only the
        // matching fragment.
        if (channelName.equals(searchResultView.type_event)){
            loadType =3;
            searchModel.setSearchKey(searchKey);
            searchModel.loadMoreEvent();
        }
    }

    @Override
    public void refresh(String channelName) {
        if (channelName.equals(searchResultView.type_event)){
            loadType = 2;
            searchModel.setPage(1);
            searchModel.getActivityData(searchKey,loadType);
        }
    }

    @Override
    public void getSASuccess(SearchEventResp data, int pageNum) {
        List<SearchEventItem> items = data.data.getList();
        // drop items of category 2 here too, as setData does for the first page
        for (int i = items == null ? -1 : items.size() - 1; i >= 0; i--) {
            if (2 == items.get(i).category) {
                items.remove(i);
            }
        }
        if (loadType == 2){
            searchResultView.refreshEventData(items);
        }else {
            searchResultView.uploadEventData(items);
        }
    }
    @Override
    public void getSAFail(String msg, int code, int pageNum) {
        searchResultView.loadFalse( msg, code,pageNum);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
