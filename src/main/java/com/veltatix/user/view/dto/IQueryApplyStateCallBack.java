/*
 * The result callback for an apply state query, keyed by assetId and delivering
 * QueryApplyStateResp.
 */
package com.veltatix.user.view.dto;

public interface IQueryApplyStateCallBack {
    void queryApplySuccess(String assetId, QueryApplyStateResp publicResp);

    void queryApplyFail(String message, String assetId, int code);
}
