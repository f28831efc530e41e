/*
 * Success and failure callbacks for a code request, named for the UI thread.
 */
package com.veltatix.user.findpwd;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public interface IGetCodeCallBack {

    void onSuccessUIThread(PublicResp commentResp, int flag);

    void onFailUIThread(String msg, int errorCode);


}
