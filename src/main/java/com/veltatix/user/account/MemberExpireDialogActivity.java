/*
 * Full-screen activity that shows one member-expiry prompt. It displays the prompt text, the
 * coupon amount, the coupon's first content line and the coupon title. start() launches it only if
 * the user it was fetched for is still logged in, and sets the pending-runnable level to 1. That
 * level matches getExecPriority. onCreate reads the extras before the base setup and then reports
 * the prompt as closed with type 1. The main button opens a membership page chosen by member_type.
 */
package com.veltatix.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.personal.dto.UserMemberExpireResp;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DensityUtils;

import java.util.List;

public class MemberExpireDialogActivity extends BaseAcivity implements View.OnClickListener {

    private ImageView closeIV;
    private Button memberExpireBT;

    private UserMemberExpireResp userMemberExpireInfo;

    private String userId;
    private TextView memberExpireTitleTV;
    private TextView memberExpireContentTV;
    private TextView memberAmountTV;
    private TextView memberRedpaerTitleTV;
    private RelativeLayout card_rl;
    private TextView redpaper_title_tv;
    private TextView member_expire_preferential_tv;
    /**
     * requestUserId must be non-null, because equals is called on it.
     */
    public static void start(Context context, final UserMemberExpireResp userExpireInfo,String requestUserId){
        Intent intent=new Intent(context,MemberExpireDialogActivity.class);
        intent.putExtra("userInfo",userExpireInfo);
        intent.putExtra("userId",requestUserId);
        // Only show the dialog if the request was made for the user still logged in
        if(requestUserId.equals(UserInfo.getUser().getUserId())){
            // The level is set to 1 just before launching, the same value getExecPriority returns.
            PenddingRunnalbeManager.setStartLoaddingActivityLevel(1);
            context.startActivity(intent);
        }
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.dialog_member_expire;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature and the extras are handled before super.onCreate. Window features
        // must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dealIntentInfo();
        super.onCreate(savedInstanceState);
        // Reports the prompt once, on creation. It needs a coupon; the controller only launches
        // this activity when the coupon is non-null.
        MemberExpireController.closeMemberExpireInfo(1,userMemberExpireInfo.getCoupon().getId());
    }

    private void dealIntentInfo() {
        Intent intent = getIntent();
        // Missing extras leave userMemberExpireInfo null, and updateView and onCreate both
        // dereference it.
        if (intent == null || intent.getExtras() == null) return;
        userId=intent.getStringExtra("userId");
        userMemberExpireInfo = (UserMemberExpireResp) intent.getSerializableExtra("userInfo");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent for a running instance replaces the prompt data and redraws it. The close
        // report is not sent again.
        super.onNewIntent(intent);
        if (intent == null || intent.getExtras() == null) return;
        userId=intent.getStringExtra("userId");
        userMemberExpireInfo = (UserMemberExpireResp) intent.getSerializableExtra("userInfo");
        updateView();
    }


    @Override
    public void initView() {
        super.initView();
        WindowManager.LayoutParams para = getWindow().getAttributes();
        // Stretches the window to match the parent in both directions with zero decor padding, so
        // the prompt covers the whole screen.
        para.height = ViewGroup.LayoutParams.MATCH_PARENT;
        para.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(para);

        closeIV = (ImageView) findViewById(R.id.close_iv);
        memberExpireBT = (Button) findViewById(R.id.member_expire_bt);
        memberExpireTitleTV = (TextView) findViewById(R.id.member_expire_title_tv);
        memberExpireContentTV = (TextView) findViewById(R.id.member_expire_content_tv);
        memberAmountTV = (TextView) findViewById(R.id.member_amount_tv);
        memberRedpaerTitleTV = (TextView) findViewById(R.id.member_redpaer_title_tv);
        card_rl = (RelativeLayout) findViewById(R.id.card_rl);
        redpaper_title_tv = (TextView) findViewById(R.id.redpaper_title_tv);
        member_expire_preferential_tv = (TextView) findViewById(R.id.member_expire_preferential_tv);
        updateView();
    }

    // First character (currency sign) smaller than the rest of the amount
    public Spannable setTextSize(Context mContext, String value) {
        // Example: "$30" puts "$" at 16sp and "30" at 24sp. Any exception from setSpan is
        // swallowed, and the text is still returned.
        Spannable spannable = new SpannableString(value);
        try {
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 16f), false);
            spannable.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 24f), false);
            spannable.setSpan(span1, 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {

        }

        return spannable;
    }

    private void updateView() {
        // Each field is set only when present. Otherwise the view keeps its layout default, or
        // after onNewIntent its previous value.
        if (!TextUtils.isEmpty(userMemberExpireInfo.getContent())) {
            memberExpireTitleTV.setText(userMemberExpireInfo.getContent());
        }
        if (!TextUtils.isEmpty(userMemberExpireInfo.getCoupon().getAmount())) {
            String amount = userMemberExpireInfo.getCoupon().getAmount();
            memberAmountTV.setText(setTextSize(this, amount));
        }
        List<String> couponContentlist = userMemberExpireInfo.getCoupon().getContent();
        if (couponContentlist != null && couponContentlist.size() > 0) {
            // Only the first content line of the coupon is shown.
            memberExpireContentTV.setText(userMemberExpireInfo.getCoupon().getContent().get(0));
        }
        if (!TextUtils.isEmpty(userMemberExpireInfo.getCoupon().getTitle())) {
            memberRedpaerTitleTV.setText(userMemberExpireInfo.getCoupon().getTitle());
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
    }

    @Override
    public void initListener() {
        super.initListener();
        closeIV.setOnClickListener(this);
        memberExpireBT.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == closeIV) {
            finish();
        } else if (v == memberExpireBT) {
            int memberType = userMemberExpireInfo.getMember_type();
            // member_type 0 opens the VIP page, 2 the SVIP page and 1 the EP VIP page. Any other
            // value just closes the prompt.
            if (memberType == 0) {
                MemberUtils.startVipActivity(this,MemberUtils.MemberExpireDialogActivity);
            } else if (memberType == 2) {
                MemberUtils.startSVipActivity(this,MemberUtils.MemberExpireDialogActivity);
            } else if (memberType == 1){
                MemberUtils.startEpVipActivity(this,MemberUtils.MemberExpireDialogActivity);
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getExecPriority() {
        // Priority 1, the same level start() sets before launching.
        return 1;
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        // Returning true means that, while this activity is running, notifyShowDialog asks
        // PenddingRunnalbeManager whether to queue rather than queueing straight away.
        return true;
    }
}
