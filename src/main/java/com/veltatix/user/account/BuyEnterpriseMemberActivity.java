/*
 * Runs the enterprise-membership purchase screen, from loading the product to reporting the
 * payment result. initData fetches the goods list and keeps its first item in memberItem, showing
 * its price and enabling the submit button. A submit click checks the network and login before
 * opening a PayDialog, which calls back into buy(). buy() starts an MSWXPayController, whose
 * success, failed and paying callbacks update isPaying and isPaySuccess and show a PayStateDialog.
 * After a successful payment, the user info is reloaded and a BuyMemberSuccessEvent is posted, and
 * finish() turns isPaySuccess into the activity result.
 */
package com.veltatix.user.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.gifts.MeiMeiBuyAdapter;
import com.veltatix.pay.PayDialog;
import com.veltatix.pay.model.GoodsActivityItem;
import com.veltatix.pay.model.GoodsItem;
import com.veltatix.pay.model.GoodsModel;
import com.veltatix.pay.model.GoodsResp;
import com.veltatix.pay.model.MSWXPayController;
import com.veltatix.personal.UserInfoModel;
import com.veltatix.personal.interfaces.IGetUserAInfoCallBack;
import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.GetUserAllInfoResp;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.util.DateFormat;
import com.veltatix.util.NetStateUtil;
import com.veltatix.widget.MSWebPageActivity;

import java.util.Date;

import library.mv.com.mssdklibrary.mark.CouponItem;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


/**
 * 企业会员
 */
public class BuyEnterpriseMemberActivity extends BaseAcivity implements View.OnClickListener,
		MeiMeiBuyAdapter.BuyCallBack, MSWXPayController.MSPayCallback, IGetUserAInfoCallBack {
	private CircleImageView user_photo;
	private TextView user_name;
	private ImageView slide_edtor , back_ep;
	private ImageView slide_firm;
	private ImageView slide_vip;
	private TextView user_state;
	private TextView agreement;
	private TextView member_price;
	private TextView submit_btn , submit_btn_ep_top;
	public static int req = 801;
	private PayStateDialog payStateDialog;
	/**
	 * Extra keys written by the three-argument startActivity; initParams reads the same keys back
	 * from the saved-state bundle.
	 */
	private static String GOODSVALUE = "GOODSVALUE";
	private static String GOODSVALUEUNIT = "GOODSVALUEUNIT";
	private RelativeLayout rl_submit_btn;
	private ImageView iv_renewal;

	/**
	 * Pay controller for the current attempt; it is replaced on each buy() and unregistered before
	 * replacement and in onDestroy.
	 */
	private MSWXPayController mModel;

	/**
	 * Set only when the goods list loads with at least one item; while it is null, goPayDialog
	 * shows a toast instead of a dialog.
	 */
	private GoodsItem memberItem;
	/**
	 * Decides the activity result in finish(): RESULT_OK only after success() ran with a valid
	 * window.
	 */
	private boolean isPaySuccess = false;
	private UserInfoModel mUserInfoModel;
	/**
	 * Set through the controller's paying() callback and cleared by success() and failed();
	 * onResume and onWindowFocusChanged read it.
	 */
	private boolean isPaying = false;
	/**
	 * Defaults passed to getGoodsList; initParams replaces both together, or neither.
	 */
	private String goodsValueUnit = "3";
	private String goodsValue = "1";

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, BuyEnterpriseMemberActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException.
	 */
	public static void startActivity(Context context, int req) {
		Intent intent = new Intent(context, BuyEnterpriseMemberActivity.class);
		((Activity)context).startActivityForResult(intent, req);
	}
	/**
	 * @param context
	 * @param goodsValueUnit   商品单位
	 * @param goodsValue       商品价值
	 */
	public static void startActivity(Context context, String goodsValueUnit, String goodsValue) {
		Intent intent = new Intent(context, BuyEnterpriseMemberActivity.class);
		// A null or empty argument is stored as "", so both extras are always present.
		intent.putExtra(GOODSVALUEUNIT, TextUtils.isEmpty(goodsValueUnit)? "" :goodsValueUnit);
		intent.putExtra(GOODSVALUE, TextUtils.isEmpty(goodsValue)? "" :goodsValue);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.i("UMActivity==onCreate");
		super.onCreate(savedInstanceState);
		// Needed to receive LoginSuccessEvent; paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	/**
	 * 透明状态栏
	 */
	protected void setTranslucentStatus() {
		// API 21 and up lays content under a fully transparent status bar, API 19–20 only sets the
		// translucent flag, and older versions are left unchanged.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	@Override
	public void initView() {
		super.initView();
		member_price = findViewById(R.id.tv_price_ep);
		user_name = findViewById(R.id.user_name);
		slide_edtor = findViewById(R.id.slide_edtor);
		slide_firm = findViewById(R.id.slide_firm);
		slide_vip = findViewById(R.id.slide_vip);
		user_state = findViewById(R.id.user_state);
		agreement = findViewById(R.id.agreement_ep);
		submit_btn = findViewById(R.id.submit_btn_ep);
		submit_btn_ep_top = findViewById(R.id.submit_btn_ep_top);
		user_photo = findViewById(R.id.user_photo);
		back_ep = findViewById(R.id.back_ep);
		iv_renewal = findViewById(R.id.iv_renewal);
		rl_submit_btn = findViewById(R.id.rl_submit_btn);
		// Both stay disabled until initData gets a non-empty goods list; the top button is not
		// disabled here, but goPayDialog still checks memberItem.
		rl_submit_btn.setEnabled(false);
		submit_btn.setEnabled(false);
	}

	@Override
	public void initListener() {
		super.initListener();
		agreement.setOnClickListener(this);
		rl_submit_btn.setOnClickListener(this);
		submit_btn_ep_top.setOnClickListener(this);
		back_ep.setOnClickListener(this);
	}

	@Override
	public int initLayoutResouceId() {
		return R.layout.activity_ep_member_n;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-rendered on every resume, so the header reflects a login or purchase made on another
		// screen.
		setUserInfo();
		// Returning while a payment is still marked in progress removes the loading dialog that
		// buy() showed.
		if (isPaying) {
			dissmissLoaddingDialog(2);

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only for pay type 1, regaining window focus during a payment asks the controller to
		// check the result.
		if (isPaying && hasFocus && mModel.getPayType() == 1) {
			mModel.checkPayResult(false);
		}
	}

	@Override
	public void initData() {
		super.initData();
		mUserInfoModel = new UserInfoModel();
		mUserInfoModel.setmIGetUserAInfoCallBack(this);
		// Only the first item of the list is used; an error, a non-zero errNo or an empty list
		// hides iv_renewal and leaves submit disabled.
		GoodsModel.getGoodsList(3, goodsValueUnit, goodsValue, new IUICallBack<GoodsResp>() {
			@Override
			public void onSuccessUIThread(GoodsResp response, int requestCode) {
				if (response != null && response.errNo == 0 && response.goodsList != null && response.goodsList.size() > 0) {
					GoodsItem item = response.goodsList.get(0);
					memberItem = item;
					setData(item);
					rl_submit_btn.setEnabled(true);
					submit_btn.setEnabled(true);
				} else {
					iv_renewal.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailUIThread(String failMsg, int requestCode, int errorCode) {
				iv_renewal.setVisibility(View.GONE);
			}
		});
	}

	private void setUserInfo() {
		if (UserInfo.getUser().isLogin()) {
			user_name.setText(UserInfo.getUser().getUserInfo().userName);
			MSImageLoader.displayCircleImage(UserInfo.getUser().getUserInfo().profilePhotoUrl, user_photo, R.drawable.err_ea_bg_f2, R.drawable.err_ea_bg_f2);
			if (UserInfo.getUser().getUserInfo().isCompanyMember()) {
				slide_firm.setVisibility(View.VISIBLE);
				// A company member sees the expiry time formatted by DateFormat, followed by "到期".
				user_state.setText(DateFormat.getDateFormTime(UserInfo.getUser().getUserInfo().company_member_expire_time) + "到期");
			} else {
				slide_firm.setVisibility(View.GONE);
				user_state.setText(R.string.not_member);
			}
		} else {
			user_name.setText(R.string.user_login);
			// The logged-out branch still loads the photo URL from the stored user info, with
			// mine_signin as the fallback image.
			MSImageLoader.displayCircleImage(UserInfo.getUser().getUserInfo().profilePhotoUrl, user_photo, R.drawable.mine_signin, R.drawable.mine_signin);
			slide_vip.setVisibility(View.GONE);
			slide_edtor.setVisibility(View.GONE);
			slide_firm.setVisibility(View.GONE);
			user_state.setText(R.string.not_member);
		}
	}

	private void setData(GoodsItem item) {
		member_price.setText(getRealPrice(item));
		// The renewal image is shown only when the item supports coupons (is_coupon == 1).
		iv_renewal.setVisibility((item.is_coupon == 1 ? View.VISIBLE : View.GONE));
	}

	/**
	 * Only the first goods_activity entry is examined. Its activity_price is used when
	 * DateFormat.isExpired judges its start_time passed and its end_time not yet passed; otherwise
	 * goods_price is used. For example, an activity that has already ended yields goods_price.
	 */
	private String getRealPrice(GoodsItem item) {
		String price;
		if (item.goods_activity != null && item.goods_activity.size() > 0) {
			GoodsActivityItem activityitem = item.goods_activity.get(0);
			if (DateFormat.isExpired(DateFormat.getDateFormDetailTime(activityitem.start_time), new Date(System.currentTimeMillis())) && !DateFormat.isExpired(activityitem.end_time)) {
//				正在活动,使用活动价格
				price = String.valueOf(activityitem.activity_price);
			} else {
				price = String.valueOf(item.goods_price);
			}
		} else {
			price = String.valueOf(item.goods_price);
		}
		return price;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_ep:
				finish();
				break;
			case R.id.agreement_ep:
				MSWebPageActivity.actionStart(this, "file:///android_asset/enterprisementmember.html");

				break;
			case R.id.submit_btn_ep:
			case R.id.rl_submit_btn:
			case R.id.submit_btn_ep_top:
				// The network is checked first, so an offline user gets a toast and is never sent
				// to login.
				if (!NetStateUtil.hasNetWorkConnection(this)) {
					ToastUtils.showShort("哎呀，网络不太好");
					return;
				}
				if (!UserInfo.getUser().isLogin()) {
					// When not logged in, login is started and the pay dialog is not opened;
					// LoginSuccessEvent later refreshes the header.
					AKeyToLoginManager.getInstance().startLogin(this);
					return;
				}
				goPayDialog();
				break;
		}
	}

	private void goPayDialog() {
		if (memberItem != null) {
			final PayDialog dialog = new PayDialog(this, R.style.paydialog);
			String webAddress = "file:///android_asset/memberagreement.html";
			dialog.setAgreement(webAddress);
			dialog.setItem(memberItem);
			dialog.setShowRedPager(true);
			dialog.setBuyCallBack(this);
			dialog.show();
			// The size is set after show(): the window width minus 60 pixels, with height fitting
			// the content.
			int width = MSUtils.getWindowsWidth(this) - 60;
			dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			ToastUtils.showLong("未获取到会员商品信息");
		}
	}

	@Override
	public void buy(GoodsItem item, int payType, int payMode, CouponItem couponItem) {
		showLoaddingDialog(2);
		if (mModel != null) {
			mModel.unregister();
		}
		mModel = new MSWXPayController();
		mModel.setPayCallback(this);
		mModel.setGoodsId(item.id);
		mModel.setPayType(payType);
		mModel.setPayMode(payMode);
		if (item.is_coupon == 1 && couponItem != null) {
			mModel.setCouponId(couponItem.getId());//商品支持优惠券时才使用优惠券
		}
		mModel.startPay();
	}

	@Override
	public void success() {
		isPaying = false;
		dissmissLoaddingDialog(2);
		if (isValid()) {
			isPaySuccess = true;
			mUserInfoModel.getUserAllInfo();
			if (payStateDialog == null) {
				payStateDialog = new PayStateDialog(this);
			}
			payStateDialog.setPay_state(true);
			if (isValid() && !payStateDialog.isShowing()) {
				payStateDialog.show();
			}
		}
	}

	@Override
	public void initParams(Bundle savedInstanceState) {
		super.initParams(savedInstanceState);
		Uri data = getIntent().getData();
		if (data != null) {
			String goodsValueUnitStr = data.getQueryParameter("goodsValueUnit");
			String goodsValueStr = data.getQueryParameter("goodsValue");
			if (!TextUtils.isEmpty(goodsValueUnitStr) && !TextUtils.isEmpty(goodsValueStr)){
				goodsValueUnit = goodsValueUnitStr;
				goodsValue = goodsValueStr;
			}
		}else {
			String goodsValueUnitStr = savedInstanceState.getString(GOODSVALUEUNIT);
			String goodsValueStr = savedInstanceState.getString(GOODSVALUE);
			if (!TextUtils.isEmpty(goodsValueUnitStr) && !TextUtils.isEmpty(goodsValueStr)){
				goodsValueUnit = goodsValueUnitStr;
				goodsValue = goodsValueStr;
			}
		}
	}

	@Override
	public void failed(String error) {
		isPaying = false;
		dissmissLoaddingDialog(2);
		isPaySuccess = false;
		if (payStateDialog == null) {
			payStateDialog = new PayStateDialog(this);
		}
		payStateDialog.setPay_state(false);
		if (isValid() && !payStateDialog.isShowing()) {
			payStateDialog.show();
		}
	}

	@Override
	public void paying(boolean paying) {
		isPaying = paying;
	}

	@Override
	public void finish() {
		setResult(isPaySuccess ? RESULT_OK : RESULT_CANCELED);
		if (PublicActivityLifeCycleCallback.isRunningActivity() == null ||
				(PublicActivityLifeCycleCallback.getCreateActivitys().size() == 1 && PublicActivityLifeCycleCallback.getCreateActivitys().get(0).getClass().getName().equals(getClass().getName()))) {//当前只有我
			Intent intent = new Intent();
			try {
				intent.setClass(this, Class.forName("com.veltatix.start.StartActivityNew"));
				intent.putExtra("openApp", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the pay controller's registration and the EventBus subscription from onCreate.
		super.onDestroy();
		if (mModel != null) {
			mModel.unregister();
		}
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LoginSuccessEvent event) {
		setUserInfo();
	}


	@Override
	public void getSuccess(GetUserAllInfoResp response) {
		UserInfo.getUser().updateUserInfo(response);
		setUserInfo();
		BuyMemberSuccessEvent event = new BuyMemberSuccessEvent();
		if (memberItem != null)
			event.type = memberItem.goods_type;
		EventBus.getDefault().post(event);
	}

	@Override
	public void getInfoFail(String failMsg, int requestCode, int errorCode) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isPaySuccess) {
		}
	}
}
