/*
 * Drives a payment from order to confirmed result for three kinds of goods: ordinary goods paid by
 * WeChat or Alipay, media goods paid by Alipay only, and score orders whose code the caller
 * supplies. Each flow gets an order code, asks the server for payment parameters, checks that the
 * matching app is installed and hands the data to WXPayModel or AliPayPayModel. The app's outcome
 * comes back as a PaySuccessEvent or PayFailedEvent on the EventBus the constructor registers
 * with. Success triggers a status query whose endpoint is chosen by goodsType, and results reach
 * the caller through a weakly held MSPayCallback.
 */
package com.veltatix.pay.model;

import android.text.TextUtils;
import android.util.Log;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.pay.AliPayPayModel;
import com.veltatix.pay.WXPayModel;
import com.veltatix.pay.model.media.MediaOrderResp;
import com.veltatix.pay.model.media.MediaPayOrderReq;
import com.veltatix.pay.model.media.MediaPayOrderResp;
import com.veltatix.pay.model.media.MediaQueryPayResultReq;
import com.veltatix.pay.model.media.MediaQueryPayResultResp;
import com.veltatix.pay.model.media.QueryScorePayResultResp;
import com.veltatix.user.UserInfo;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付控制器（微信、支付宝）
 */
public class MSWXPayController {
    /**
     * Sent with createOrder and createMediaOrder, so callers set it before either start method.
     */
    String goodsId;
    /**
     * Order being paid, set once creation succeeds or directly by payScoreOrder; every status
     * query sends this value.
     */
    String orderCode;
    /**
     * Held weakly, so the caller must keep its own strong reference; once the callback is
     * collected, each notification is silently dropped.
     */
    WeakReference<MSPayCallback> payCallback;
    /**
     * Compared with OrderReq.WEIXIN (1) and OrderReq.ALIPAY (2); with any other value a successful
     * payOrder response reports nothing.
     */
    int payType;
    /**
     * Sent unchanged to createOrder; the media and score flows do not use it.
     */
    private int payMode = 1;
    /**
     * Reset to 3 by startPay and startPayMediaMember and lowered by one in each scheduled retry.
     */
    int retryTimes = 3;//检查支付结果重试的次数
    private int couponId = 0;
    private String couponCode;
    /**
     * Guard read only by checkPayResult; the two start methods clear it and both check methods set
     * it.
     */
    private boolean isGetOrderStatus = false;
    private boolean isMediaGoods = false;//是否为媒体素材商品
    /**
     * getOrderStatusInfo uses this to pick the query endpoint; startPay sets 1,
     * setMediaGoods(true) sets 2 and payScoreOrder sets 3.
     */
    private int goodsType = 1; //商品类型  1:普通商品，2:媒体资源，3:积分订单
    /**
     * Forwarded to createOrder as the auto-renew status; 0 unless setCyclePayStatus was called.
     */
    private int cyclePayStatus = 0;

    /**
     * Registering here lets the two onEvent methods receive payment results; the bus keeps this
     * instance until unregister is called.
     */
    public MSWXPayController() {
        EventBus.getDefault().register(this);
    }

    /**
     * 设置自动续费状态
     *
     * @param cyclePayStatus 自动续费状态
     */
    public void setCyclePayStatus(int cyclePayStatus) {
        this.cyclePayStatus = cyclePayStatus;
    }

    /**
     * Only a weak reference is stored, so passing an anonymous instance that nothing else holds
     * can lose every later callback.
     */
    public void setPayCallback(final MSPayCallback payCallback) {
        this.payCallback = new WeakReference<>(payCallback);
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * Clears the guard, restores three retries and marks the goods as ordinary before creating the
     * order, so a controller reused after a media or score payment queries the right endpoint.
     */
    public void startPay() {
        isGetOrderStatus = false;
        retryTimes = 3;
        goodsType = 1;
        GoodsModel.createOrder(goodsId, payMode, payType, couponId, couponCode, cyclePayStatus, new IUICallBack<OrderResp>() {
            @Override
            public void onSuccessUIThread(OrderResp orderResp, int code) {
                // The server must report errNo 0 and a non-null order code; only then does
                // payOrder run and the code get stored for the later status query.
                if (orderResp.errNo == 0 && orderResp.orderCode != null) {

                    Log.e("zhifu", "创建成功");
                    payOrder(orderResp.orderCode);
                    orderCode = orderResp.orderCode;
                } else {
                    Log.e("zhifu", "创建失败1");
                    failed("创建订单失败");
                }
            }

            @Override
            public void onFailUIThread(String s, int code, int errorNo) {
                //只有错误码为1000时才透传错误信息
                if (errorNo != 1000) {
                    s = "";
                }
                failed(s);
            }
        });
    }


    public void failed(String s) {
        if (payCallback != null && payCallback.get() != null) {
            payCallback.get().failed(s);
        }
    }

    /**
     * Sends the order code with the current user's token and id; on a usable response it branches
     * on payType and checks that the matching app is installed before handing over the parameters.
     */
    public void payOrder(String orderCode) {
        PayOrderReq req = new PayOrderReq();
        req.orderCode = orderCode;
        req.token = UserInfo.getUser().getUserToken();
        req.userId = UserInfo.getUser().getUserId();
        GoodsModel.payOrder(req, new IUICallBack<PayOrderResp>() {
            @Override
            public void onSuccessUIThread(PayOrderResp payOrderResp, int code) {
                if (payOrderResp.errNo == 0 && payOrderResp.data != null) {
                    if (payType == OrderReq.WEIXIN) {
                        if (WXPayModel.getPayModel().isWeChatAppInstalled(AppConfig.getInstance().getContext())) {
                            Log.e("zhifu", "支付订单");
                            payWX(payOrderResp.data);
                        } else {
                            failed("请先安装微信");
                        }
                    } else if (payType == OrderReq.ALIPAY) {
                        if (AliPayPayModel.checkAliPayInstalled(AppConfig.getInstance().getContext())) {
                            payAliPay(payOrderResp.data);
                        } else {
                            failed("请先安装支付宝");
                        }
                    }
                } else {
                    // Reached when errNo is non-zero or data is null; the message depends only on
                    // payType.
                    failedError();
                }
            }

            @Override
            public void onFailUIThread(String s, int code, int errorNo) {
                failedError();
            }
        });

    }

    /**
     * Any payType other than ALIPAY, for example 1, gets the WeChat failure message.
     */
    private void failedError() {
        failed(payType == OrderReq.ALIPAY ? "调用支付宝失败" : "调用微信失败");
    }

    /**
     * paying(true) is sent before the hand-off; the matching paying(false) comes from one of the
     * onEvent handlers when the result event arrives.
     */
    private void payAliPay(PayOrderData data) {
        if (payCallback != null && payCallback.get() != null) {
            payCallback.get().paying(true);
        }
        AliPayPayModel.getPayModel().pay(data);
    }

    private void payWX(PayOrderData data) {
        if (payCallback != null && payCallback.get() != null) {
            payCallback.get().paying(true);
        }
        // The WeChat model is initialised with the application context on every payment, before
        // pay is called.
        WXPayModel.getPayModel().init(AppConfig.getInstance().getContext());
        WXPayModel.getPayModel().pay(data);
    }


    //素材支付
    public void startPayMediaMember() {
        isGetOrderStatus = false;
        retryTimes = 3;
        GoodsModel.createMediaOrder(goodsId, payType, new IUICallBack<MediaOrderResp>() {
            @Override
            public void onSuccessUIThread(MediaOrderResp orderResp, int code) {
                // Besides errNo 0, the response needs data and a non-empty order code; an empty
                // code counts as a failed creation.
                if (orderResp.errNo == 0 && orderResp.data != null && !TextUtils.isEmpty(orderResp.data.getOrder_code())) {
                    payMediaOrder(orderResp.data.getOrder_code());
                    orderCode = orderResp.data.getOrder_code();
                } else {
                    failed("创建订单失败");
                }
            }

            @Override
            public void onFailUIThread(String s, int code, int errorNo) {
                failed("创建订单失败");
            }
        });
    }

    /**
     * The server returns only an Alipay string, which is wrapped in a PayOrderData with just
     * ali_data set so payAliPay can be reused; payType is not consulted.
     */
    public void payMediaOrder(String orderCode) {
        MediaPayOrderReq req = new MediaPayOrderReq();
        req.setOrder_code(orderCode);
        GoodsModel.payMediaOrder(req, new IUICallBack<MediaPayOrderResp>() {
            @Override
            public void onSuccessUIThread(MediaPayOrderResp orderResp, int code) {
                if (orderResp.errNo == 0 && orderResp.data != null && !TextUtils.isEmpty(orderResp.data.getAli_data())) {
                    if (AliPayPayModel.checkAliPayInstalled(AppConfig.getInstance().getContext())) {
                        PayOrderData data = new PayOrderData();
                        data.ali_data = orderResp.data.getAli_data();
                        payAliPay(data);
                    } else {
                        failed("请先安装支付宝");
                    }
                } else {
                    failed("调用支付宝失败");
                }
            }

            @Override
            public void onFailUIThread(String s, int code, int errorNo) {
                failed("调用支付宝失败");
            }
        });
    }

    /**
     * True switches goodsType to 2; false only clears the flag and leaves goodsType as it was.
     */
    public void setMediaGoods(boolean mediaGoods) {
        if (mediaGoods) {
            goodsType = 2;
        }
        isMediaGoods = mediaGoods;
    }


    /**
     * Skips order creation and uses the caller's code directly, then handles the response the same
     * way payOrder does, branching on payType.
     */
    public void payScoreOrder(String score_code) {
        orderCode = score_code;
        goodsType = 3;
        MediaPayOrderReq req = new MediaPayOrderReq();
        req.setOrder_code(score_code);
        GoodsModel.payScoreOrder(req, new IUICallBack<PayOrderResp>() {
            @Override
            public void onSuccessUIThread(PayOrderResp payOrderResp, int code) {
                if (payOrderResp.errNo == 0 && payOrderResp.data != null) {
                    if (payType == OrderReq.WEIXIN) {
                        if (WXPayModel.getPayModel().isWeChatAppInstalled(AppConfig.getInstance().getContext())) {
                            Log.e("zhifu", "支付订单");
                            payWX(payOrderResp.data);
                        } else {
                            failed("请先安装微信");
                        }
                    } else if (payType == OrderReq.ALIPAY) {
                        if (AliPayPayModel.checkAliPayInstalled(AppConfig.getInstance().getContext())) {
                            payAliPay(payOrderResp.data);
                        } else {
                            failed("请先安装支付宝");
                        }
                    }
                } else {
                    failedError();
                }
            }

            @Override
            public void onFailUIThread(String s, int code, int errorNo) {
                failedError();
            }
        });
    }


    /**
     * One query per attempt: while the guard is set, further calls return at once until a start
     * method clears it.
     */
    public void checkPayResult(boolean retry) {
        if (isGetOrderStatus) {
            return;
        }
        isGetOrderStatus = true;
        getOrderStatusInfo(retry);
    }

    /**
     * Bypasses the guard and always queries; the PaySuccessEvent handler uses this path.
     */
    public void checkPayResultNew(boolean isRetry) {
        isGetOrderStatus = true;
        getOrderStatusInfo(isRetry);
    }

    /**
     * 查询订单状态
     *
     * @param retry 查询失败时是否重试
     */
    private void getOrderStatusInfo(boolean retry) {
        // 2 queries the media endpoint, 1 the ordinary one and 3 the score one; any other
        // goodsType sends no query and no callback is made.
        if (goodsType == 2) {
            MediaQueryPayResultReq req = new MediaQueryPayResultReq();
            req.setOrder_code(orderCode);
            GoodsModel.queryMediaPayResult(req, new IUICallBack<MediaQueryPayResultResp>() {
                @Override
                public void onSuccessUIThread(MediaQueryPayResultResp queryPayResultResp, int code) {
                    // If no callback was ever set, a result is dropped here without any
                    // notification.
                    if (payCallback != null) {
                        if (queryPayResultResp.errNo == 0 && queryPayResultResp.data != null) {
                            // Only pay_result 1 counts as paid; any other value, or a missing data
                            // object, reports a failure.
                            if (queryPayResultResp.data.getPay_result() == 1) {
                                if (payCallback.get() != null) {
                                    payCallback.get().success();
                                }
                            } else {
                                failed("支付失败");
                            }
                        } else {
                            failed("支付失败");
                        }
                    }
                }

                @Override
                public void onFailUIThread(String s, int code, int errorNo) {
                    if (payCallback != null) {
                        // Starting from 3, a run of failed queries normally gives the first query
                        // plus three retries about 2 s apart; once retryTimes reaches 0, failed(s)
                        // passes on the last server message.
                        if (retry && retryTimes > 0) {
                            //如果失败，则过2s后再去查询支付结果
                            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the pool thread, where the 2 s sleep blocks
                                    // a worker rather than the UI thread.
                                    if (retry && retryTimes > 0) {
                                        try {
                                            Thread.sleep(2 * 1000);
                                            getOrderStatusInfo(true);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Decremented whether or not the query ran, including after an
                                    // interrupted sleep, so each scheduled run uses up one retry.
                                    retryTimes--;
                                }
                            });
                        } else {
                            failed(s);
                        }
                    }
                }
            });
        } else if (goodsType == 1) {
            QueryPayResultReq req = new QueryPayResultReq();
            req.orderCode = orderCode;
            req.userId = UserInfo.getUser().getUserId();
            req.token = UserInfo.getUser().getUserToken();
            GoodsModel.queryPayResult(req, new IUICallBack<CheckPayResp>() {
                @Override
                public void onSuccessUIThread(CheckPayResp checkPayResp, int code) {
                    if (payCallback != null) {
                        // 1 means paid, 2 gets a message asking the user to check again later, and
                        // any other code is reported as an unknown error.
                        if (checkPayResp.successCode == 1) {
                            if (payCallback.get() != null) {
                                payCallback.get().success();
                            }
                        } else if (checkPayResp.successCode == 2) {
                            failed("商品到账演示，请稍后再查");
                        } else {
                            failed("未知错误");

                        }
                    }
                }

                @Override
                public void onFailUIThread(String s, int code, int errorNo) {
                    if (payCallback != null) {
                        if (retry && retryTimes > 0) {
                            //如果失败，则过2s后再去查询支付结果
                            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                                @Override
                                public void run() {
                                    if (retry && retryTimes > 0) {
                                        try {
                                            Thread.sleep(2 * 1000);
                                            getOrderStatusInfo(true);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    retryTimes--;
                                }
                            });
                        } else {
                            failed(s);
                        }
                    }
                }
            });
        } else if (goodsType == 3) {
            MediaQueryPayResultReq req = new MediaQueryPayResultReq();
            req.setOrder_code(orderCode);
            GoodsModel.queryScorePayResult(req, new IUICallBack<QueryScorePayResultResp>() {
                @Override
                public void onSuccessUIThread(QueryScorePayResultResp queryPayResultResp, int code) {
                    if (payCallback != null) {
                        if (queryPayResultResp.errNo == 0 && queryPayResultResp.data != null) {
                            // Status 0 or 4 is a failure; every other status, for example 1 or 2,
                            // is treated as paid.
                            if (queryPayResultResp.data.getStatus() == 0 || queryPayResultResp.data.getStatus() == 4) {
                                failed("支付失败");
                            } else {
                                if (payCallback.get() != null) {
                                    payCallback.get().success();
                                }
                            }
                        } else {
                            failed("支付失败");
                        }
                    }
                }

                @Override
                public void onFailUIThread(String s, int code, int errorNo) {
                    if (payCallback != null) {
                        if (retry && retryTimes > 0) {
                            //如果失败，则过2s后再去查询支付结果
                            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                                @Override
                                public void run() {
                                    if (retry && retryTimes > 0) {
                                        try {
                                            Thread.sleep(2 * 1000);
                                            getOrderStatusInfo(true);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    retryTimes--;
                                }
                            });
                        } else {
                            failed(s);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread: it ends the paying state, then queries with retries through the
     * unguarded check; any exception thrown here is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent event) {
        try {
            if (payCallback != null && payCallback.get() != null) {
                payCallback.get().paying(false);
            }
            checkPayResultNew(true);
        } catch (Exception e) {

        }
    }

    /**
     * A cancel replaces the message with the cancel text; otherwise errorString is passed on as it
     * is and may be null or empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayFailedEvent event) {
        if (payCallback != null && payCallback.get() != null) {
            payCallback.get().paying(false);
        }

        if (payCallback != null) {
            String s = event.errorString;
            if (event.isCancel) {
                s = "取消支付";
            }
            failed(s);
        }

    }

    private void notifyPayError() {
        QueryPayResultReq req = new QueryPayResultReq();
        req.orderCode = orderCode;
        req.userId = UserInfo.getUser().getUserId();
        req.token = UserInfo.getUser().getUserToken();
        GoodsModel.queryPayResult(req, new IUICallBack<CheckPayResp>() {
            @Override
            public void onSuccessUIThread(CheckPayResp checkPayResp, int code) {

            }

            @Override
            public void onFailUIThread(String s, int code, int errorNo) {

            }
        });
    }

    /**
     * Caller-side hooks: success after a confirmed status query, failed with a message that may be
     * empty, and paying(true) or paying(false) around the hand-off to the payment app.
     */
    public interface MSPayCallback {
        void success();

        void failed(String s);

        void paying(boolean pay);
    }

    /**
     * Must be called when the controller is discarded; otherwise the event bus keeps it and it
     * goes on receiving payment events.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

}
