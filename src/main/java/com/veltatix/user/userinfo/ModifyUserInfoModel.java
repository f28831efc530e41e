/*
 * Sends profile requests and hands the results either to the weakly held UI callback inherited
 * from WeakRefModel or to per-feature listeners. Profile updates post through MSHttpClient and
 * forward both outcomes to that inherited callback. Image uploads first read the whole file,
 * Base64-encode it and send it for a content check. Only a passing check leads to a multipart POST
 * on a dedicated OkHttpClient, whose body can be wrapped to report upload progress. Interest, city
 * and tag queries route server errors and transport failures to their own listener; a listener
 * still null when the response arrives means the result is ignored.
 */
package com.veltatix.user.userinfo;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.BASE64Util;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.dns.OkHttpDns;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.user.FieldTag;
import com.veltatix.user.tasklist.TaskListManager;
import com.veltatix.user.userinfo.progress.ProgressListener;
import com.veltatix.user.userinfo.progress.ProgressRequestBody;
import com.veltatix.user.userinfo.progress.ProgressResponseBody;
import com.veltatix.user.view.dto.TagListResp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ModifyUserInfoModel extends WeakRefModel<IUICallBack<PublicDataResp>> {
    /**
     * Holds the most recently built upload body, possibly wrapped for progress; each upload
     * overwrites it.
     */
    RequestBody body;
    /**
     * When set before an upload, the multipart body is wrapped so that writing it reports progress
     * to this listener.
     */
    private ProgressListener uiProgressRequestListener;
    private IGetInterestListCallBack interestListCallBack;
    private IGetCityListCallBack cityListCallBack;

    public void setCityListCallBack(IGetCityListCallBack listCallBack) {
        this.cityListCallBack = listCallBack;
    }

    public void setInterestListCallBack(IGetInterestListCallBack listCallBack) {
        this.interestListCallBack = listCallBack;
    }

    public void setUiProgressRequestListener(ProgressListener uiProgressRequestListener) {
        this.uiProgressRequestListener = uiProgressRequestListener;
    }

    private IGetUserTagListCallBack tagListCallBack;

    /**
     * success receives the URL from the upload response. failed receives a message only for the
     * sensitive-content check result; every other failure path passes null.
     */
    public interface UploadPhotoCallback {
        void success(String url);

        void failed(String error);
    }

    public void setTagListCallBack(IGetUserTagListCallBack tagListCallBack) {
        this.tagListCallBack = tagListCallBack;
    }

    /**
     * Posts the update to /v4/user/update. Both outcomes go to the inherited UI callback first;
     * task completion is reported only when the response carries data, using its status and
     * reward.
     */
    public void modifyUserInfo(ModifyUserInfoReqNew reqNew) {
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v4/user/update", reqNew, ModifyUserInfoResNew.class, new IUICallBack<ModifyUserInfoResNew>() {
            @Override
            public void onSuccessUIThread(ModifyUserInfoResNew modifyUserInfoResNew, int requestCode) {
                ModifyUserInfoModel.this.onSuccessUIThread(modifyUserInfoResNew, requestCode);
                if (modifyUserInfoResNew.data != null)
                    TaskListManager.runTaskFinish(AppConfig.getInstance().getContext(), 5, modifyUserInfoResNew.data.getStatus(), modifyUserInfoResNew.data.getReward());
            }

            @Override
            public void onFailUIThread(String errString, int requestCode, int errNo) {
                ModifyUserInfoModel.this.onFailUIThread(errString, requestCode, errNo);
            }
        });
    }

    /**
     * Same as the one-argument form, but flag is handed to MSHttpClient; the interest screen
     * passes 101 or 102 here and branches on those values as requestCode.
     */
    public void modifyUserInfo(ModifyUserInfoReqNew reqNew, int flag) {
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v4/user/update", reqNew, ModifyUserInfoResNew.class, new IUICallBack<ModifyUserInfoResNew>() {
            @Override
            public void onSuccessUIThread(ModifyUserInfoResNew modifyUserInfoResNew, int requestCode) {
                ModifyUserInfoModel.this.onSuccessUIThread(modifyUserInfoResNew, requestCode);
                if (modifyUserInfoResNew.data != null)
                    TaskListManager.runTaskFinish(AppConfig.getInstance().getContext(), 5, modifyUserInfoResNew.data.getStatus(), modifyUserInfoResNew.data.getReward());
            }

            @Override
            public void onFailUIThread(String errString, int requestCode, int errNo) {
                ModifyUserInfoModel.this.onFailUIThread(errString, requestCode, errNo);
            }
        }, flag);
    }

    /**
     * 给ok http 添加返回体的包装类，用来获取进度
     *
     * @param client
     * @param progressListener
     * @return
     */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressListener progressListener, String baseUrl) {
        //增加拦截器
        Interceptor interceptor = new Interceptor() {
            // Each response body is replaced by a ProgressResponseBody, so progress is reported as
            // the caller reads the body, not when headers arrive.
            @Override
            public Response intercept(Chain chain) throws IOException {
                //拦截
                Response originalResponse = chain.proceed(chain.request());
                //包装响应体并返回
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        };
        // newBuilder copies the existing configuration, so the returned client has the extra
        // interceptor while the passed-in client stays unchanged.
        OkHttpClient.Builder builder = client.newBuilder();
        builder.addInterceptor(interceptor);
        return builder.build();
    }

    /**
     * 为requestBody 添加进度监听
     *
     * @param requestBody
     * @param progressListener
     * @return
     */
    public static ProgressRequestBody addProgressRequestListener(RequestBody requestBody, ProgressListener progressListener) {
        //replace RequestBody to count request progress
        ProgressRequestBody countRequestBody = new ProgressRequestBody(requestBody, progressListener);
        return countRequestBody;
    }

    /**
     * type becomes the dunFlag part (0 or 1, chosen by the content check). An upLoadType of -1
     * selects the profile-photo command; any other value adds a type part and selects the
     * identity-card command. For example, upLoadType 2 sends type=2 and later reports
     * identityCardImageUrl.
     */
    private void uploadImageTask(final String imgPath, String userId, String token, final UploadPhotoCallback callback, int type, final int upLoadType) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"userId\""),
                RequestBody.create(MediaType.parse("text/plain"), userId));
        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"token\""),
                RequestBody.create(MediaType.parse("text/plain"), token));
        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"dunFlag\""),
                RequestBody.create(MediaType.parse("text/plain"), type + ""));
        String command = "uploadProfilePhotoV4";
        if (upLoadType != -1) {
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"type\""),
                    RequestBody.create(MediaType.parse("text/plain"), upLoadType + ""));
            command = "uploadIdentityCardImage";
        }
        // The file is streamed from disk under the fixed filename header.jpg, whatever the real
        // file name is.
        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"pic\";filename=\"header.jpg\""),
                RequestBody.create(MediaType.parse("application/octet-stream"), new File(imgPath)));
        body = builder.build();
        // Wrapping happens after the body is complete, so the progress totals cover every form
        // part, not just the image.
        if (uiProgressRequestListener != null) {
            body = ModifyUserInfoModel.addProgressRequestListener(body, uiProgressRequestListener);
        }
        // Uses the configured "baseurl" string rather than AppConfig.BASEURLNEW, which the other
        // requests in this class use.
        String baseUrl = AppConfig.getInstance().getString("baseurl");
        Request request = new Request.Builder().
                url(baseUrl + "/user/?command=" + command)
                .post(body)
                .build();

        // 给下面的请求添加一个结果回调
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().dns(OkHttpDns.getInstance(AppConfig.getInstance().getContext()))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        final Call call = mOkHttpClient.newCall(request);
        // enqueue is asynchronous, and OkHttp runs these callbacks on its own background thread,
        // so UploadPhotoCallback is not invoked on the UI thread from here.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.failed(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                UploadPhotoResp uploadPhotoResp = null;
                // The body is read into a string before the callback check, so the response body
                // is consumed whether or not a callback exists.
                String result = response.body().string();
                if (callback != null) {
                    int resCode = response.code();
                    // Any status other than 200 is treated as failure without parsing.
                    if (resCode == 200) {
                        try {
                            // Malformed JSON, or a null parse result dereferenced at errNo, lands
                            // in the catch below and becomes failed(null).
                            uploadPhotoResp = JSON.parseObject(result, UploadPhotoResp.class);
                            if (uploadPhotoResp.errNo == 0) {
                                // Picks the URL field that matches the command chosen when the
                                // form was built.
                                if (upLoadType == -1) {
                                    callback.success(uploadPhotoResp.profilePhotoUrl);
                                } else {
                                    callback.success(uploadPhotoResp.identityCardImageUrl);
                                }
                            } else {
                                callback.failed(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.failed(null);
                        }
                        Log.i("result", "onResponse: " + result);
                    } else {
                        callback.failed(null);
                    }
                }
            }
        });
    }


    /**
     * Posts the text and userId as form parameters; the raw check result goes straight to the
     * caller, who must interpret actionNo.
     */
    public void checkText(String content, String userId, IUICallBack<CheckjValidResp> checkjValidUiCallBack) {
        Map<String, String> params = new HashMap();
        params.put("checkText", content);
        params.put("userId", userId);
        MSHttpClient.postHttp("/dun163/?command=checktextvalidnew", params, CheckjValidResp.class, checkjValidUiCallBack);
    }


    /**
     * The image is sent for a content check before any upload, and the whole file is loaded into
     * memory for Base64 encoding. A null read result fails at once without a network call.
     */
    public void uploadImage(final String imgPath, final String userId, final String token, final UploadPhotoCallback callback, final int upLoadType) {
        Map<String, String> paramsTemp = new HashMap();
        paramsTemp.put("userId", userId);
        File file = new File(imgPath);
        byte[] fileBuf = FileUtil.readFile(file);
        if (fileBuf != null) {
            paramsTemp.put("imageUrl", BASE64Util.encode(fileBuf));
            IUICallBack imageCheckCallback = new IUICallBack<CheckjValidResp>() {
                @Override
                public void onSuccessUIThread(CheckjValidResp modifyUserInfoRes, int requestCode) {
                    // With errNo 0, an actionNo other than 1, 2 or 3 invokes neither callback
                    // method.
                    if (modifyUserInfoRes.errNo == 0) {
                        if (modifyUserInfoRes.actionNo == 2) {  //2代表包含敏感信息
                            callback.failed("该图片包含敏感信息");
                        } else if (modifyUserInfoRes.actionNo == 1) { //1看起来是正常状态
                            // Passes 0 as the dunFlag for a normal result.
                            uploadImageTask(imgPath, userId, token, callback, 0, upLoadType);
                        } else if (modifyUserInfoRes.actionNo == 3) { //建议人工审核
                            // Passes 1 as the dunFlag so the upload carries the manual-review
                            // marker.
                            uploadImageTask(imgPath, userId, token, callback, 1, upLoadType);
                        }
                    } else {
                        callback.failed(null);
                    }
                }

                @Override
                public void onFailUIThread(String errString, int requestCode, int errNo) {
                    callback.failed(null);
                }
            };
            MSHttpClient.postHttp("/dun163/?command=checkimagevalidnew", paramsTemp, CheckjValidResp.class, imageCheckCallback);
        } else {
            callback.failed(null);
        }
    }


    /**
     * Held only for callers through the getter and setter; none of the requests in this class read
     * it.
     */
    private List<FieldTag> tagLists;


    public void setTagList(List<FieldTag> tags) {
        this.tagLists = tags;
    }


    public List<FieldTag> getTagLists() {
        return tagLists;
    }

    /**
     * A response with a nonzero errNo is reported as a failure using the server's own errString
     * and errNo, the same as a transport failure.
     */
    public void getInterestsList() {
        PublicTokenReq req = new PublicTokenReq();
        String url = "/v1/interestTag/list";
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, url, req, GetInterestsResp.class, new IUICallBack<GetInterestsResp>() {
            @Override
            public void onSuccessUIThread(GetInterestsResp getInterestsResp, int flag) {
                if (getInterestsResp.errNo != 0) {
                    if (interestListCallBack != null) {
                        interestListCallBack.onInterestFail(getInterestsResp.errString, flag, getInterestsResp.errNo);
                    }
                } else {
                    if (interestListCallBack != null) {
                        interestListCallBack.onInterestSuccess(getInterestsResp.data, flag);
                    }
                }
            }

            @Override
            public void onFailUIThread(String errString, int requestCode, int errNo) {
                if (interestListCallBack != null) {
                    interestListCallBack.onInterestFail(errString, requestCode, errNo);
                }
            }
        });
    }

    /**
     * Starts with isRemoteGet 0, which begins the cache-then-network sequence handled in the
     * callback below.
     */
    public void getCityList(final int cityLevel, final long cityId, final long pCityId) {
        getCityList(cityLevel, cityId, pCityId, 0);
    }

    /**
     * cityId is never put into the request; it is only carried into the follow-up call. parent_id
     * is set only for a nonzero level with pCityId other than -1. For example, level 0 sends no
     * parent, while level 2 with pCityId 10 sends parent_id 10.
     */
    public void getCityList(final int cityLevel, final long cityId, final long pCityId, final int isRemoteGet) {
        GetCityListReq getCityListReq = new GetCityListReq();
        getCityListReq.setLevel(cityLevel);
        if (cityLevel != 0) {
            if (pCityId != -1) {
                getCityListReq.setParent_id(pCityId);
            }
        }
        String url = "/v1/city/cityList";
        String baseUrl = AppConfig.BASEURLNEW;
        // isRemoteGet is passed unchanged as both cache arguments of getHttpWithToken.
        int isLocalCache = isRemoteGet;
        int isSqlCaChe = isRemoteGet;
        IUICallBack uiCallBack = new IUICallBack<GetCityListResp>() {
            @Override
            public void onSuccessUIThread(GetCityListResp getInterestsResp, int flag) {
                if (getInterestsResp.errNo != 0) {
                    if (cityListCallBack != null) {
                        cityListCallBack.onCityFail(getInterestsResp.errString, flag, getInterestsResp.errNo);
                    }
                } else {
                    if (cityListCallBack != null) {
                        cityListCallBack.onCitySuccess(getInterestsResp.data, flag);
                    }
                }
                // 缓存结果返回后再向网络请求一次
                if (flag == 0) {
                    getCityList(cityLevel, cityId, pCityId, 1);
                }
            }

            @Override
            public void onFailUIThread(String errString, int requestCode, int errNo) {
                if (cityListCallBack != null) {
                    cityListCallBack.onCityFail(errString, requestCode, errNo);
                }
                // A failed response with requestCode 0 also triggers the follow-up request with 1,
                // so the network is tried even when the first lookup fails.
                if (requestCode == 0) {
                    getCityList(cityLevel, cityId, pCityId, 1);
                }
            }
        };
        MSHttpClient.getHttpWithToken(baseUrl, url, getCityListReq, GetCityListResp.class,
                uiCallBack, isLocalCache, isSqlCaChe);
    }

    /**
     * Same error routing as the interest query, but success is delivered through onSuccess rather
     * than a tag-specific method.
     */
    public void queryUserTagList() {
        PublicTokenReq req = new PublicTokenReq();
        String url = "/v1/cutter/tags";
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, url, req, TagListResp.class, new IUICallBack<TagListResp>() {
            @Override
            public void onSuccessUIThread(TagListResp tagListResp, int flag) {
                if (tagListResp.errNo != 0) {
                    if (tagListCallBack != null) {
                        tagListCallBack.onTagFail(tagListResp.errString, flag, tagListResp.errNo);
                    }
                } else {
                    if (tagListCallBack != null) {
                        tagListCallBack.onSuccess(tagListResp.data, flag);
                    }
                }
            }

            @Override
            public void onFailUIThread(String errString, int requestCode, int errNo) {
                if (tagListCallBack != null) {
                    tagListCallBack.onTagFail(errString, requestCode, errNo);
                }
            }
        });
    }

}
