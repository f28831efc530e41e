/*
 * Sits between a view and MSNotifyModel: it sets the page number on the model, starts first-page
 * (type 2) and next-page (type 3) loads, and forwards load and delete results to the callbacks the
 * view registered. When no callback is set, results are dropped. A failed next-page load rolls the
 * page back, so the number matches the last page that was loaded.
 */
package com.veltatix.message.msnotify;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.message.msnotify.dto.MSNotifyResp;
import com.veltatix.message.msnotify.interfaces.IDelNotifyCallBack;
import com.veltatix.message.msnotify.interfaces.ILoadNotifyCallBack;

public class MSNotifyController extends BaseController implements ILoadNotifyCallBack, IDelNotifyCallBack {
    private MSNotifyModel mModel;
    private ILoadNotifyCallBack loadCallBack;
    private IDelNotifyCallBack delNotifyCallBack;

    public void setLoadCallBack(ILoadNotifyCallBack loadCallBack) {
        this.loadCallBack = loadCallBack;
    }

    public void setDelNotifyCallBack(IDelNotifyCallBack delNotifyCallBack) {
        this.delNotifyCallBack = delNotifyCallBack;
    }

    /**
     * Registers itself as the model's callback for both loads and deletes, so every model result
     * passes through this class.
     */
    public MSNotifyController(IView baseView) {
        super(baseView);
        mModel = new MSNotifyModel();
        mModel.setLoadNotifyCallBack(this);
        mModel.setDelNotifyCallBack(this);
    }

    public void getMsNotify() {
        mModel.setPage(1);
        mModel.getMsNotify(2);
    }

    public void loadMoreMsNotify() {
        // The page is raised before the request; loadFail lowers it again if this type 3 load
        // fails.
        mModel.setPage(mModel.getPage() + 1);
        mModel.getMsNotify(3);
    }
    @Override
    public void loadSuccess(MSNotifyResp response, int type) {
        if (loadCallBack != null) {
            loadCallBack.loadSuccess(response, type);
        }
    }

    @Override
    public void loadFail(String errMsg, int type, int errCode) {
        // Example: at page 2, loadMoreMsNotify sets 3 and the request fails, so the page returns
        // to 2 and the next pull asks for page 3 again. Page 1 is never lowered.
        if (type == 3 && mModel.getPage() > 1) {
            mModel.setPage(mModel.getPage() - 1);
        }
        if (loadCallBack != null) {
            loadCallBack.loadFail(errMsg, type, errCode);
        }
    }

    public int getPage() {
        return mModel.getPage();
    }
    public int getPage_count(){
        return mModel.getPage_count();
    }
    public void deleteMessage(int message_id, int position) {
        mModel.deleteMessage(message_id, position);
    }

    @Override
    public void delSuccess(PublicDataResp response, int type, int position) {
        if (delNotifyCallBack != null) {
            delNotifyCallBack.delSuccess(response, type, position);
        }
    }

    @Override
    public void delFail(String errMsg, int type, int position) {
        if (delNotifyCallBack != null) {
            delNotifyCallBack.delFail(errMsg, type, position);
        }

    }
}
