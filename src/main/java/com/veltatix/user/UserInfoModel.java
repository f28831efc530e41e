/*
 * Stores the login record as JSON under one shared-preferences key. On load it falls back to a
 * file-based reader when the stored value yields null, and copies that result back into
 * preferences.
 */
package com.veltatix.user;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.MSApp;
import com.veltatix.util.QTDataParse;
import com.veltatix.util.SharePreferencesUtil;

public class UserInfoModel {
    private static final String USERINFO = "USERINFO";

    public LoginInfoBean getLoginInfo() {
        LoginInfoBean loginInfoBean = new LoginInfoBean();
        String userInfos = SharePreferencesUtil.getInstance().getString(USERINFO);
        try {
            // If parsing throws, loginInfoBean keeps the empty bean created above, so the file
            // fallback runs only when parsing returns null.
            loginInfoBean = JSON.parseObject(userInfos, LoginInfoBean.class);
        } catch (Exception e) {

        }
        if (loginInfoBean == null) {
            loginInfoBean = QTDataParse.getUserInfoFromFile();
            if (loginInfoBean != null) {
                SharePreferencesUtil.getInstance().putString(USERINFO, JSON.toJSONString(loginInfoBean));
            }
        }
        return loginInfoBean;
    }

    public void saveLoginInfo(LoginInfoBean loginInfoBean) {
        // Writes only when MSApp.isMain is true; otherwise the save is skipped and callers keep
        // only their in-memory copy.
        if (MSApp.isMain) {
            SharePreferencesUtil.getInstance().putString(USERINFO, JSON.toJSONString(loginInfoBean));
        }
    }


}
