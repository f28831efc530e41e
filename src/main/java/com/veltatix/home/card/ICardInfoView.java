package com.veltatix.home.card;

import com.veltatix.baselibrary.core.view.IView;

/**
 * Result callbacks for CardInfoController, delivered on the UI thread. reType carries the
 * requestId, and errCode carries the server errNo or the transport error code.
 */
public interface ICardInfoView extends IView {
    /**
     * 获取名片信息成功
     *
     * @param obj
     * @param reType
     */
    public void getCardInfoSuccess(Object obj, int reType);

    /**
     * 获取名片信息失败
     *
     * @param errString
     * @param reType
     * @param errCode
     */
    public void getCardInfoFail(String errString, int reType, int errCode);
}
