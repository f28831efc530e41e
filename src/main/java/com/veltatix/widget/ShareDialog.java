/*
 * Shows a confirm/cancel dialog with a title, optional content text and two text buttons, built
 * through the nested Builder. Builder only stores values. create makes the dialog, whose
 * constructor inflates the layout, looks up the views and wires the click and back-key handlers,
 * and then copies the values in through private setters that only Builder reaches. The listener
 * hears confirm or cancel from the buttons and cancel from the back key, and each of these then
 * dismisses the dialog.
 */
package com.veltatix.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.soltevio.videoold360.R;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private TextView contentTextView;
    private TextView titleTextView;
    private TextView tvCancel;
    private TextView tvConfirm;
    private OnDialogClickListener listener;

    public interface OnDialogClickListener {
        void cancel();
        void confirm();
    }

    public ShareDialog(Context context) {
        super(context, R.style.MyDialog);
        // Runs after super() returns, by which point the keylistener field initializer has run, so
        // setOnKeyListener receives a non-null listener.
        Init();
    }

    private void Init(){
        setContentView(R.layout.share_dialog);
        initView();
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        setOnKeyListener(keylistener);
    }

    private void initView(){
        titleTextView = (TextView) findViewById(R.id.dialog_title);
        contentTextView = (TextView) findViewById(R.id.dialog_content);
        tvCancel= (TextView) findViewById(R.id.dialog_cancel);
        tvConfirm= (TextView) findViewById(R.id.dialog_confirm);
    }


    DialogInterface.OnKeyListener  keylistener = new DialogInterface.OnKeyListener() {

        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first back-key event is handled, so a held key does not fire cancel
            // repeatedly, and returning true consumes it. Other keys fall through to default
            // handling.
            if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0 ) {
                listener.cancel();
                dismiss();
                return true;
            } else {
                return false;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The buttons require a listener: a dialog built without one throws here on the first
        // button tap.
        if (listener == null){throw new NullPointerException("not found onDialogClickListener"); }
        switch (v.getId()){
            case R.id.dialog_cancel:
                listener.cancel();
                dismiss();
                break;
            case R.id.dialog_confirm:
                listener.confirm();
                dismiss();
                break;
        }
    }

    private void setOnDialogListener(OnDialogClickListener l) {
        listener = l;
    }


    /**
     * With a String argument this overload is chosen over Dialog.setTitle(CharSequence), so create
     * fills the layout's title view rather than the window title.
     */
    private void setTitle(String title) {
        titleTextView.setText(title);
    }

    private void setContent(String content) {
        contentTextView.setText(content);
    }

    private void setBtnCancel(String content) {
        tvCancel.setText(content);
    }

    private void setBtnConfirm(String content) {
        tvConfirm.setText(content);
    }


    /**
     * 是否显示内容
     * @param b 显示状态
     */
    private void setVisContent(boolean b){
        // Builder's visContent defaults to false, so the content text stays hidden unless
        // setVisContent(true) was called.
        if (b){
            contentTextView.setVisibility(View.VISIBLE);
        }else {
            contentTextView.setVisibility(View.GONE);
        }
    }

    private void setVisBtn(boolean b){
    }

    public static class Builder {
        private Context mContext;
        private OnDialogClickListener listener;
        private String confirmBtn;
        private String cancelBtn;
        private String content;
        private boolean visContent;
        private boolean visBtn;
        private String title;
        private int imageRes;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setConfirmBtn(String confirm) {
            this.confirmBtn = confirm;
            return this;
        }

        public Builder setCancelBtn(String cancel) {
            this.cancelBtn = cancel;
            return this;
        }

        public Builder setContent(String text) {
            this.content = text;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setOnDialogListener(OnDialogClickListener l) {
            this.listener = l;
            return this;
        }

        public Builder setVisBtn(boolean isCanel) {
            visBtn = isCanel;
            return this;
        }

        public Builder setVisContent(boolean isCanel) {
            visContent = isCanel;
            return this;
        }

        public Builder setImageView(int resId){
            this.imageRes = resId;
            return this;
        }

        public ShareDialog create() {
            ShareDialog dialog = new ShareDialog(mContext);
            dialog.setTitle(title);
            dialog.setContent(content);
            dialog.setBtnCancel(cancelBtn);
            dialog.setBtnConfirm(confirmBtn);
            dialog.setOnDialogListener(listener);
            // Cancelling by touching outside dismisses the dialog without calling the listener,
            // which hears only button taps and the back key.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setVisBtn(visBtn);
            dialog.setVisContent(visContent);

            return dialog;
        }
    }
}
