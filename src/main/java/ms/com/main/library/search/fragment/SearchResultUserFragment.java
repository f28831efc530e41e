/*
 * Shows user search results. setData stores a first page for the result view. refresh or loadMore
 * from that view request pages from a SearchModel, which replies through getSUSuccess or
 * getSUFail. loadType is written by the request methods and read in the callback, so it decides
 * whether a page replaces the list or goes to uploadUserData. initView must come before initData,
 * and initData before initListener, because each uses the field the one before sets.
 */
package ms.com.main.library.search.fragment;

import android.os.Bundle;

import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.search.model.ISearchUserCallBack;
import com.veltatix.search.model.SearchModel;
import com.veltatix.search.model.SearchUserResp;
import com.veltatix.search.model.UserItemNew;

import java.util.List;

import ms.com.main.library.R;
import ms.com.main.library.search.listener.RefreshListener;
import ms.com.main.library.search.view.SearchResultView;

public class SearchResultUserFragment extends BaseFragment implements RefreshListener,ISearchUserCallBack  {
    SearchResultView searchResultView;
    private String searchKey;
    SearchModel searchModel;
    private int loadType = 2;

    private List<UserItemNew> resultUser;
    public static SearchResultUserFragment newInstance() {
        Bundle bundle =new Bundle();
        SearchResultUserFragment fragment =new SearchResultUserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Only resultUser is kept; searchKey and number are not stored here, so setSearchKey must be
     * called separately before refresh or loadMore use the key.
     */
    public void setData(List<UserItemNew> resultUser,String searchKey, int number){
        this.resultUser = resultUser;
        if (searchResultView != null){
            searchResultView.refreshUserData(resultUser);
        }
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_resylt_user;
    }

    @Override
    public void initData() {
        super.initData();
        // Unlike the event and video fragments, the user adapter receives the child fragment
        // manager.
        searchResultView.initUserAdapter(getChildFragmentManager());
        searchResultView.setSearchType(searchResultView.type_user);
        searchModel =new SearchModel();
        searchModel.setPage(1);
    }

    @Override
    public void onLazyLoad() {
        // Replays a list that arrived through setData before the view existed; nothing happens
        // until setData has supplied a list.
        if (resultUser != null){
            if (searchResultView != null){
                searchResultView.refreshUserData(resultUser);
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
        searchModel.setSearchUserCallBack(this);
    }
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
    @Override
    public void loadMore(String channelName) {
        if (channelName.equals(searchResultView.type_user)){
            loadType =3;
            searchModel.setSearchKey(searchKey);
            // The key is handed to the model first, whereas refresh passes it straight to
            // getUserData along with loadType.
            searchModel.loadMore();
        }
    }

    @Override
    public void refresh(String channelName) {
        if (channelName.equals(searchResultView.type_user)){
            loadType = 2;
            searchModel.setPage(1);
            searchModel.getUserData(searchKey,loadType);
        }
    }

    @Override
    public void getSUSuccess(SearchUserResp data, int pageNum) {
        if (loadType == 2){
            searchResultView.refreshUserData(data.getList());
        }else {
            searchResultView.uploadUserData(data.getList());
        }
    }
    @Override
    public void getSUFail(String msg, int code, int pageNum) {
        searchResultView.loadFalse( msg, code,pageNum);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
