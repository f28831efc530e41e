/*
 * Loads the sticker category list: the query is fixed in the URL and the reply is always parsed as
 * AnimatedstickersResp.
 */
package library.mv.com.mssdklibrary.controler;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.domain.AnimatedstickersResp;

import ms.refreshlibrary.utils.LogUtils;

public class AnimatedstickersControl<T extends IMaterialView, M extends PublicResp> extends BaseMaterialControl {


    public AnimatedstickersControl(IMaterialView view) {
        super(view);
    }

    @Override
    void getNetLocalData(Object type, Class clazz, int requestType) {
        LogUtils.i("getNetLocalData==获取贴纸种类==requestType=="+requestType);
        // The clazz argument is ignored; type is sent as request parameters, and this controller
        // receives the callbacks.
        MSHttpClient.getHttp("/materialinfonew/?lang=zh_CN&type=4&command=listCategory&custom=0",type, AnimatedstickersResp.class, this, requestType, requestType);

    }


}
