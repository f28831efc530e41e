// Stand-in for the JMessage blacklist callback (cn.jpush.im.android.api.callback.GetBlacklistCallback).
package cn.jpush.im.android.api.callback;

import java.util.List;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetBlacklistCallback {

    public abstract void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfoList);
}
