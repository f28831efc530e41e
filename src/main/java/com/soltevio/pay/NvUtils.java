package com.soltevio.pay;

/**
 * Payment channel and status strings. ACTION_TYPE_PAY_NOTIFY resolves to
 * "com.soltevio.video360.action.paynotify".
 */
public class NvUtils {
	// 支払宝
	public static final String ALI_PAY = "alipay";

	// 微信支払
	public static final String WECHAT_PAY = "wechatpay";

	// 支払成功
	public static final String PAY_SUCCEEDED = "paysucceeded";

	// 支払失敗
	public static final String PAY_FAILED = "payfailed";

	// 支払取消し
	public static final String PAY_CANCELED = "paycanceled";
	
	// 支払処理中
	public static final String PAY_PROCESSING = "payprocessing";

	public static final String INTENT_PREFIX = "com.soltevio.video360.";

	public static final String INTENT_ACTION_PREFIX = INTENT_PREFIX + "action.";

	public static final String ACTION_TYPE_PAY_NOTIFY = INTENT_ACTION_PREFIX + "paynotify";
}
