/*
 * The result callback for an apply request, with each outcome keyed by assetId.
 */
package com.veltatix.user.view.dto;

public interface IApplyToHotStateCallBack {
    void applySuccess(String assetId, ApplyResp publicResp);

    void applyFail(String message,String assetId, int code);
}
