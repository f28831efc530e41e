/*
 * Asks the server for the current user's remaining HD upload count and passes the parsed
 * RemainHdResp back through the callback held by the WeakRefModel base. Each call to getRemain
 * issues one request, and nothing is cached here.
 */
package library.mv.com.mssdklibrary.publish;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

import library.mv.com.mssdklibrary.publish.dto.RemainHdResp;

/**
 * 获取剩余高清次数
 */

public class GetRemainModel extends WeakRefModel<IUICallBack<RemainHdResp>> {
    public void getRemain() {
        // The command, userId and token are read from the current user at call time, so a new call
        // is needed after the user changes.
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("command", "getRemainingUploadHDCount");
        paraMap.put("userId", UserInfo.getUser().getUserId());
        paraMap.put("token", UserInfo.getUser().getUserToken());
        MSHttpClient.getHttp("/user/",
                paraMap, RemainHdResp.class, new IUICallBack<RemainHdResp>() {
                    @Override
                    public void onSuccessUIThread(RemainHdResp remainHdResp, int status) {
                        GetRemainModel.this.onSuccessUIThread(remainHdResp,status);
                    }

                    @Override
                    public void onFailUIThread(String message, int status, int subStatus) {
                        GetRemainModel.this.onFailUIThread(message,status,subStatus);
                    }
                }, 1);
    }
}
