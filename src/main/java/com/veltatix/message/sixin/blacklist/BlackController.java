/*
 * Loads and edits the IM blacklist for BlackListActivity. getData fetches the blacklisted users
 * from the IM SDK and turns them into ids for GetUserInfoModel. That model reports back through
 * getUserInfoList, which forwards the profiles to the activity. removeItem unblocks one user.
 */
package com.veltatix.message.sixin.blacklist;

import cn.jpush.im.android.api.callback.GetBlacklistCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.im.model.NvRCIMHelper;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.view.dto.IGetUserInfoList;

import java.util.ArrayList;
import java.util.List;

public class BlackController extends BaseController<BlackListActivity> implements IGetUserInfoList {
    private GetUserInfoModel model = new GetUserInfoModel();

    public BlackController(BlackListActivity v) {
        super(v);
        // Registers this controller as the model's list callback, so that lookup results reach
        // getUserInfoList.
        model.setGetUserInfoList(this);
    }

    public void getData() {
        NvRCIMHelper.getInstance().RCIMGetBlacklist(new GetBlacklistCallback() {
            @Override
            public void gotResult(int code, String desc, List<UserInfo> list) {
                // Code 0 with a non-empty list starts the profile lookup. An empty list, a null
                // list or a non-zero code shows the no-data state instead, and only while
                // isValid() holds.
                if (code == 0) {
                    if (list != null && list.size() > 0) {
                        model.getUserInfoList(NvRCIMHelper.changeToString(list), 0, true);
                    } else {
                        if (isValid())
                            getView().nodata();
                    }
                } else if (isValid()) {
                    getView().nodata();
                }
            }
        });
    }

    public void removeItem(String userId) {
        ArrayList<String> list = new ArrayList<>();
        list.add(userId);
        // With a null callback, the unblock result is not reported back; the row has already left
        // the adapter by then.
        NvRCIMHelper.getInstance().RCIMRemoveFromBlacklist(list, null);
    }

    @Override
    public void getUserInfoList(List<UserInfoResp> userInfoResps) {
        if (isValid()) {
            // Passes type 0 to the activity's success handler.
            getView().onSuccessUIThread(userInfoResps, 0);
        }
    }

    @Override
    public void getUserFail(String errorMsg, int status, int type) {

    }
}
