/*
 * Fetches material lists from the "/materialinfonew/" endpoint through MSHttpClient and hands each
 * response to this model's own callbacks, which it inherits from WeakRefModel. On success, every
 * non-null ThemeInfo in the list is stamped with type 7. The list is then passed to
 * MaterialManageController.setDataStatus, and the response is forwarded. getData asks for the
 * recommended list, and getCategoryData asks for the list of one category. Both requests send type
 * 7 and lang zh_CN.
 */
package library.mv.com.mssdklibrary.music;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;

import java.util.HashMap;
import java.util.Map;

import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;

/**
 * Callers get results through the IUICallBack that the WeakRefModel base holds.
 */
public class RecommendMaterialModel extends WeakRefModel<IUICallBack<ThemeResp>> {
    public void getData() {
        Map<String, String> param = new HashMap<>();
        param.put("command", "listRecommendMaterial");
        param.put("type", "7");
        param.put("lang", "zh_CN");
        MSHttpClient.getHttp("/materialinfonew/",
                param, ThemeResp.class, new IUICallBack<ThemeResp>() {
                    @Override
                    public void onSuccessUIThread(ThemeResp result, int statusCode) {
                        // The list can be null, so the stamping loop is guarded. setDataStatus and
                        // the forward still run with that null list.
                        if (result.getList() != null) {
                            for (ThemeInfo info : result.getList()) {
                                if (info != null) {
                                    info.setType(7);
                                }
                            }
                        }
                        // Stamping runs before this call, so the controller and the forwarded
                        // result both see items already tagged with type 7.
                        MaterialManageController.setDataStatus(result.getList());
                        // The qualified this reaches the outer model's onSuccessUIThread. A plain
                        // call would resolve to this anonymous callback's own method.
                        RecommendMaterialModel.this.onSuccessUIThread(result, statusCode);
                    }

                    @Override
                    public void onFailUIThread(String error, int code, int errorType) {
                        // Failures are forwarded unchanged, with no stamping or controller update.
                        RecommendMaterialModel.this.onFailUIThread(error, code, errorType);
                    }
                });
    }

    /**
     * Same flow as getData, but the command is listMaterial and the caller's category is sent
     * unchanged as a request parameter.
     */
    public void getCategoryData(String category) {
        Map<String, String> param = new HashMap<>();
        param.put("command", "listMaterial");
        param.put("type", "7");
        param.put("category", category);
        param.put("lang", "zh_CN");
        MSHttpClient.getHttp("/materialinfonew/",
                param, ThemeResp.class, new IUICallBack<ThemeResp>() {
                    @Override
                    public void onSuccessUIThread(ThemeResp result, int statusCode) {
                        if (result.getList() != null) {
                            for (ThemeInfo info : result.getList()) {
                                if (info != null) {
                                    info.setType(7);
                                }
                            }
                        }
                        MaterialManageController.setDataStatus(result.getList());
                        RecommendMaterialModel.this.onSuccessUIThread(result, statusCode);
                    }

                    @Override
                    public void onFailUIThread(String error, int code, int errorType) {
                        RecommendMaterialModel.this.onFailUIThread(error, code, errorType);
                    }
                });
    }
}
