/*
 * Wraps the HTTP calls for watermark removal, wallet lookup and goods exchange. Each request
 * method reads the current user's id and token from UserInfo, sends through MSHttpClient, and
 * passes the UI-thread result to a listener that a setter stored in a field. Register listeners
 * before calling; if a field is null when the response arrives, the result is dropped. Two
 * endpoint styles exist: the /watermark/ calls pick an operation with a command value. The
 * /v1/user calls go to AppConfig.BASEURLNEW, and most of them turn a non-zero errNo into a
 * failure.
 */
package library.mv.com.mssdklibrary.mark;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

import library.mv.com.mssdklibrary.mark.dto.VitalityValueExpenseReq;
import library.mv.com.mssdklibrary.mark.dto.WatermarkExpenseReq;
import library.mv.com.mssdklibrary.mark.interfaces.ICoinsExchangeCallBack;
import library.mv.com.mssdklibrary.mark.interfaces.IExchangeCallBack;
import library.mv.com.mssdklibrary.mark.interfaces.IGetMarkDataCallBack;
import library.mv.com.mssdklibrary.mark.interfaces.IGetUserWallet;
import library.mv.com.mssdklibrary.publish.RemoveMarkResp;

/**
 * 去除水印
 */
public class MarkModel {
    /**
     * One listener per request kind. Each callback reads the field when the response arrives, not
     * when the request is sent, so replacing a listener while a request is in flight sends that
     * result to the new listener.
     */
    private library.mv.com.mssdklibrary.mark.interfaces.IQueryMMRemoveWM queryMMRemoveWM;
    private library.mv.com.mssdklibrary.mark.interfaces.IConsumeMMRemoveWM consumeMMRemoveWM;
    private IGetUserWallet getUserWallet;
    private IExchangeCallBack exchangeCallBack;
    /**
     * Serves only getCoinsExpense. exchangeCallBack serves getVitalityValueExpense, though both
     * use the same success and failure shape.
     */
    private ICoinsExchangeCallBack callBack;
    private IGetMarkDataCallBack getMarkDataCallBack;


    public void setCoinsExchangeCallBack(ICoinsExchangeCallBack callBack){
        this.callBack = callBack;
    }
    /**
     * 设置兑换回调
     */
    public void setExchangeCallBack(IExchangeCallBack callBack) {
        this.exchangeCallBack = callBack;
    }

    /**
     * 设置获取水印数据的回调
     */
    public void setGetMarkDataCallBack(IGetMarkDataCallBack callBack) {
        this.getMarkDataCallBack = callBack;
    }

    /**
     * 设置获取钱包信息的回调
     */
    public void setGetUserWallet(IGetUserWallet callBack) {
        this.getUserWallet = callBack;
    }

    /**
     * 设置查询是否可以去除水印
     */
    public void setQueryMMRemoveWM(library.mv.com.mssdklibrary.mark.interfaces.IQueryMMRemoveWM queryMMRemoveWM) {
        this.queryMMRemoveWM = queryMMRemoveWM;
    }

    /**
     * 设置消耗兑换去水印的回调
     */
    public void setConsumeMMRemoveWM(library.mv.com.mssdklibrary.mark.interfaces.IConsumeMMRemoveWM consumeMMRemoveWM) {
        this.consumeMMRemoveWM = consumeMMRemoveWM;
    }


    /**
     * 查询是否可以兑换
     */
    public void queryMMRemoveWM() {
        // The command value chooses the operation on the shared /watermark/ path; 16 is only the
        // map's starting capacity.
        Map<String, String> params = new HashMap<>(16);
        params.put("command", "queryCoinsForRemovingWatermark");
        // User id and token are read at call time, so a login change between calls is picked up by
        // the next request.
        params.put("userId", UserInfo.getUser().getUserId());
        params.put("token", UserInfo.getUser().getUserToken());
        MSHttpClient.getHttp("/watermark/", params, QueryMMRemoveWM.class, new IUICallBack<QueryMMRemoveWM>() {
            @Override
            public void onSuccessUIThread(QueryMMRemoveWM queryMMRemoveWM, int requestCode) {
                // The null check lets the query run without a listener; the answer is then
                // discarded.
                if (MarkModel.this.queryMMRemoveWM != null) {
                    MarkModel.this.queryMMRemoveWM.success(queryMMRemoveWM, requestCode);
                }
            }

            @Override
            public void onFailUIThread(String error, int requestCode, int errorCode) {
                if (MarkModel.this.queryMMRemoveWM != null) {
                    MarkModel.this.queryMMRemoveWM.fail(error, requestCode, requestCode);
                }
            }
        });
    }

    /**
     * 兑换去水印
     */
    public void consumeMMRemoveWM(String assetId) {
        Map<String, String> params = new HashMap<>(16);

        params.put("userId", UserInfo.getUser().getUserId());
        params.put("token", UserInfo.getUser().getUserToken());
        // A null or empty assetId is left out of the request entirely rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(assetId)) {
            params.put("assetId", assetId);
        }
        // Here the command sits in the URL while the map holds only user data and the optional
        // assetId, unlike the GET query above, which puts the command in the map.
        MSHttpClient.postHttp("/watermark/?command=consumeCoinsForRemovingWatermark", params, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp publicResp, int requestCode) {
                if (MarkModel.this.consumeMMRemoveWM != null) {
                    MarkModel.this.consumeMMRemoveWM.consumeSuccess(publicResp, requestCode);
                }
            }

            @Override
            public void onFailUIThread(String error, int requestCode, int errorCode) {
                if (MarkModel.this.consumeMMRemoveWM != null) {
                    MarkModel.this.consumeMMRemoveWM.consumeFail(error, requestCode, requestCode);
                }
            }
        });
    }


    /**
     * 获取用户钱包信息
     */
    public void getUserWallet() {
        PublicTokenReq publicReq = new PublicTokenReq();
        publicReq.token = UserInfo.getUser().getUserToken();
        publicReq.user_id = UserInfo.getUser().getUserId();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/wallet", publicReq, GetUserWalletResp.class, new IUICallBack<GetUserWalletResp>() {
            @Override
            public void onSuccessUIThread(GetUserWalletResp getUserWalletResp, int requestCode) {
                // A response that parses is not yet a success: a non-zero errNo, for example 1,
                // goes to getWalletFail with the server's errString and errNo, and the return
                // keeps getWalletSuccess from also firing.
                if (getUserWalletResp.errNo != 0) {
                    if (MarkModel.this.getUserWallet != null) {
                        MarkModel.this.getUserWallet.getWalletFail(getUserWalletResp.errString, requestCode, getUserWalletResp.errNo);
                    }
                    return;
                }
                if (MarkModel.this.getUserWallet != null) {
                    // The listener receives the payload held in data, not the envelope, so errNo
                    // and errString stop here.
                    MarkModel.this.getUserWallet.getWalletSuccess(getUserWalletResp.data, requestCode);
                }
            }

            @Override
            public void onFailUIThread(String error, int requestCode, int errorCode) {
                // On a transport failure the client's own errorCode is passed, not a server errNo.
                if (MarkModel.this.getUserWallet != null) {
                    MarkModel.this.getUserWallet.getWalletFail(error, requestCode, errorCode);
                }
            }
        });
    }

    /**
     * 获取水印数据
     */
    public void getWatermarkData(String url) {
        PublicTokenReq publicReq = new PublicTokenReq();
        publicReq.token = UserInfo.getUser().getUserToken();
        publicReq.user_id = UserInfo.getUser().getUserId();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, url, publicReq, RemoveMarkResp.class, new IUICallBack<RemoveMarkResp>() {
            @Override
            public void onSuccessUIThread(RemoveMarkResp removeMarkResp, int requestCode) {
                if (removeMarkResp.errNo != 0) {
                    if (MarkModel.this.getMarkDataCallBack != null) {
                        MarkModel.this.getMarkDataCallBack.getMarkDataFail(removeMarkResp.errString, requestCode, removeMarkResp.errNo);
                    }
                    return;
                }

                if (MarkModel.this.getMarkDataCallBack != null) {
                    // Only data reaches the listener; on a non-zero errNo the return above keeps
                    // this line from running.
                    MarkModel.this.getMarkDataCallBack.getMarkDataSuccess(removeMarkResp.data, requestCode);
                }
            }

            @Override
            public void onFailUIThread(String error, int requestCode, int errorCode) {
                if (MarkModel.this.getMarkDataCallBack != null) {
                    MarkModel.this.getMarkDataCallBack.getMarkDataFail(error, requestCode, errorCode);
                }
            }
        });
    }

    /**
     * 活跃值兑换
     */
    public void getVitalityValueExpense(int goodId) {
        VitalityValueExpenseReq vitalityValueExpenseReq = new VitalityValueExpenseReq();
        vitalityValueExpenseReq.setUser_id(UserInfo.getUser().getUserId());
        vitalityValueExpenseReq.setToken(UserInfo.getUser().getUserToken());
        vitalityValueExpenseReq.setGoods_id(goodId);
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/credits/expense", vitalityValueExpenseReq, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp publicDataResp, int requestCode) {
                if (publicDataResp.errNo != 0) {
                    if (exchangeCallBack != null) {
                        exchangeCallBack.onFail(publicDataResp.errString, publicDataResp.errNo);
                    }

                    return;
                }

                if (exchangeCallBack != null) {
                    exchangeCallBack.onSuccess();
                }
            }

            @Override
            public void onFailUIThread(String error, int requestCode, int errorCode) {
                if (exchangeCallBack != null) {
                    exchangeCallBack.onFail(error, errorCode);
                }
            }
        });
    }


    /**
     * Same flow as getVitalityValueExpense, including the reuse of VitalityValueExpenseReq, but it
     * posts to the coins endpoint and reports to callBack instead of exchangeCallBack.
     */
    public void getCoinsExpense(int good) {
        VitalityValueExpenseReq vitalityValueExpenseReq = new VitalityValueExpenseReq();
        vitalityValueExpenseReq.setUser_id(UserInfo.getUser().getUserId());
        vitalityValueExpenseReq.setToken(UserInfo.getUser().getUserToken());
        vitalityValueExpenseReq.setGoods_id(good);
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/coins/expense", vitalityValueExpenseReq, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp publicDataResp, int requestCode) {
                if (publicDataResp.errNo != 0) {
                    if (callBack != null) {
                        callBack.onFail(publicDataResp.errString, publicDataResp.errNo);
                    }
                    return;
                }
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailUIThread(String error, int requestCode, int errorCode) {
                if (callBack != null) {
                    callBack.onFail(error, errorCode);
                }
            }
        });
    }


    /**
     * 去除水印
     */
    public void getWatermarkExpense(String assetId) {
        WatermarkExpenseReq watermarkExpenseReq = new WatermarkExpenseReq();
        watermarkExpenseReq.setUser_id(UserInfo.getUser().getUserId());
        watermarkExpenseReq.setToken(UserInfo.getUser().getUserToken());
        // assetId is set as given, with no empty check, unlike consumeMMRemoveWM(String), which
        // omits an empty id.
        watermarkExpenseReq.setAsset_id(assetId);
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/watermark/expense", watermarkExpenseReq, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp publicDataResp, int requestCode) {

                if (consumeMMRemoveWM != null) {
                    consumeMMRemoveWM.consumeSuccess(publicDataResp, requestCode);
                }
            }

            @Override
            public void onFailUIThread(String error, int requestCode, int errorCode) {
                if (consumeMMRemoveWM != null) {
                    consumeMMRemoveWM.consumeFail(error, requestCode, requestCode);
                }
            }
        });
    }


    // 高清上传消费，结果不处理
    public void getHDuploadExpense() {
        // Posts a new PublicTokenReq whose fields are not filled in here, unlike the other
        // methods, which copy in the user id and token.
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/hdupload/expense", new PublicTokenReq(), PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            // Both callbacks are empty, so neither success nor failure reaches any listener or
            // changes any state.
            @Override
            public void onSuccessUIThread(PublicDataResp publicDataResp, int requestCode) {

            }

            @Override
            public void onFailUIThread(String error, int requestCode, int errorCode) {
            }
        });
    }
}
