/*
 * Base for controllers that load material lists. getNetData stores the parameters and response
 * class, subclasses send the request in getNetLocalData, and the controller itself receives the
 * HTTP callbacks. A reply for requestType 0, success or failure, goes to the view and also repeats
 * the request with requestType 1.
 */
package library.mv.com.mssdklibrary.controler;

import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.view.BaseController;

import library.mv.com.mssdklibrary.Interface.IMaterialView;

/**
 * 素材列表的获取
 *
 */

public abstract class BaseMaterialControl<T extends IMaterialView, M extends PublicResp, D> extends BaseController<T> implements IUICallBack<M> {
    /**
     * Kept so a requestType 0 reply can repeat the request; null until getNetData has run.
     */
    private Class<M> clazz;
    private D type;

    public BaseMaterialControl(T view) {
        super(view);
    }

    public void getNetData(D type, Class<M> clazz, int requestType) {
        this.type = type;
        this.clazz = clazz;
        getNetLocalData(type, clazz, requestType);
    }

    @Override
    public void onSuccessUIThread(M m, int requestType) {
        // requestType 为 0 时，再以 1 重新请求一次
        if (requestType == 0) {
            getNetLocalData(type, clazz, 1);
        }
        // A null body is not passed to the view, though the follow-up request has already started.
        if (m != null) {
            IMaterialView view = getView();
            if (view != null) {
                view.success(m, requestType);
            }

        }
    }

    @Override
    public void onFailUIThread(String errorMsg, int requestType, int errorNo) {
        if (requestType == 0) {
            getNetLocalData(type, clazz, 1);
        }
        IMaterialView view = getView();
        if (view != null) {
            view.fail(errorMsg, requestType);
        }
    }

    abstract void getNetLocalData(D type, Class<M> clazz, int requestType);
}
