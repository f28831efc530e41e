/*
 * A dialog that shows an order or feedback result. The constructor loads the layout, binds the
 * views and wires three buttons: copy a fixed text to the clipboard with a toast, dismiss, and
 * hand off to MSUtils.gotoWX. Callers then fill the title, message and background through the
 * setters. setPay_state(boolean) picks both the title text and one of two mipmap backgrounds,
 * while setFeedBackModel sets all three views to a fixed feedback-success state. The setters rely
 * on init having bound the views, which the constructor does before returning.
 */
package com.veltatix.user.account;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;

public class PayStateDialog extends Dialog {
    private ImageView close;
    private TextView copy_to;
    private TextView goto_wx;
    private TextView pay_state;
    private TextView msg_content;
    private ImageView bg;

    private Context mContext;

    public PayStateDialog(Context context) {
        this(context, true);
    }

    public PayStateDialog(Context context, boolean isCanCancel) {
        super(context, R.style.public_dialog);
        setContentView(R.layout.view_paystate_dialog);
        // The clipboard lookup and the gotoWX call in the click handlers use this application
        // context rather than the context passed in.
        mContext = context.getApplicationContext();
        init(context);
        // These run after init, so isCanCancel overrides the setCanceledOnTouchOutside(false) made
        // there; with the one-argument constructor both settings end up true.
        setCancelable(isCanCancel);
        setCanceledOnTouchOutside(isCanCancel);
    }


    private void init(Context context) {
        // This value is replaced by the constructor as soon as init returns.
        setCanceledOnTouchOutside(false);
        copy_to = findViewById(R.id.copy_to);
        goto_wx = findViewById(R.id.goto_wx);
        pay_state = findViewById(R.id.pay_state);
        msg_content = findViewById(R.id.msg_content);
        close = findViewById(R.id.close);
        bg = findViewById(R.id.bg);

        copy_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容设置到系统剪贴板中
                clipboardManager.setText("示例应用服务号");
                ToastUtils.showShort("复制成功");
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        goto_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MSUtils.gotoWX(mContext);
            }
        });

    }

    /**
     * true shows the success title with succeed_bg, false the failure title with defeated_bg.
     */
    public void setPay_state(boolean succeed) {
        if (succeed) {
            pay_state.setText("订单成功");
            bg.setBackgroundResource(R.mipmap.succeed_bg);
        } else {
            pay_state.setText("订单失败");
            bg.setBackgroundResource(R.mipmap.defeated_bg);
        }
    }

    public void setMsg_content(String content) {
        msg_content.setText(content);
    }

    public void setBackgroundResource(int bgId) {
        bg.setBackgroundResource(bgId);
    }

    /**
     * Overload that takes free text; unlike the boolean version it leaves the background
     * unchanged.
     */
    public void setPay_state(String content) {
        pay_state.setText(content);
    }

    /**
     * 用于反馈界面
     */
    public void setFeedBackModel() {
        pay_state.setText("反馈提交成功");
        String content = "感谢您的建议，示例应用将尽快处理您反应的问题，如" +
                "需要更多帮助请关注微信服务号";
        msg_content.setText(content);
        bg.setBackgroundResource(R.mipmap.succeed_bg);
    }

}
