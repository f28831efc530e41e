/*
 * Loads the banner list and reports results to the view through the base controller's shared
 * callbacks.
 */
package library.mv.com.mssdklibrary.controler;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.domain.BannerResp;

public class BannerControl<T extends IMaterialView, M extends PublicResp> extends BaseMaterialControl {
    private IMaterialView<BannerResp> view;

    public BannerControl(IMaterialView view) {
        super(view);
        this.view = view;
    }

    @Override
    void getNetLocalData(Object type, Class clazz, int requestType) {
        // No parameters are sent, so the type given to getNetData has no effect on this request.
        MSHttpClient.getHttp("/banner/?command=getBannerList&lang=zh_CN", null, clazz, this, requestType, requestType);

    }

}
