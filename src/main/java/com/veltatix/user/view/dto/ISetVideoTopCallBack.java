/*
 * Set-top and cancel-top each get their own success and failure method, all keyed by assetId.
 */
package com.veltatix.user.view.dto;

public interface ISetVideoTopCallBack {

    void setVideoTopSuccess(String assetId);

    void setVideoTopFail(String message, String assetId, int code);

    void cancelVideoTopSuccess(String assetId);

    void cancelVideoTopFail(String message, String assetId, int code);

}
