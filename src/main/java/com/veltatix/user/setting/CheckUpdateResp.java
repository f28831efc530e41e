/*
 * Update-check reply; versionCode and versionName arrive as text.
 */
package com.veltatix.user.setting;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

/**
 * Version check reply of the management server; codes are numeric text.
 */
public class CheckUpdateResp extends PublicResp {
    /**
     * Compare after converting to a number; Integer.parseInt throws on null or non-digit text, so
     * guard both cases.
     */
    private String versionCode;
    private String versionName;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
