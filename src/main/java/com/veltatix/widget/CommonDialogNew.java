/*
 * Two-button dialog on a different layout, with an optional tips icon and a message view that
 * hides itself when the text is empty. The constructor sets the content view, looks up views in
 * init, then applies message, name and cancelable. Unlike CommonDialog, touching outside follows
 * the cancelable flag. Callers then set button texts, colors and listeners, and can show the tips
 * icon and give it a click listener.
 */
package com.veltatix.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.R;

public class CommonDialogNew extends Dialog {
    private ImageView iv_tips;
    private TextView mName;
    private TextView mMessage;
    private TextView mLeftButton;
    private TextView mRightButton;
    private LinearLayout dialog_cancel_ll;

    private Context mContext;

    public CommonDialogNew(Context context) {
        this(context, "", "", true);
    }

    public CommonDialogNew(Context context, String message) {
        this(context, message, "", true);
    }

    public CommonDialogNew(Context context, boolean cancelable) {
        this(context, "", "", cancelable);
    }

    /**
     * With the shorter constructors the message is "", so the message view starts hidden and the
     * name text is empty.
     */
    public CommonDialogNew(Context context, String message, String name,
                           boolean cancelable) {
        super(context, R.style.public_dialog);
        this.setContentView(R.layout.public_dialog_new);
        mContext = context.getApplicationContext();
        init(context);
        setMessage(message);
        setName(name);
        setCancelable(cancelable);
        // init set touch-outside cancelling to false; this later call overrides it, so the
        // constructors that omit the flag pass true and allow it.
        setCanceledOnTouchOutside(cancelable);
    }

    private void setName(String name) {
        if (name != null) {
            mName.setText(name);
        }
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        mMessage = (TextView) findViewById(R.id.content);
        mName = (TextView) findViewById(R.id.title);
        mLeftButton = (TextView) findViewById(R.id.dialog_cancel);
        mRightButton = (TextView) findViewById(R.id.dialog_ok);
        dialog_cancel_ll = (LinearLayout) findViewById(R.id.dialog_cancel_ll);
        iv_tips = (ImageView) findViewById(R.id.iv_tips);
    }

    public void showTipsView(){
        iv_tips.setVisibility(View.VISIBLE);
    }

    public void setTipsOnClickListener(View.OnClickListener listener){
        iv_tips.setOnClickListener(listener);
    }

    /**
     * Only the button view goes; its surrounding container keeps its visibility.
     */
    public void hideLeftBtn(){
        mLeftButton.setVisibility(View.GONE);
    }

    /**
     * Null or empty hides the message view, and any other text shows it.
     */
    public void setMessage(String message) {
        if(TextUtils.isEmpty(message)){
            mMessage.setVisibility(View.GONE);
        } else {
            mMessage.setVisibility(View.VISIBLE);
        }
        // TextUtils.isEmpty is true for null, so null hides the view yet leaves its old text; ""
        // hides it and sets empty text.
        if (message != null) {
            mMessage.setText(message);
        }
    }

    /**
     * Same rule for styled text: empty hides the view, other text shows it.
     */
    public void setMessage(SpannableStringBuilder message) {
        // TextUtils.isEmpty accepts any CharSequence, so the builder is judged by its length;
        // setText keeps its spans.
        if(TextUtils.isEmpty(message)){
            mMessage.setVisibility(View.GONE);
        } else {
            mMessage.setVisibility(View.VISIBLE);
        }
        if (message != null) {
            mMessage.setText(message);
        }
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public void setLeftMsg(String msg){
        mLeftButton.setText(msg);
    }

    public void setRightMsg(String msg){
        mRightButton.setText(msg);
    }


    /**
     * These take a color value, not a color resource id; passing an id would be read as a color.
     */
    public void setLeftMsgTextColor(int color){
        mLeftButton.setTextColor(color);
    }
    public void setRightMsgTextColor(int color){
        mRightButton.setTextColor(color);
    }
}
