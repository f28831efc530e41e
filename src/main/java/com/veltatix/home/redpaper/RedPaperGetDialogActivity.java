/*
 * Shows the full-screen result after a red envelope is opened: a title, the amount prefixed with a
 * yuan sign in larger type, and an ok button. start puts the RedPaperOpenResp into the intent and
 * initParams reads it back. initView then finds the views, and initData fills them and stores
 * sub_prompt_type, which decides the ok button's label and what a click does. Both buttons close
 * the dialog, and unlike the prompt dialog the back key is not consumed.
 */
package com.veltatix.home.redpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.account.MemberUtils;

import ms.refreshlibrary.utils.LogUtils;

public class RedPaperGetDialogActivity extends BaseAcivity implements View.OnClickListener {
    private TextView titleTV;
    private TextView amountTV;
    private TextView okTV;
    private RedPaperOpenResp resp;
    /**
     * A value of 1 means ok only closes the dialog, and 2 means it opens the VIP page first. A
     * value of 0, or any other, keeps the layout's label and just closes.
     */
    private int sub_prompt_type = 0;

    public static void start(Context context, RedPaperOpenResp resp) {
        PenddingRunnalbeManager.setStartLoaddingActivityLevel(1);
        Intent intent = new Intent(context, RedPaperGetDialogActivity.class);
        intent.putExtra("RedPaperOpenResp", resp);
        // RedPaperManager starts this activity with the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.view_redpaper_get;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("UMActivity==onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
        titleTV = (TextView) findViewById(R.id.title);
        amountTV = (TextView) findViewById(R.id.redpaper_amount_tv);
        okTV = (TextView) findViewById(R.id.redpaper_ok_tv);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // A missing response leaves the layout's default texts, and sub_prompt_type stays 0.
        if (resp != null) {
            titleTV.setText(resp.getTitle());
            // The content is turned into a string before styling, e.g. 8.88 becomes "8.88" and is
            // then shown as "¥8.88".
            amountTV.setText(setTextSize(RedPaperGetDialogActivity.this, resp.getContent() + ""));
            sub_prompt_type = resp.getSub_prompt_type();
            if (sub_prompt_type == 1) {
                okTV.setText("知道了");
            } else if (sub_prompt_type == 2) {
                okTV.setText("立即使用");
            }

        }
    }

    /**
     * Prefixes the message with "¥", sizes the sign at 36sp and the rest at 48sp, each converted
     * to pixels. For "8.88" the span text is "¥8.88": index 0 to 1 is the sign and 1 to 5 the
     * digits. If styling throws, the prefixed text is returned without sizes.
     */
    public static Spannable setTextSize(Context context, String message) {
        Spannable span = new SpannableString("¥" + message);
        try {
            span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 36), false), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 48), false), 1, span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {

        }
        return span;
    }

    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
        // Reads the same "RedPaperOpenResp" key that start stores.
        resp = (RedPaperOpenResp) params.get("RedPaperOpenResp");
    }

    @Override
    public void initListener() {
        super.initListener();
        // okTV is assigned in initView, so this relies on initView having run first.
        okTV.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // sub_prompt_type 2 sends the user to the VIP page before closing; 1 only closes.
        if (R.id.redpaper_ok_tv == view.getId()) {

            if (sub_prompt_type == 1) {
                //知道了
            } else if (sub_prompt_type == 2) {
                //立刻使用
                MemberUtils.startVipActivity(this, MemberUtils.RedPaperGetDialogActivity);
            }
            finish();
        } else if (R.id.dialog_cancel == view.getId()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getExecPriority() {
        return 1;
    }
}
