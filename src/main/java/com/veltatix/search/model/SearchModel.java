/*
 * Builds paged search requests for users, videos and activities, plus a homepage-info request, and
 * sends each through MSHttpClient.getHttpWithToken. The result goes to whichever listener was
 * registered through the matching setter. A single page counter is shared by all three paged
 * searches. getFirstPage and getFirstPageVideo reset it to 1, the loadMore variants advance it
 * before sending, and every failed paged request steps it back by one. The loadType passed in (2
 * for a first page, 3 for more) goes to the HTTP client and comes back in the callback, so
 * listeners can tell the two cases apart.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.interfaces.ILoadMoreData;
import com.veltatix.message.ILoadDataModel;
import com.veltatix.user.UserInfo;

public class SearchModel extends WeakRefModel implements ILoadDataModel, ILoadMoreData {
    /**
     * One-based page number copied into every paged request; user, video and activity searches all
     * read this one counter, so switching kind without resetting it carries the other kind's page
     * over.
     */
    private int page = 1;
    private String startIdx;
    /**
     * Keyword read by getFirstPage, getFirstPageVideo and the loadMore variants; loadModeData
     * takes its keyword as a parameter and does not store it.
     */
    private String searchKey;
    /**
     * Each listener is null-checked before use, so a missing listener just drops the result, while
     * the page rollback on failure still runs.
     */
    private ISearchUserCallBack searchUserCallBack;
    private ISearchVideoCallBack searchVideoCallBack;
    private ISearchEventCallBack searchEventCallBack;
    private ISearchDefaultCallBack searchDefaultCallBack;

    private int searchType = 3;
    public SearchModel() {
    }

    public void setSearchVideoCallBack(ISearchVideoCallBack searchVideoCallBack) {
        this.searchVideoCallBack = searchVideoCallBack;
    }


    public void setSearchUserCallBack(ISearchUserCallBack searchUserCallBack) {
        this.searchUserCallBack = searchUserCallBack;
    }

    public void setSearchEventCallBack(ISearchEventCallBack searchEventCallBack) {
        this.searchEventCallBack = searchEventCallBack;
    }

    public void setSearchDefaultCallBack(ISearchDefaultCallBack searchDefaultCallBack) {
        this.searchDefaultCallBack = searchDefaultCallBack;
    }

    public String getStartIdx() {
        return startIdx;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page){
        this.page = page;
    }

    public void setStartIdx(String startIdx) {
        this.startIdx = startIdx;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }


    /**
     * Requests 20 users for the keyword at the current page. On a non-zero errNo or a transport
     * failure, the listener gets the message and code and page is decremented, so the next
     * loadMore asks for the same page again. Example: page 2, loadMore makes it 3, the call fails,
     * page goes back to 2, and the next loadMore retries 3.
     */
    public void getUserData(String keyword, final int loadType){
        SearchReq searchReq = new SearchReq();
        searchReq.keyword = keyword;
        searchReq.page = page;
        searchReq.page_size = 20;
        searchReq.user_id = UserInfo.getUser().getUserId();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/search/user", searchReq
                , SearchUserResp.class, new IUICallBack<SearchUserResp>() {

                    @Override
                    public void onSuccessUIThread(SearchUserResp response, int loadType) {
                        // A non-zero errNo counts as failure even though the call itself
                        // succeeded, so it takes the same rollback path as onFailUIThread.
                        if(response.errNo != 0){
                            if(searchUserCallBack != null){
                                searchUserCallBack.getSUFail(response.errString, loadType, response.errNo);
                            }
                            page--;
                            return;
                        }
                        if(searchUserCallBack != null){
                            searchUserCallBack.getSUSuccess(response.data, loadType);
                        }
                    }

                    @Override
                    public void onFailUIThread(String msg, int loadType, int errcode) {
                        if(searchUserCallBack != null){
                            searchUserCallBack.getSUFail(msg, loadType, errcode);
                        }
                        page--;
                    }
                }, loadType);
    }


    /**
     * Same flow as getUserData against the asset path, giving the video listener response.data.
     */
    public void getVideoData(String keyword, final int loadType){
        SearchReq searchReq = new SearchReq();
        searchReq.keyword = keyword;
        searchReq.page = page;
        searchReq.page_size = 20;
        searchReq.user_id = UserInfo.getUser().getUserId();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/search/asset", searchReq
                , SearchVideoResp.class, new IUICallBack<SearchVideoResp>() {

                    @Override
                    public void onSuccessUIThread(SearchVideoResp response, int loadType) {
                        if(response.errNo != 0){
                            if(searchVideoCallBack != null){
                                searchVideoCallBack.getSVFail(response.errString, loadType, response.errNo);
                            }
                            page--;
                            return;
                        }
                        if(searchVideoCallBack != null){
                            searchVideoCallBack.getSVSuccess(response.data, loadType);
                        }
                    }

                    @Override
                    public void onFailUIThread(String msg, int loadType, int errcode) {
                        if(searchVideoCallBack != null){
                            searchVideoCallBack.getSVFail(msg, loadType, errcode);
                        }
                        page--;
                    }
                }, loadType);
    }


    /**
     * Same flow as getUserData against the activity path, except that success hands over the whole
     * response rather than its data field.
     */
    public void getActivityData(String keyword, final int loadType){
        SearchReq searchReq = new SearchReq();
        searchReq.keyword = keyword;
        searchReq.page = page;
        searchReq.page_size = 20;
        searchReq.user_id = UserInfo.getUser().getUserId();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/search/activity", searchReq
                , SearchEventResp.class, new IUICallBack<SearchEventResp>() {

                    @Override
                    public void onSuccessUIThread(SearchEventResp response, int loadType) {
                        if(response.errNo != 0){
                            if(searchEventCallBack != null){
                                searchEventCallBack.getSAFail(response.errString, loadType, response.errNo);
                            }
                            page--;
                            return;
                        }
                        if(searchEventCallBack != null){
                            searchEventCallBack.getSASuccess(response, loadType);
                        }
                    }

                    @Override
                    public void onFailUIThread(String msg, int loadType, int errcode) {
                        if(searchEventCallBack != null){
                            searchEventCallBack.getSAFail(msg, loadType, errcode);
                        }
                        page--;
                    }
                }, loadType);
    }


    /**
     * Sends only the user id and touches no paging state; no loadType is passed, so the one seen
     * in the callbacks is whatever the HTTP client supplies.
     */
    public void getSearchData(){
        SearchReq searchReq = new SearchReq();
        searchReq.user_id = UserInfo.getUser().getUserId();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/search/getSearchHomepageInfo", searchReq
                , SearchDefaultResp.class, new IUICallBack<SearchDefaultResp>() {

                    @Override
                    public void onSuccessUIThread(SearchDefaultResp response, int loadType) {
                        if(response.errNo != 0){
                            if(searchDefaultCallBack != null){
                                searchDefaultCallBack.getSDFail(response.errString, loadType, response.errNo);
                            }
                            return;
                        }
                        if(searchDefaultCallBack != null){
                            searchDefaultCallBack.getSDSuccess(response, loadType);
                        }
                    }

                    @Override
                    public void onFailUIThread(String msg, int loadType, int errcode) {
                        if(searchDefaultCallBack != null){
                            searchDefaultCallBack.getSDFail(msg, loadType, errcode);
                        }
                    }
                });
    }




    @Override
    public void getFirstPage() {
        // Resetting before the request makes this a fresh query; if it fails, page drops to 0 and
        // the next loadMore asks for page 1.
        startIdx = null;
        page = 1;
        getUserData(searchKey, 2);
    }

    public void getFirstPageVideo() {
        startIdx = null;
        page = 1;
        getVideoData(searchKey, 2);
    }

    @Override
    public void loadMore() {
        // Advancing first makes the request carry the next page; the failure handlers undo this
        // step.
        page++;
        getUserData(searchKey, 3);
    }

    public void loadMoreVideo() {
        page++;
        getVideoData(searchKey, 3);
    }

    /**
     * There is no first-page method for activities, so the page sent is whatever page currently
     * holds; after setPage(0) this requests page 1.
     */
    public void loadMoreEvent() {
        page++;
        getActivityData(searchKey, 3);
    }

    @Override
    public void loadModeData(String pageText, String keyword) {
        try {
            // Parsing as a double and casting truncates toward zero, so "3" and "3.0" both give 3
            // and "2.9" gives 2.
            page = (int) Double.parseDouble(pageText);
        } catch (NumberFormatException e) {
            // A malformed pageText only logs and leaves page unchanged, and the video request
            // below is still sent.
            e.printStackTrace();
        }
        getVideoData(keyword, 3);
    }
}
