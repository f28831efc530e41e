/*
 * Callback that receives either the full user-info response or the failure's message, code and
 * layout type.
 */
package ms.com.main.library.mine.mine.interfaces;

import ms.com.main.library.mine.mine.dto.GetUserAllInfoResp;

public interface IGetUserAInfoCallBack {
    void getSuccess(GetUserAllInfoResp resp);

    void getInfoFail(String errorString, int errorCode, int loadingLayoutType);
}
