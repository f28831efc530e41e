/*
 * Shows the new-user gift package as a full-screen activity that ignores the back key and has a
 * spinning background, and runs the claim flow. A plain start offers a claim button. Tapping it
 * either asks GiftPackageModel to claim when the user is logged in and both stored checks pass, or
 * starts one-key login and retries from the LoginSuccessEvent posted on EventBus. Started with
 * isShowKnow true, it shows the acknowledge button and claims at once; model replies come back to
 * this activity's IUICallBack methods.
 */
package com.veltatix.home.first;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.util.GiftPackageSpUtils;

import library.mv.com.mscamre.MSCamreActivityNew;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新用户领取礼包Activity
 */
public class GiftPackageDialog extends BaseAcivity implements
        View.OnClickListener, IUICallBack<PublicResp> {

    private TextView tv_get;
    private TextView tv_create;
    private TextView tv_know;
    private ImageView img_gift_package;
    private ImageView img_gift_package_close;
    private ImageView img_bg;
    private GiftPackageModel mModel;
    /**
     * Set from the launch extra in initParams, which must run before initData reads it; true
     * selects acknowledge mode.
     */
    private boolean isShowKnow = false;

    /**
     * 打开当前Activity
     */
    public static void start(Context context) {
        // Without the extra, initParams falls back to false, giving claim mode.
        Intent intent = new Intent(context, GiftPackageDialog.class);
        // NEW_TASK lets callers start it from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开当前Activity
     *
     * @param isShowKnow 是否是显示
     */
    public static void start(Context context, boolean isShowKnow) {
        Intent intent = new Intent(context, GiftPackageDialog.class);
        intent.putExtra("isShowKnow", isShowKnow);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.view_giftpackage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("UMActivity==onCreate");
        // Title feature and theme go before super.onCreate, since Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.Share_ThemeWhite);
        super.onCreate(savedInstanceState);
        // Registration lets onEvent receive login results; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        super.initView();
        img_bg = findViewById(R.id.img_bg);
        img_gift_package = findViewById(R.id.img_gift_package);
        img_gift_package_close = findViewById(R.id.img_gift_package_close);
        tv_get = findViewById(R.id.tv_get);
        tv_create = findViewById(R.id.tv_create);
        tv_know = findViewById(R.id.tv_know);
        startAnimation();
        // Stretches the window over the whole screen and removes decor padding so the layout
        // reaches the edges.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        View decorView = getWindow().getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        getWindow().setAttributes(p);
    }

    @Override
    public void initData() {
        super.initData();
        mModel = new GiftPackageModel();
        mModel.setCallBackRef(this);
        // Acknowledge mode swaps the claim button and image and sends the claim without waiting
        // for a tap.
        if (isShowKnow) {
            tv_get.setVisibility(View.GONE);
            tv_know.setVisibility(View.VISIBLE);
            img_gift_package.setImageDrawable(getResources().getDrawable(R.mipmap.popup_gift_know));
            mModel.getGiftPackage();
        }
    }

    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
        isShowKnow = params.getBoolean("isShowKnow", false);
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_get.setOnClickListener(this);
        tv_create.setOnClickListener(this);
        tv_know.setOnClickListener(this);
        img_gift_package_close.setOnClickListener(this);
    }

    /**
     * 开始图片转动动画
     */
    private void startAnimation() {
        // A linear interpolator keeps the rotation at a constant speed instead of easing at each
        // end.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        if (anim != null) {
            anim.setInterpolator(lin);
            img_bg.startAnimation(anim);

        } else {
            anim.setInterpolator(lin);
            img_bg.setAnimation(anim);
            img_bg.startAnimation(anim);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the rotation; unregistering balances onCreate so EventBus keeps no reference to
        // the finished activity.
        if (img_bg != null) {
            img_bg.clearAnimation();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        if (R.id.img_gift_package_close == view.getId()) {
            // Closing stores true in claim mode and false in acknowledge mode.
            boolean isReceive = !isShowKnow;
            GiftPackageSpUtils.getInstance().setReceive(isReceive);
            finish();
        } else if (R.id.tv_get == view.getId()) {
            // The receive flag is stored before the login check, so it is already set when onEvent
            // runs after a login.
            GiftPackageSpUtils.getInstance().setReceive(true);
            if (UserInfo.getUser().isLogin()) {
                // Claims only when both stored checks pass; otherwise the tap has no visible
                // effect.
                if (GiftPackageSpUtils.getInstance().getNewUser() && GiftPackageSpUtils.getInstance().getsetReceive()) {
                    mModel.getGiftPackage();
                }
            } else {
                // The claim then continues in onEvent once LoginSuccessEvent is posted.
                AKeyToLoginManager.getInstance().startLogin(this, true);

            }
        } else if (R.id.tv_create == view.getId()) {
            Intent intent = new Intent(this, MSCamreActivityNew.class);
            startActivity(intent);
            finish();
        } else if (R.id.tv_know == view.getId()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back means the dialog closes only through its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        // Same checks as the claim button; failing them means the user is not new, so the dialog
        // closes with a notice.
        if (GiftPackageSpUtils.getInstance().getNewUser() && GiftPackageSpUtils.getInstance().getsetReceive()) {
            mModel.getGiftPackage();
        } else {
            ToastUtils.showShort("您是老用户，新手礼包不能再领取喽");
            finish();
        }
    }

    @Override
    public void onSuccessUIThread(PublicResp resp, int reqEventCode) {
        // The receive flag is cleared on every server reply, whatever errNo holds.
        GiftPackageSpUtils.getInstance().setReceive(false);
        // In acknowledge mode success leaves the view unchanged; errNo values other than 0 and 26
        // bring no change.
        if (resp.errNo == 0 && !isShowKnow) {
            tv_get.setVisibility(View.GONE);
            tv_create.setVisibility(View.VISIBLE);
            img_gift_package.setImageDrawable(getResources().getDrawable(R.mipmap.popup_gift_create));
        } else if (resp.errNo == 26) {
            //已经领取过，不能重复领取
            ToastUtils.showShort("已经领取过，不能重复领取");
            finish();
        }
    }

    @Override
    public void onFailUIThread(String errorString, int reqEventCode, int errNo) {
        // 26 is the already-claimed code, handled as in the success path; any other failure keeps
        // the dialog open.
        if (errNo == 26) {
            //已经领取过，不能重复领取
            ToastUtils.showShort("已经领取过，不能重复领取");
            finish();
        } else {
            ToastUtils.showShort("领取失败");
        }
    }
}
