/*
 * Builds a request that carries the category id as its type and sends it through the client's
 * token-carrying get call to the material top-list endpoint. The parsed RecommendMaterialResp goes
 * to the caller's UI callback.
 */
package library.mv.com.mssdklibrary.controler.autosavedraf;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;

import library.mv.com.mssdklibrary.domain.RecommendMaterialReq;
import library.mv.com.mssdklibrary.domain.RecommendMaterialResp;

public class RecommendMaterialModel {

    /**
     * 获取推荐素材列表
     */
    public static void getRecommendMaterialList(int categoryId, IUICallBack<RecommendMaterialResp> uiCallBack){
        RecommendMaterialReq req = new RecommendMaterialReq();
        req.setType(categoryId);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/material/gettoplist",req, RecommendMaterialResp.class,uiCallBack);
    }
}
