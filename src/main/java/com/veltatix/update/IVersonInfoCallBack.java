/*
 * Receives version-check results; the boolean is true when no newer version exists.
 */
package com.veltatix.update;

public interface IVersonInfoCallBack {

    void onSuccessUIThread(VersionUpdateResp resp, boolean isTUpdateate);

    void onFail(String errString, int type, int errNo);
}
