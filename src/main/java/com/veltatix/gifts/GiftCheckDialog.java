/*
 * Confirmation dialog shown before paying for a gift, stating the gift's normal price. Cancel only
 * closes the dialog. Each of the other two buttons closes it and passes the gift to the
 * ICheckGiftCallback; one of them also stores the SENDUNREMIND flag as true in shared preferences
 * for other code to read.
 */
package com.veltatix.gifts;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.gifts.model.GiftItem;
import com.veltatix.util.SharePreferencesUtil;

public class GiftCheckDialog extends Dialog implements View.OnClickListener {
    /**
     * Preference key that the never-remind button writes as true; nothing here clears it.
     */
    public static final String SENDUNREMIND = "SENDUNREMIND";
    private TextView price;
    private TextView cancel;
    private TextView every_remind;
    private TextView never_remind;
    private GiftItem item;
    private ICheckGiftCallback sendGiftCallback;

    public GiftCheckDialog(@NonNull Context context, GiftItem type, ICheckGiftCallback sendGiftCallback) {
        // 提供自定义主题
        super(context, R.style.public_dialog);
        // 为弹框设置布局
        setContentView(R.layout.dialog_gift_check);
        this.item = type;
        this.sendGiftCallback = sendGiftCallback;
        // init must run after setContentView, because it looks up views from that layout.
        init();
    }

    public void init() {
        price = (TextView) this.findViewById(R.id.price);
        price.setText("本次消费需要你支付" + item.giftNormalPrice + "美枚，确认支付吗?");
        never_remind = (TextView) this.findViewById(R.id.never_remind);
        cancel = (TextView) this.findViewById(R.id.cancel);
        never_remind.setOnClickListener(this);
        cancel.setOnClickListener(this);
        every_remind = (TextView) this.findViewById(R.id.every_remind);
        every_remind.setOnClickListener(this);

        // Sizes the window to its content and removes the decor view's padding, so the themed
        // dialog gets no extra margin.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // 将属性设置给窗体
        getWindow().setAttributes(params);
    }


    @Override
    public void onClick(View view) {
        if (view == cancel) {
            dismiss();
        } else if (view == never_remind) {
            // The flag is written before dismiss and the callback, so it is stored even if the
            // callback fails.
            SharePreferencesUtil.getInstance().putBoolean(SENDUNREMIND, true);
            dismiss();
            // The callback is optional; with null the dialog just closes.
            if (sendGiftCallback != null) {
                sendGiftCallback.checkFinish(item);
            }
        } else if (view == every_remind) {
            dismiss();
            if (sendGiftCallback != null) {
                sendGiftCallback.checkFinish(item);
            }
        }
    }

    interface ICheckGiftCallback {
        void checkFinish(GiftItem item);
    }
}
