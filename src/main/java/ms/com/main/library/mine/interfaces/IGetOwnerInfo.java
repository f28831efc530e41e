/*
 * Reports an owner-info fetch as either a parsed response or a message with an error code.
 */
package ms.com.main.library.mine.interfaces;

import com.veltatix.user.UserInfoResp;

/**
 * 个人信息监听
 *
 */
public interface IGetOwnerInfo {

    /**
     * 获取个人信息成功
     */
    public void getOwnerInfoSuccess(UserInfoResp userInfo, int action);

    public void getOwnerInfoFail(String msg, int errorCode, int action);
}
