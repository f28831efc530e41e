/*
 * Shows the membership purchase screen: three tab fragments (common, super, enterprise) in a
 * ViewPager, plus a header with the user's name, photo and membership expiry. A popup lists extra
 * expiry dates when the user holds more than one kind of membership. initView builds the fragments
 * and the popup. initData then creates MembersController and UserInfoModel, fills the header and
 * fires the network requests, whose callbacks push goods, wallet and monthly-member state into the
 * fragments. A fragment's buy tap selects memberItem and opens a PayDialog, whose buy callback
 * starts an MSWXPayController; success reloads the profile, which refreshes the header and posts
 * BuyMemberSuccessEvent, and login, logout and exit events from EventBus redo the header and the
 * requests.
 */
package com.veltatix.user.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.baselibrary.core.ui.TabPageView.MSTabPageView;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter;
import com.veltatix.gifts.MeiMeiBuyAdapter;
import com.veltatix.pay.PayDialog;
import com.veltatix.pay.model.GoodsItem;
import com.veltatix.pay.model.MSWXPayController;
import com.veltatix.personal.UserInfoModel;
import com.veltatix.personal.interfaces.IGetUserAInfoCallBack;
import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.GetUserAllInfoResp;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.account.dto.MemberMonthResp;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.widget.MyStyleSpan;

import java.util.List;
import java.util.regex.Pattern;

import library.mv.com.mssdklibrary.mark.CouponItem;
import library.mv.com.mssdklibrary.mark.GetUserWalletResp;
import library.mv.com.mssdklibrary.mark.interfaces.IGetUserWallet;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购买会员的页面
 */
@Deprecated
public class BuyMembersNewActivity extends BaseFragmentActivity implements View.OnClickListener,
        MeiMeiBuyAdapter.BuyCallBack, MSWXPayController.MSPayCallback, IGetUserAInfoCallBack, IGetMemberGoodsList, IMemberClick,
        IGetUserWallet, IGetMemberMonth {

    /**
     * The goods item the user last tapped to buy. memberBuyClick sets it, goPayDialog reads it to
     * pick the agreement, getSuccess reads it for the event type, and it is cleared when the goods
     * list request fails.
     */
    private GoodsItem memberItem;
    private ImageView back_ep;
    private ImageView slide_vip;
    private ImageView slide_firm;
    private TextView user_name;
    private TextView user_state;
    private ImageView iv_user_state;
    /**
     * Created lazily by success or failed and then reused; the isShowing check there keeps a
     * second result from calling show again on a dialog already shown.
     */
    private PayStateDialog payStateDialog;
    /**
     * Both views live in the popup layout, not the activity layout, so they stay null until
     * initPopWindow runs.
     */
    private TextView time_tv;
    private TextView time_tv_more;

    private PopupWindow popupWindow;

    private ViewPager members_page;
    private MSTabPageView mMSTabPageView;
    private TabFragmentAdapter mAdapter;
    private CommonMemberFragment commonMemberFragment;
    private SuperVipMemberFragment superVipMemberFragment;
    private EnterpriseMemberFragment enterpriseMemberFragment;
    private CircleImageView user_photo;

    /**
     * Intent extra keys. The two value defaults below are replaced only when a unit and a value
     * arrive together in initParams.
     */
    private static String GOODSVALUEUNIT = "GOODSVALUEUNIT";
    private static String GOODSVALUE = "GOODSVALUE";
    private static String GOODS_POSITION = "goods_position";
    public static String GOODS_DATA = "goods_data";
    private String goodsValueUnit = "3";
    private String goodsValue = "1";
    /**
     * Set by a successful payment and turned into result code -1 (RESULT_OK) by finish, so callers
     * using startActivityForResult learn whether a purchase happened.
     */
    private boolean isPaySuccess = false;
    private UserInfoModel mUserInfoModel;
    /**
     * Tab index from the GOODS_POSITION extra: 0 common, 1 super, 2 enterprise, matching the
     * adapter order in initView.
     */
    private int position;
    /**
     * Countdown, in one-second handler ticks, for the expiry popup; postDelayedMessage resets it
     * to 3.
     */
    private int time = 3;
    private String activity_where;

    public static int req = 35;
    public static int WH_Video = 1;
    /**
     * Last monthly-member flag from the server, passed to the fragments and to PayDialog; it stays
     * false until a success callback says otherwise.
     */
    private boolean isMemberMonth;
    private MSWXPayController mModel;
    private MembersController mController;

    /**
     * Drives the popup auto-dismiss: while time is above zero each message decrements it and
     * re-posts itself one second later, and a message at zero dismisses the popup. After
     * postDelayedMessage, time goes 3→2 at 1 s, 2→1 at 2 s and 1→0 at 3 s, and the dismiss happens
     * at about 4 s.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (time > 0) {
                time--;
                mHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }
    };

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BuyMembersNewActivity.class);
        context.startActivity(intent);
    }

    private int fromWhere = -1;

    /**
     * With where equal to ACTIVITY_WHERE_PLAY_SPEED_NO_LOGIN, the login event handler closes this
     * screen as soon as the user logs in and already has a membership.
     */
    public static void startActivityFromWhere(Context context, int where) {
        Intent intent = new Intent(context, BuyMembersNewActivity.class);
        intent.putExtra("fromWhere", where);
        context.startActivity(intent);
    }

    /**
     * Opens the tab of the user's past membership kind: history values 1, 2 and 3 map to tabs 0, 1
     * and 2, and any other non-zero value maps to tab 0. A logged-out user or a value of 0 gets
     * the plain start on the first tab.
     */
    public static void startActivityForHistory(Context context) {
        UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
        int historyMember = userInfo.history_member_or_super_member;
        if (UserInfo.getUser().isLogin() && historyMember != 0) {
            int postion = 0;
            switch (historyMember) {
                case 1:
                    postion = 0;
                    break;
                case 2:
                    postion = 1;
                    break;
                case 3:
                    postion = 2;
                    break;
            }
            startActivityForItem(context, postion);
        } else {
            startActivity(context);
        }

    }

    public static void startActivityForItem(Context context, int postion) {
        Intent intent = new Intent(context, BuyMembersNewActivity.class);
        intent.putExtra(GOODS_POSITION, postion);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so it must be one; the result it receives is set in finish.
     */
    public static void startActivity(Context context, int req) {
        Intent intent = new Intent(context, BuyMembersNewActivity.class);
        ((Activity) context).startActivityForResult(intent, req);
    }

    /**
     * Sends goodsData under GOODS_DATA along with the tab index; of these two, initParams reads
     * back only the position.
     */
    public static void startActivity(Context context, String goodsData, int postion, int req) {
        Intent intent = new Intent(context, BuyMembersNewActivity.class);
        intent.putExtra(GOODS_DATA, goodsData);
        intent.putExtra(GOODS_POSITION, postion);
        ((Activity) context).startActivityForResult(intent, req);
    }

    /**
     * Empty or null arguments are stored as empty strings, which initParams ignores, so the
     * defaults stay.
     */
    public static void startActivity(Context context, String valueUnit, String value) {
        Intent intent = new Intent(context, BuyMembersNewActivity.class);
        intent.putExtra(GOODSVALUEUNIT, TextUtils.isEmpty(valueUnit) ? "" : valueUnit);
        intent.putExtra(GOODSVALUE, TextUtils.isEmpty(value) ? "" : value);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("UMActivity==onCreate");
        super.onCreate(savedInstanceState);
        //在onCreate方法执行接受消息事件
        EventBus.getDefault().register(this);

    }

    @Override
    public void initView() {
        super.initView();
        user_photo = findViewById(R.id.user_photo);
        user_name = findViewById(R.id.user_name);
        slide_vip = findViewById(R.id.slide_vip);
        slide_firm = findViewById(R.id.slide_firm);
        user_state = findViewById(R.id.user_state);
        iv_user_state = findViewById(R.id.iv_user_state);
        back_ep = findViewById(R.id.back_ep);
        members_page = findViewById(R.id.member_viewpager);
        mMSTabPageView = findViewById(R.id.member_indicator);
        // Keeps the neighbours of the visible page alive, so from the middle tab all three
        // fragments stay created.
        members_page.setOffscreenPageLimit(1);
        // Each fragment reports taps back through IMemberClick. The fields are kept so network
        // callbacks can push data into the fragments directly.
        commonMemberFragment = new CommonMemberFragment();
        commonMemberFragment.setmIMemberClick(this);
        superVipMemberFragment = new SuperVipMemberFragment();
        superVipMemberFragment.setmIMemberClick(this);
        enterpriseMemberFragment = new EnterpriseMemberFragment();
        enterpriseMemberFragment.setmIMemberClick(this);
        
        // This tab order fixes the meaning of position: 0 common, 1 super, 2 enterprise.
        mAdapter = TabFragmentAdapter.creatFromData(new TabFragmentAdapter.FragmentData[]{
                new TabFragmentAdapter.FragmentData("普通会员", commonMemberFragment),
                new TabFragmentAdapter.FragmentData("超级会员", superVipMemberFragment),
                new TabFragmentAdapter.FragmentData("企业会员", enterpriseMemberFragment)
        }, getSupportFragmentManager());
        members_page.setAdapter(mAdapter);
        // The popup built right after this must exist before initData calls setUserData, because
        // setUserData writes into time_tv and time_tv_more from the popup layout.
        mMSTabPageView.setViewPager(members_page, 0);
        //用户状态弹窗
        initPopWindow();
    }

    /**
     * Refreshes the header from UserInfo: name, photo, badges and the expiry line. For users
     * holding two or three kinds of membership it also sets the popup texts and the arrow that
     * opens them. Called from initData, after each login, logout or exit event, and after the
     * profile reload that follows a payment.
     */
    private void setUserData() {

        if (UserInfo.getUser().isLogin()) {
            user_name.setText(UserInfo.getUser().getUserInfo().userName);
            String s = UserInfo.getUser().getUserInfo().profilePhotoUrl;
            // An empty photo URL gets the sign-in placeholder; a real URL gets a neutral
            // placeholder while loading or on error.
            if (TextUtils.isEmpty(s)) {
                MSImageLoader.displayCircleImage(s, user_photo, R.drawable.mine_signin, R.drawable.mine_signin);
            } else {
                MSImageLoader.displayCircleImage(s, user_photo, R.drawable.err_ea_bg_f2, R.drawable.err_ea_bg_f2);
            }
            // Expiry text is grey by default and turns red when the matching tip flag is 1.
            // member_tip colours the personal lines and company_member_tip colours the enterprise
            // line.
            int color_remine = AppConfig.getInstance().getResources().getColor(R.color.c_b3b3b3);
            if (UserInfo.getUser().getUserInfo().member_tip == 1) {
                color_remine = AppConfig.getInstance().getResources().getColor(R.color.c_f55757);
            }
            int color_company = AppConfig.getInstance().getResources().getColor(R.color.c_b3b3b3);
            if (UserInfo.getUser().getUserInfo().company_member_tip == 1) {
                color_company = AppConfig.getInstance().getResources().getColor(R.color.c_f55757);
            }
            user_state.setTextColor(color_remine);
            // Company membership wins the single expiry line; otherwise super beats common, and a
            // user with neither sees the not-member text.
            if (UserInfo.getUser().getUserInfo().isCompanyMember()) {
                slide_firm.setVisibility(View.VISIBLE);
                user_state.setTextColor(color_company);
                user_state.setText("企业会员至：" + DateFormat.getDateFormTime(UserInfo.getUser().getUserInfo().company_member_expire_time) + "到期");
            } else {
                slide_firm.setVisibility(View.GONE);
                if (UserInfo.getUser().getUserInfo().isSuperMember()) {
                    slide_vip.setVisibility(View.VISIBLE);
                    slide_vip.setImageResource(R.mipmap.super_vip_20190410);
                    user_state.setText("超级会员至：" + DateFormat.getDateFormTime(UserInfo.getUser().getUserInfo().super_member_expire_time) + "到期");
                } else if (UserInfo.getUser().getUserInfo().isCommonMember()) {
                    slide_vip.setVisibility(View.VISIBLE);
                    slide_vip.setImageResource(R.mipmap.vip_20190410);
                    String words = "会员至：" + DateFormat.getDateFormTime(UserInfo.getUser().getUserInfo().member_expire_time) + "到期";
                    user_state.setText(words);
                    time_tv.setTextColor(color_remine);
                    time_tv.setText(words);
                } else {
                    slide_vip.setVisibility(View.GONE);
                    user_state.setText(R.string.not_member_s);
                }
            }

            // The arrow and the click on the expiry line are enabled only when at least two kinds
            // of membership are held, since only then does the popup have extra dates.
            iv_user_state.setVisibility(isSuperVipAndVipAndCompany() || isSuperVipAndVip() || isVipAndCompany() || isSuperVipAndCompany() ? View.VISIBLE : View.GONE);
            user_state.setOnClickListener(isSuperVipAndVipAndCompany() || isSuperVipAndVip() || isVipAndCompany() || isSuperVipAndCompany() ? BuyMembersNewActivity.this : null);
            // All three kinds: the badge shows super, time_tv gets the common date, and
            // time_tv_more, made visible only here, gets the super date.
            if (isSuperVipAndVipAndCompany()) {
                slide_vip.setVisibility(View.VISIBLE);
                slide_vip.setImageResource(R.mipmap.super_vip_20190410);
                time_tv_more.setVisibility(View.VISIBLE);
                if (UserInfo.getUser().getUserInfo().isCommonMember()) {
                    String words = "会员至：" + DateFormat.getDateFormTime(UserInfo.getUser().getUserInfo().member_expire_time) + "到期";
                    time_tv.setTextColor(color_remine);
                    time_tv.setText(words);
                }

                if (UserInfo.getUser().getUserInfo().isSuperMember()) {

                    String words = "超级会员至：" + DateFormat.getDateFormTime(UserInfo.getUser().getUserInfo().super_member_expire_time) + "到期";
                    time_tv_more.setTextColor(color_remine);
                    time_tv_more.setText(words);
                }
            }


            // Here the header already shows the super date, so the popup's time_tv carries the
            // common date.
            if (isSuperVipAndVip()) {
                if (UserInfo.getUser().getUserInfo().isCommonMember()) {
                    String words = "会员至：" + DateFormat.getDateFormTime(UserInfo.getUser().getUserInfo().member_expire_time) + "到期";
                    time_tv.setTextColor(color_remine);
                    time_tv.setText(words);
                }
            }


            // The header shows the enterprise date, so the badge and the popup carry the common
            // membership.
            if (isVipAndCompany()) {
                if (UserInfo.getUser().getUserInfo().isCommonMember()) {
                    slide_vip.setVisibility(View.VISIBLE);
                    slide_vip.setImageResource(R.mipmap.vip_20190410);
                    String words = "会员至：" + DateFormat.getDateFormTime(UserInfo.getUser().getUserInfo().member_expire_time) + "到期";
                    time_tv.setTextColor(color_remine);
                    time_tv.setText(words);
                }
            }

            // The header shows the enterprise date, so the badge and the popup carry the super
            // membership.
            if (isSuperVipAndCompany()) {
                if (UserInfo.getUser().getUserInfo().isSuperMember()) {
                    slide_vip.setVisibility(View.VISIBLE);
                    slide_vip.setImageResource(R.mipmap.super_vip_20190410);
                    String words = "超级会员至：" + DateFormat.getDateFormTime(UserInfo.getUser().getUserInfo().super_member_expire_time) + "到期";
                    time_tv.setTextColor(color_remine);
                    time_tv.setText(words);
                }
            }

        } else {
            // Logged out: placeholder photo, no badges, and the expiry line does not respond to
            // taps.
            user_name.setText(R.string.user_login);
            MSImageLoader.displayCircleImage(UserInfo.getUser().getUserInfo().profilePhotoUrl, user_photo, R.drawable.mine_signin, R.drawable.mine_signin);
            slide_vip.setVisibility(View.GONE);
            slide_firm.setVisibility(View.GONE);
            user_state.setText(R.string.not_member);
            user_state.setOnClickListener(null);
        }
    }


    @Override
    public void initListener() {
        super.initListener();
        back_ep.setOnClickListener(this);
        iv_user_state.setOnClickListener(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_members_n_n;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the loading dialog whenever the screen comes back to the front, so a dialog left
        // open while another screen was shown does not stay up.
        dissmissLoaddingDialog(2);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus during a payment whose type is 1 makes the controller check the result
        // with checkPayResult(false). isPaying is set only through the paying callback of the
        // controller created in buy, so mModel exists here.
        if (isPaying && hasFocus && mModel.getPayType() == 1) {
            mModel.checkPayResult(false);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The controller returns every result to this activity through the three callbacks set
        // here, so they must be in place before getNetData runs.
        mController = new MembersController(this);
        mController.setGetUserWallet(this);
        mController.setmIGetMemberGoodsList(this);
        mController.setmIGetMemberMonth(this);

        mUserInfoModel = new UserInfoModel();
        mUserInfoModel.setmIGetUserAInfoCallBack(this);
        // The loading dialog shown next stays until the goods list callback or onResume dismisses
        // it.
        setUserData();
        showLoaddingDialog(2);
        getNetData();
        // Jumps to the requested tab only after the adapter is set; tab 0 is already the default
        // page.
        if (position > 0) {
            members_page.setCurrentItem(position);
        }
    }

    /**
     * Calls both failure handlers first so the fragments start each refresh with a null wallet and
     * a false monthly flag. The wallet is requested only for logged-in users, so a logged-out user
     * keeps the null wallet.
     */
    private void getNetData() {
        getWalletFail("", 0, 0);
        getMemberMonthFail("", 0, 0);
        mController.getMemberGoodsList();
        if (UserInfo.getUser().isLogin()) {
            mController.getUserWallet();
        }
        mController.isMemberMonth();
    }


    @Override
    public void onClick(View view) {
        // The expiry line and its arrow both toggle the popup; opening it also starts the
        // auto-dismiss countdown.
        switch (view.getId()) {
            case R.id.back_ep:
                finish();
                break;
            case R.id.iv_user_state:
            case R.id.user_state:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    iv_user_state.setImageResource(R.mipmap.pack_down);
                } else {
                    if (popupWindow != null) {
                        // These two combinations get a positive 13dp horizontal offset and the
                        // others a negative one; the popup always sits 4dp below the expiry line.
                        if (isVipAndCompany() ||isSuperVipAndVip()) {
                            popupWindow.showAsDropDown(user_state, DensityUtils.dp2px(BuyMembersNewActivity.this, 13), DensityUtils.dp2px(BuyMembersNewActivity.this, 4));
                        } else {
                            popupWindow.showAsDropDown(user_state, -DensityUtils.dp2px(BuyMembersNewActivity.this, 13), DensityUtils.dp2px(BuyMembersNewActivity.this, 4));
                        }
                    }
                    iv_user_state.setImageResource(R.mipmap.pack_up);
                    postDelayedMessage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the countdown at 3, so the popup closes about four seconds after opening.
     */
    public void postDelayedMessage() {
        time = 3;
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private boolean isSuperVip() {
        // Goods types 6 and 7 count as super membership; the helpers below treat 1 as common and 3
        // as enterprise, all judged on the selected memberItem.
        return memberItem != null && (memberItem.goods_type == 6 || memberItem.goods_type == 7);
    }

    private boolean isEmptyPrice() {
        // The literal text "null" counts as no price, just like null or empty text.
        return memberItem == null || TextUtils.isEmpty(memberItem.goods_price)
                || "null".equals(memberItem.goods_price);
    }

    /**
     * 判断是不是超级会员和普通会员，不包含企业会员
     */
    private boolean isSuperVipAndVip() {
        UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
        return userInfo.isSuperMember() && userInfo.isCommonMember() && !userInfo.isCompanyMember();
    }

    /**
     * 判断是否超级会员、普通会员、企业会员都有
     */
    private boolean isSuperVipAndVipAndCompany() {
        UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
        return userInfo.isSuperMember() && userInfo.isCommonMember() && userInfo.isCompanyMember();
    }

    /**
     * 是否是普通会员和企业会员
     */
    private boolean isVipAndCompany() {
        UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
        return userInfo.isCommonMember() && userInfo.isCompanyMember() && !userInfo.isSuperMember();
    }

    /**
     * Super and enterprise without common. Together with the three helpers above, this covers
     * every case of holding two or more memberships.
     */
    private boolean isSuperVipAndCompany() {
        UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
        return userInfo.isSuperMember() && userInfo.isCompanyMember() && !userInfo.isCommonMember();
    }

    private boolean isVip() {
        return memberItem != null && memberItem.goods_type == 1;
    }

    private boolean isCompany() {
        return memberItem != null && memberItem.goods_type == 3;
    }

    /**
     * The agreement page follows the goods type: super and common each have their own asset,
     * enterprise also renames the agreement, and any other type falls back to the common one.
     * Without a selected item only a toast is shown.
     */
    private void goPayDialog() {
        if (memberItem != null) {
            PayDialog payDailog = new PayDialog(this, R.style.paydialog);
            String agreementUrl;
            if (isSuperVip()) {
                agreementUrl = "file:///android_asset/supermemberagreement.html";
            } else if (isVip()) {
                agreementUrl = "file:///android_asset/memberagreement.html";
            } else if (isCompany()) {
                payDailog.setAgreementName("企业会员协议");
                agreementUrl = "file:///android_asset/enterprisementmember.html";
            } else {
                agreementUrl = "file:///android_asset/memberagreement.html";
            }
            payDailog.setAgreement(agreementUrl);
            payDailog.setItem(memberItem);
            payDailog.setShowRedPager(true);
            payDailog.setMemberMonth(isMemberMonth);
            payDailog.setBuyCallBack(BuyMembersNewActivity.this);
            payDailog.show();
            // The dialog width is the window width minus 60 pixels, applied after show.
            int width = MSUtils.getWindowsWidth(this) - 60;
            payDailog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        mModel.setPayMode(payMode);
        mModel.setPayType(payType);
        if (item.is_coupon == 1 && couponItem != null) {
            mModel.setCouponId(couponItem.getId());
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
            getNetData();
            if (payStateDialog == null) {
                payStateDialog = new PayStateDialog(this);
            }
            payStateDialog.setPay_state(true);
            if (isValid() && !payStateDialog.isShowing()) {
                payStateDialog.show();
            }
        }
    }

    private boolean isPaying = false;

    public static int ACTIVITY_WHERE_PLAY_SPEED_NO_LOGIN = 1001;

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);

        Uri uri = getIntent().getData();
        if (uri != null) {
            String goodsValueUnit = uri.getQueryParameter("goodsValueUnit");
            String goodsValue = uri.getQueryParameter("goodsValue");
            if (!TextUtils.isEmpty(goodsValueUnit) && !TextUtils.isEmpty(goodsValue)) {
                this.goodsValueUnit = goodsValueUnit;
                this.goodsValue = goodsValue;
            }

        } else {
            String goodsValueUnit = bundle.getString(GOODSVALUEUNIT);
            String goodsValue = bundle.getString(GOODSVALUE);
            if (!TextUtils.isEmpty(goodsValueUnit) && !TextUtils.isEmpty(goodsValue)) {
                this.goodsValueUnit = goodsValueUnit;
                this.goodsValue = goodsValue;
            }
        }
        position = bundle.getInt(GOODS_POSITION, 0);
        fromWhere = bundle.getInt("fromWhere", -1);
    }

    @Override
    public void failed(String errorString) {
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
    public void paying(boolean goPaying) {
        isPaying = goPaying;
    }

    @Override
    public void finish() {
        setResult(isPaySuccess ? -1 : Activity.RESULT_CANCELED);
        if (PublicActivityLifeCycleCallback.isRunningActivity() == null) {
            Intent intent = new Intent();
            try {
                intent.setClass(this, Class.forName("com.veltatix.start.StartActivityNew"));
                intent.putExtra("openApp", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } else if (PublicActivityLifeCycleCallback.getCreateActivitys().size()==1&&PublicActivityLifeCycleCallback.getCreateActivitys().get(0).getClass().getName().equals(getClass().getName())){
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
        // Releases the pay controller and the EventBus subscription, matching buy and onCreate.
        super.onDestroy();
        //在onDestroy方法中解除接受消息事件
        if (mModel != null) {
            mModel.unregister();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent loginSuccessEvent) {
        setUserData();
        getNetData();
        if (fromWhere == ACTIVITY_WHERE_PLAY_SPEED_NO_LOGIN&&UserInfo.getUser().isHasMember()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent logoutEvent) {
        setUserData();
        getNetData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent exitEvent) {
        setUserData();
        getNetData();
    }

    @Override
    public void getSuccess(GetUserAllInfoResp bean) {
        UserInfo.getUser().updateUserInfo(bean);
        setUserData();
        BuyMemberSuccessEvent buyMemberSuccessEvent = new BuyMemberSuccessEvent();
        if (memberItem != null) {
            buyMemberSuccessEvent.type = memberItem.goods_type;
        }
        //购买了会员之后发通知
        EventBus.getDefault().post(buyMemberSuccessEvent);
    }

    @Override
    public void getInfoFail(String error, int code, int subCode) {

    }

    @Override
    public void getMemberSuccess(List<GoodsItem> goodsItems, int Code) {
        dissmissLoaddingDialog(2);
        if (goodsItems == null || goodsItems.size() == 0) {
            return;
        }
        for (GoodsItem goodsItem : goodsItems) {
            if (goodsItem.goods_type == 1) {
                if (commonMemberFragment != null) {
                    commonMemberFragment.setmGoodsItem(goodsItem);
                }
            } else if (goodsItem.goods_type == 3) {
                if (enterpriseMemberFragment != null) {
                    enterpriseMemberFragment.setmGoodsItem(goodsItem);
                }
            } else {
                if (superVipMemberFragment != null) {
                    superVipMemberFragment.setmGoodsItem(goodsItem);
                }
            }
        }
    }

    @Override
    public void getMemberFail(String error, int code, int subCode) {
        dissmissLoaddingDialog(2);
        // Clearing the selection makes goPayDialog show its toast instead of opening with old
        // goods.
        memberItem = null;
    }

    @Override
    public void memberClick(GoodsItem goodsItem, int pager) {

    }

    @Override
    public void memberBuyClick(GoodsItem goodsItem) {
        memberItem = goodsItem;
        if (!NetStateUtil.hasNetWorkConnection(this)) {
            ToastUtils.showShort("哎呀，网络不太好");
            return;
        }
        //未登录时先登录
        if (!UserInfo.getUser().isLogin()) {
            AKeyToLoginManager.getInstance().startLogin(BuyMembersNewActivity.this);
        } else {
            goPayDialog();
        }
    }


    private void initPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_time, null, false);

        time_tv = view.findViewById(R.id.time_tv);
        time_tv_more = view.findViewById(R.id.time_tv_more);

        // Focusable popup with a transparent background that closes on an outside touch.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 透明背景
        ColorDrawable colorDrawable = new ColorDrawable(0);
        // 设置popupWindow的背景颜色
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On any dismissal the pending countdown is cancelled and the arrow is reset to
                // point down, run on the UI thread.
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeMessages(1);
                        iv_user_state.setImageResource(R.mipmap.pack_down);
                    }
                });

            }
        });

    }

    @Override
    public void getWalletSuccess(GetUserWalletResp resp, int code) {
        if (resp == null) {
            return;
        }
        if (commonMemberFragment != null) {
            commonMemberFragment.setWallet(resp);
        }
        if (superVipMemberFragment != null) {
            superVipMemberFragment.setWallet(resp);
        }
        if (enterpriseMemberFragment != null) {
            enterpriseMemberFragment.setWallet(resp);
        }
    }

    @Override
    public void getWalletFail(String error, int code, int subCode) {
        if (commonMemberFragment != null) {
            commonMemberFragment.setWallet(null);
        }
        if (superVipMemberFragment != null) {
            superVipMemberFragment.setWallet(null);
        }
        if (enterpriseMemberFragment != null) {
            enterpriseMemberFragment.setWallet(null);
        }
    }

    /**
     * Splits a price string at its first dot: the integer part gets size price sp in bold, and the
     * dot and decimals get size decimal sp in normal style, so 19.9 becomes a bold 19 and a
     * smaller .9. A string of digits with an optional sign is bolded whole. Any other string
     * without a dot makes indexOf return -1, setSpan throws, and the catch returns the text with
     * no spans.
     */
    public static Spannable setTextSize(Context context, String text, int price, int decimal) {
        Spannable spannable = new SpannableString(text);
        try {

            // 用AbsoluteSizeSpan分别设置整数部分和小数部分的字号，使排版随字号变化

            if (!isInteger(text)) {
                spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, price), false), 0, text.indexOf("."),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, decimal), false), text.indexOf("."), spannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new MyStyleSpan(Typeface.BOLD)
                        , 0, text.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new MyStyleSpan(Typeface.NORMAL)
                        , text.indexOf("."), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new MyStyleSpan(Typeface.BOLD)
                        , 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {

        }

        return spannable;
    }

    private static boolean isInteger(String str) {
        if (null == str || "".equals(str)) {
            return false;
        }
        // Matches an optional sign followed by zero or more digits, so "-" alone counts as an
        // integer while "12.5" does not; null and empty input are rejected above.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }


    @Override
    public void getMemberMonthSuccess(MemberMonthResp resp, int code) {
        if (resp == null) {
            return;
        }
        isMemberMonth = resp.getIs_member_month() == 1;
        if (commonMemberFragment != null) {
            commonMemberFragment.isMemberMonth(isMemberMonth);
        }
        if (superVipMemberFragment != null) {
            superVipMemberFragment.isMemberMonth(isMemberMonth);
        }
        if (enterpriseMemberFragment != null) {
            enterpriseMemberFragment.isMemberMonth(isMemberMonth);
        }
    }

    @Override
    public void getMemberMonthFail(String error, int code, int subCode) {
        isMemberMonth = false;
        if (commonMemberFragment != null) {
            commonMemberFragment.isMemberMonth(false);
        }
        if (superVipMemberFragment != null) {
            superVipMemberFragment.isMemberMonth(false);
        }
        if (enterpriseMemberFragment != null) {
            enterpriseMemberFragment.isMemberMonth(false);
        }
    }
}
