/*
 * Builds a lookup table of backend route URLs once, storing each URL as both its own key and
 * value, so the map works as a set of known full URLs. The single instance is created eagerly when
 * the class loads. The constructor prefixes every route with one of two base URLs read from
 * AppConfig at that moment. Callers reach it through getInstance() and read the public urls field.
 */
package com.veltatix.uploadlog;

import com.veltatix.baselibrary.core.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class UploadLogUrls {

    private static UploadLogUrls instance = new UploadLogUrls();
    //所有路由
    public Map<String, String> urls;
    /**
     * Both base URLs are read only once, during static initialization, so AppConfig must already
     * hold them when the class is first touched. A later change to the config does not change the
     * stored keys.
     */
    private String baseUrl = AppConfig.getInstance().getString("baseurl");
    private String baseUrlNew = AppConfig.getInstance().getString(AppConfig.BASEURLNEW);

    private UploadLogUrls() {
        // A lookup must use the exact full string (base, path and query), because keys are
        // compared by String equality.
        urls = new HashMap<>();

        /**
         * 用户登录
         */
        //用户登录，注册接口
        urls.put(baseUrl + "/cellphoneregisterlogin/?command=loginByVerificationCode", baseUrl + "/cellphoneregisterlogin/?command=loginByVerificationCode");
        //用户登录，手机号登录
        urls.put(baseUrl + "/cellphoneregisterlogin/?command=cellphoneNumberLogin", baseUrl + "/cellphoneregisterlogin/?command=cellphoneNumberLogin");

        /**
         * 短信服务
         */
        //发送验证码
        urls.put(baseUrl + "/shortmessageservice/?command=sendVerificationCodeNew", baseUrl + "/shortmessageservice/?command=sendVerificationCodeNew");
        urls.put(baseUrl + "/shortmessageservice/?command=sendVerificationCode", baseUrl + "/shortmessageservice/?command=sendVerificationCode");

        /**
         * 关注
         */
        //获取关注列表
        urls.put(baseUrl + "/follow/?command=getFollowList", baseUrl + "/follow/?command=getFollowList");

        /**
         * 素材接收服务
         */
        //创建任务
        urls.put(baseUrl + "/mediareceiver/?command=createTaskNew", baseUrl + "/mediareceiver/?command=createTaskNew");
        //完成上传任务
        urls.put(baseUrl + "/mediareceiver/?command=completeUploadTaskQiniuNew", baseUrl + "/mediareceiver/?command=completeUploadTaskQiniuNew");

        /**
         * 媒体信息服务
         */
        //获取素材
        urls.put(baseUrl + "/assetinfo/?command=queryAssetInfo", baseUrl + "/assetinfo/?command=queryAssetInfo");

        /**
         * 新版接口
         */
        urls.put(baseUrlNew + "/v1/user/login", baseUrlNew + "/v1/user/login");
        urls.put(baseUrlNew + "/v2/user/detail", baseUrlNew + "/v2/user/detail");
        urls.put(baseUrlNew + "/v1/sms/send", baseUrlNew + "/v1/sms/send");
        urls.put(baseUrlNew + "/v4/user/follow", baseUrlNew + "/v4/user/follow");
    }

    public static UploadLogUrls getInstance() {
        return instance;
    }
}
