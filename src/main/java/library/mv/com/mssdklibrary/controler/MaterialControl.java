/*
 * Requests material lists from one endpoint. The parameter map is built from a type plus either
 * the current user's id and token or a category. Every Map parameter gains version 2 before
 * sending, and replies pass through BaseMaterialControl's retry and view logic.
 */
package library.mv.com.mssdklibrary.controler;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

import library.mv.com.mssdklibrary.Interface.IMaterialView;

import ms.refreshlibrary.utils.LogUtils;

/**
 * 素材列表的获取
 */

public class MaterialControl<T extends IMaterialView, M extends PublicResp> extends BaseMaterialControl {
    public MaterialControl(IMaterialView view) {
        super(view);
    }

    //getMaterial请求
    public void getMaterial(String type, Class<M> clazz, int requestType) {
        LogUtils.i("getMaterial=="+"type=="+type+"=="+"requestType=="+requestType+"=="+"clazz=="+clazz);

        // Going through getNetData stores this map, so a requestType 0 reply repeats the request
        // with the same map.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        String userId = UserInfo.getUser().getUserId();
        map.put("userId", userId);
        String token = UserInfo.getUser().getUserToken();
        map.put("token", token);
        getNetData(map, clazz, requestType);
    }

    public void getMaterial(String type, String category, Class<M> clazz, int requestType) {
        LogUtils.i("getMaterial=="+"type=="+type+"=="+"category=="+category+"=="+"requestType=="+requestType+"=="+"clazz=="+clazz);
        // Calls getNetLocalData directly, so the type and clazz stored by an earlier getNetData
        // call stay in place and are what a requestType 0 reply reuses.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("category", category);
        getNetLocalData(map, clazz, requestType);
    }

    @Override
    public void getNetLocalData(Object type, Class clazz, int requestType) {
        // The map is changed in place, so the caller's map, including one passed to getAnima, also
        // gains the version entry.
        if (type instanceof Map){
            ((Map) type).put("version","2");
        }
        MSHttpClient.getHttp("/materialinfonew/?command=listMaterialNew&lang=zh_CN", type, clazz, this, requestType, requestType);
    }

    /**
     * @param mapperCMap  请求参数
     * @param clazz       返回结果的类型
     * @param requestType 请求类型
     */
    public void getAnima(Map<String, String> mapperCMap, Class clazz, int requestType) {
        LogUtils.i("getAnima=="+"map=="+mapperCMap+"=="+"requestType=="+requestType);

        this.getNetData(mapperCMap, clazz, requestType);

    }

}
