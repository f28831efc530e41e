/*
 * Fetches a user's channel ranking one page at a time and reports each page to the attached view.
 * The controller keeps the page counter itself: a non-empty reply advances it, clearPage resets it
 * to 1, and loadModeData sets it from text before fetching. The call's last argument is 2 while
 * the first page is requested and 3 for any later page.
 */
package com.veltatix.personal;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.interfaces.ILoadMoreData;
import com.veltatix.personal.channel.IUserChannelTopView;
import com.veltatix.personal.channel.UserChannelTopLisReq;
import com.veltatix.personal.channel.UserChannelTopResp;

public class UserChannelController extends BaseController<IUserChannelTopView> implements ILoadMoreData {
    /**
     * Page number sent with the next request; it starts at 1 and only goes up after a reply that
     * has items.
     */
    private int page = 1;
    public UserChannelController(IUserChannelTopView view) {
        super(view);
    }

    public void getUserChannelTopList(String id){
        UserChannelTopLisReq req = new UserChannelTopLisReq();
        req.setPage(page);
        req.setQuery_user_id(id);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/channel/rank", req, UserChannelTopResp.class, new IUICallBack<UserChannelTopResp>() {
            @Override
            public void onSuccessUIThread(UserChannelTopResp result, int requestCode) {
                IUserChannelTopView iView = getView();
                if (null != iView){
                    // Only a reply with errNo 0 and a non-empty list advances the page, so after
                    // an error or empty reply a retry asks for the same page again.
                    if (result.errNo == 0 && result.data != null && result.data.getList() != null && result.data.getList().size() != 0){
                        page++;
                        iView.getChannelTopListSuccess(result.data.getList(),requestCode);
                    }else {
                        // Error codes, missing data and empty lists all become one failure with
                        // code -3 and a fixed "no more content" message.
                        iView.getChannelTopListFail("没有更多内容了",requestCode, -3);
                    }
                }
            }
            @Override
            public void onFailUIThread(String msg, int requestCode, int errorNo) {
                IUserChannelTopView iView = getView();
                if (null != iView){
                    iView.getChannelTopListFail(msg,requestCode,errorNo);
                }
            }
        }, page > 1 ? 3 : 2);
    }

    public void clearPage(){
        page = 1;
    }

    public int getPage() {
        return page;
    }

    @Override
    public void loadModeData(String data, String otherId) {
        // Empty text leaves page unchanged and sends nothing.
        if (TextUtils.isEmpty(data)){
            return;
        }
        // Text that is not an integer makes parseInt throw NumberFormatException before any
        // request is made.
        page = Integer.parseInt(data);
        getUserChannelTopList(otherId);
    }
}
