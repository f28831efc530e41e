/*
 * Static helpers for the goods and payment requests: listing goods, creating orders, paying, and
 * querying pay results for standard, media-centre and score orders. Each method fills or takes a
 * request object, sends it through MSHttpClient, and forwards the result to the caller's
 * IUICallBack through a wrapper that does nothing when the callback is null. getRed is the
 * exception: it builds its own OkHttp call and posts results to the UI thread itself. The methods
 * share no state. Any order id from one step must be copied by the caller into the next step's
 * request.
 */
package com.veltatix.pay.model;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.dns.OkHttpDns;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.pay.model.media.MediaOrderReq;
import com.veltatix.pay.model.media.MediaOrderResp;
import com.veltatix.pay.model.media.MediaPayOrderReq;
import com.veltatix.pay.model.media.MediaPayOrderResp;
import com.veltatix.pay.model.media.MediaQueryPayResultReq;
import com.veltatix.pay.model.media.MediaQueryPayResultResp;
import com.veltatix.pay.model.media.QueryScorePayResultResp;
import com.veltatix.user.UserInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 商品处理类
 */
public class GoodsModel {

    /**
     * 初始化商品列表
     *
     * @param goodsType
     * @param goodsValueUnit
     * @param goodsValue
     * @param callback
     */
    public static void getGoodsList(int goodsType, String goodsValueUnit, String goodsValue, final IUICallBack<GoodsResp> callback) {
        // GetGoodsReq already holds the command and language defaults, so only credentials and
        // filters are set here.
        GetGoodsReq req = new GetGoodsReq();
        // For anonymous users userId and token stay null, and the list is still requested.
        if (UserInfo.getUser().isLogin()) {
            req.userId = UserInfo.getUser().getUserId();
            req.token = UserInfo.getUser().getUserToken();
        }
        req.goodsValueUnit = goodsValueUnit;
        req.goodsValue = goodsValue;
        req.goodsType = goodsType;

        // The wrapper only forwards the result, so passing a null callback sends the request and
        // discards the result.
        MSHttpClient.getHttp("/goodsandorder/", req, GoodsResp.class, new IUICallBack<GoodsResp>() {
            @Override
            public void onSuccessUIThread(GoodsResp resp, int reqId) {
                if (callback != null) {
                    callback.onSuccessUIThread(resp, reqId);
                }
            }

            @Override
            public void onFailUIThread(String errMsg, int errCode, int reqId) {
                if (callback != null) {
                    callback.onFailUIThread(errMsg, errCode, reqId);
                }
            }

        });
    }
    /**
     * 查询红包
     *
     * @param userId
     * @param callback
     */
    public static void getRed(String userId, final IUICallBack<RedPackageResp> callback) {
                        // Skips MSHttpClient and sends a plain GET with userId appended as the
                        // last path segment.
                        Request request = new Request.Builder()
                .url("http://203.0.113.10:8083/app/index.php/Home/Json/redselect/userId/" + userId)
                .get().build();
        // A new client is built on every call, using the app's DNS resolver and 10-second connect
        // and read timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .dns(OkHttpDns.getInstance(AppConfig.getInstance().getContext()))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(request);
        // enqueue runs on OkHttp's background thread, so each outcome is posted to the UI thread
        // through AppMainHandler before the callback runs.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure reports a null message and zero codes, and the
                        // IOException is not passed on.
                        callback.onFailUIThread(null, 0, 0);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // onResponse runs for any HTTP status, so an error body is also parsed. Any
                    // exception from reading or parsing falls into the catch and gives the same
                    // failure callback.
                    final RedPackageResp all = JSON.parseObject(response.body().string(), RedPackageResp.class);
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The request id is always 0 for this call.
                            callback.onSuccessUIThread(all, 0);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailUIThread(null, 0, 0);
                        }
                    });
                }
            }
        });


    }
    /**
     * 创建订单
     *
     * @param callback
     */
    public static void createOrder(String goodsId, int payMode, int payType, int couponId, String couponCode, int cyclePayStatus,final IUICallBack<OrderResp> callback) {
        // goodsId is set before the login check, but the request is only sent for a logged-in
        // user.
        OrderReq req = new OrderReq();
        req.goodsId = goodsId;
        if (UserInfo.getUser().isLogin()) {
            req.userId = UserInfo.getUser().getUserId();
            req.token = UserInfo.getUser().getUserToken();
            req.payMode = payMode;
            req.payType = payType;
            req.couponId = couponId;
            req.couponCode = couponCode;
            req.cyclePayStatus = cyclePayStatus;
            // The command goes in the query string, and the filled OrderReq is posted as the body.
            MSHttpClient.postHttp("/goodsandorder/?command=createOrderNew", req, OrderResp.class, new IUICallBack<OrderResp>() {

                @Override
                public void onSuccessUIThread(OrderResp pubResp, int reqCode) {
                    if (callback != null) {
                        callback.onSuccessUIThread(pubResp, reqCode);
                    }
                }

                @Override
                public void onFailUIThread(String errMsg, int errCode, int reqCode) {
                    if (callback != null) {
                        callback.onFailUIThread(errMsg, errCode, reqCode);
                    }
                }

            });
        } else {
            // If the user is not logged in, the failure is reported at once on the caller's thread
            // with code 1 and request code 1, and no request is made.
            callback.onFailUIThread("请先登录", 1, 1);
        }
    }

    /**
     * 支付订单
     *
     * @param req
     * @param callback
     */
    public static void payOrder(PayOrderReq req, final IUICallBack<PayOrderResp> callback) {
        // No login check is done and no fields are filled. The request object is posted exactly as
        // the caller built it.
        MSHttpClient.postHttp("/goodsandorder/?command=payOrder", req, PayOrderResp.class, new IUICallBack<PayOrderResp>() {
            @Override
            public void onSuccessUIThread(PayOrderResp pubResp, int reqCode) {
                if (callback != null) {
                    callback.onSuccessUIThread(pubResp, reqCode);
                }
            }

            @Override
            public void onFailUIThread(String errMsg, int errCode, int reqCode) {
                if (callback != null) {
                    callback.onFailUIThread(errMsg, errCode, reqCode);
                }
            }
        });
    }

    /**
     * 查询支付结果
     *
     * @param req
     * @param callback
     */
    public static void queryPayResult(QueryPayResultReq req, final IUICallBack<CheckPayResp> callback) {
        // The same pass-through pattern applies. What successCode means comes from the server
        // response.
        MSHttpClient.postHttp("/goodsandorder/?command=queryPayResult", req, CheckPayResp.class, new IUICallBack<CheckPayResp>() {

            @Override
            public void onSuccessUIThread(CheckPayResp pubResp, int reqCode) {
                if (callback != null) {
                    callback.onSuccessUIThread(pubResp, reqCode);
                }
            }

            @Override
            public void onFailUIThread(String errMsg, int errCode, int reqCode) {
                if (callback != null) {
                    callback.onFailUIThread(errMsg, errCode, reqCode);
                }
            }
        });
    }

    /**
     * 素材中心 创建订单
     *
     * @param callback
     */
    public static void createMediaOrder(String goodsId, int payType,final IUICallBack<MediaOrderResp> callback) {
        // Only the goods id and pay mode are set. The payType argument is stored as pay_mode.
        MediaOrderReq req = new MediaOrderReq();
        req.setGoods_id(goodsId);
        if (UserInfo.getUser().isLogin()) {
            req.setPay_mode(payType);
            // Unlike createOrder, no userId or token is copied into the request. It uses the
            // WithToken variant on AppConfig.BASEURLNEW and a versioned REST path instead of a
            // command parameter.
            MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/rmt/goods/order/create", req, MediaOrderResp.class, new IUICallBack<MediaOrderResp>() {

                @Override
                public void onSuccessUIThread(MediaOrderResp pubResp, int reqCode) {
                    if (callback != null) {
                        callback.onSuccessUIThread(pubResp, reqCode);
                    }
                }

                @Override
                public void onFailUIThread(String errMsg, int errCode, int reqCode) {
                    if (callback != null) {
                        callback.onFailUIThread(errMsg, errCode, reqCode);
                    }
                }

            });
        } else {
            // This matches createOrder: a synchronous failure with code 1 when the user is not
            // logged in.
            callback.onFailUIThread("请先登录", 1, 1);
        }
    }

    /**
     * 素材中心 支付接口
     *
     * @param req
     * @param callback
     */
    public static void payMediaOrder(MediaPayOrderReq req, final IUICallBack<MediaPayOrderResp> callback) {
        // Sends the caller's MediaPayOrderReq unchanged to the media-centre pay path on the new
        // base URL.
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/rmt/goods/order/pay", req, MediaPayOrderResp.class, new IUICallBack<MediaPayOrderResp>() {
            @Override
            public void onSuccessUIThread(MediaPayOrderResp pubResp, int reqCode) {
                if (callback != null) {
                    callback.onSuccessUIThread(pubResp, reqCode);
                }
            }

            @Override
            public void onFailUIThread(String errMsg, int errCode, int reqCode) {
                if (callback != null) {
                    callback.onFailUIThread(errMsg, errCode, reqCode);
                }
            }
        });
    }

    /**
     * 素材中心 支付结果查询
     *
     * @param req
     * @param callback
     */
    public static void queryMediaPayResult(MediaQueryPayResultReq req, final IUICallBack<MediaQueryPayResultResp> callback) {
        // Queries a media order's pay result on the new base URL. Callers poll it by calling it
        // again, since no retry happens here.
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/rmt/goods/order/query", req, MediaQueryPayResultResp.class, new IUICallBack<MediaQueryPayResultResp>() {

            @Override
            public void onSuccessUIThread(MediaQueryPayResultResp pubResp, int reqCode) {
                if (callback != null) {
                    callback.onSuccessUIThread(pubResp, reqCode);
                }
            }

            @Override
            public void onFailUIThread(String errMsg, int errCode, int reqCode) {
                if (callback != null) {
                    callback.onFailUIThread(errMsg, errCode, reqCode);
                }
            }
        });
    }

    /**
     * 云积分 支付接口
     *
     * @param req
     * @param callback
     */
    public static void payScoreOrder(MediaPayOrderReq req, final IUICallBack<PayOrderResp> callback) {
        // Score payment reuses MediaPayOrderReq but posts to the goodsandorder command endpoint
        // with postHttp. The reply is parsed as the standard PayOrderResp, not the media response
        // type.
        MSHttpClient.postHttp("/goodsandorder/?command=payScoreOrder", req, PayOrderResp.class, new IUICallBack<PayOrderResp>() {
            @Override
            public void onSuccessUIThread(PayOrderResp pubResp, int reqCode) {
                if (callback != null) {
                    callback.onSuccessUIThread(pubResp, reqCode);
                }
            }

            @Override
            public void onFailUIThread(String errMsg, int errCode, int reqCode) {
                if (callback != null) {
                    callback.onFailUIThread(errMsg, errCode, reqCode);
                }
            }
        });
    }

    /**
     * 云积分 查询支付结果
     *
     * @param req
     * @param callback
     */
    public static void queryScorePayResult(MediaQueryPayResultReq req, final IUICallBack<QueryScorePayResultResp> callback) {
        // This is the only query sent as a GET with the token variant. The MediaQueryPayResultReq
        // fields become its parameters, and the reply is parsed as QueryScorePayResultResp.
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/score/order/pay/info", req, QueryScorePayResultResp.class, new IUICallBack<QueryScorePayResultResp>() {

            @Override
            public void onSuccessUIThread(QueryScorePayResultResp pubResp, int reqCode) {
                if (callback != null) {
                    callback.onSuccessUIThread(pubResp, reqCode);
                }
            }

            @Override
            public void onFailUIThread(String errMsg, int errCode, int reqCode) {
                if (callback != null) {
                    callback.onFailUIThread(errMsg, errCode, reqCode);
                }
            }
        });
    }
}
