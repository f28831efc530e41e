/*
 * A dialog that reports whether an order succeeded or failed, with a message line and buttons to
 * copy a fixed account name, open the app linked through MSUtils.gotoWX, or close. Callers build
 * it, then set the result image, the state text and the message through the setters before showing
 * it.
 */
package com.veltatix.user.feedback;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;

public class FeedBackTSDialog extends Dialog {

    private TextView copy_to;
    private TextView pay_state;
    private TextView msg_content;
    private TextView goto_wx;
    private ImageView close;
    private ImageView bg;
    private Context mContext;

    public FeedBackTSDialog(Context context) {
        this(context, true);
    }

    public FeedBackTSDialog(Context context, boolean cancelable) {
        super(context, R.style.public_dialog);
        setContentView(R.layout.view_fbts_dialog);
        // The application context is kept, so the click handlers do not hold a reference to the
        // Context passed in.
        this.mContext = context.getApplicationContext();
        init(context);
        setCancelable(cancelable);
        // This runs after init, so the cancelable flag overrides the
        // setCanceledOnTouchOutside(false) set there. With the one-argument constructor, touches
        // outside therefore dismiss the dialog.
        setCanceledOnTouchOutside(cancelable);
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        copy_to = (TextView) findViewById(R.id.copy_to);
        goto_wx = (TextView) findViewById(R.id.goto_wx);
        pay_state = (TextView) findViewById(R.id.pay_state);
        msg_content = (TextView) findViewById(R.id.msg_content);
        close = (ImageView) findViewById(R.id.close);
        bg = (ImageView) findViewById(R.id.bg);


        copy_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard gets a fixed text, not anything typed by the user, and a short
                // toast confirms the copy.
                cmb.setText("示例服务号");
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

    public void setPay_state(boolean istrue) {
        // Sets the state text and its matching background image together, so the two always agree.
        if (istrue) {
            pay_state.setText("订单成功");
            bg.setBackgroundResource(R.mipmap.succeed_bg);
        } else {
            pay_state.setText("订单失败");
            bg.setBackgroundResource(R.mipmap.defeated_bg);
        }
    }

    public void setMsg_content(String msg_content) {
        this.msg_content.setText(msg_content);
    }


    /**
     * Replaces the background image chosen by setPay_state; call it afterwards for the new image
     * to stay.
     */
    public void setBackgroundResource(int resId) {
        bg.setBackgroundResource(resId);
    }
}
