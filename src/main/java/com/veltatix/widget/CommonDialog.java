/*
 * Two-button dialog on a fixed layout. The constructor sets the content view, looks up every child
 * view in init, then applies message, name and cancelable. Afterwards callers set button texts and
 * listeners, or hide the close icon, the left button's container or the title. The close icon
 * dismisses the dialog.
 */
package com.veltatix.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.R;

public class CommonDialog extends Dialog {
    private TextView mName;
    private TextView mMessage;
    private TextView mLeftButton;
    private TextView mRightButton,title_zw;
    private ImageView popup_close;
    private LinearLayout dialog_cancel_ll;

    private Context mContext;

    /**
     * The shorter constructors pass "" for a missing message or name and true for cancelable, so a
     * new CommonDialog(ctx) shows empty message and title text.
     */
    public CommonDialog(Context context) {
        this(context, "", "", true);
    }

    public CommonDialog(Context context, String message) {
        this(context, message, "", true);
    }

    public CommonDialog(Context context, boolean cancelable) {
        this(context, "", "", cancelable);
    }

    /**
     * setContentView must come before init, because init's findViewById calls search that content
     * view; without it the lookups would not find the views.
     */
    public CommonDialog(Context context, String message, String name,
                        boolean cancelable) {
        super(context, R.style.public_dialog);
        this.setContentView(R.layout.public_dialog_fragment);
        mContext = context.getApplicationContext();
        init(context);
        setMessage(message);
        setName(name);
        setCancelable(cancelable);
    }

    /**
     * Null keeps whatever text the view already has, while "" clears it.
     */
    private void setName(String name) {
        if (name != null) {
            mName.setText(name);
        }
    }

    private void init(Context context) {
        // No constructor changes this afterwards, so touches outside never cancel this dialog; the
        // constructor's setCancelable governs only the back key.
        setCanceledOnTouchOutside(false);
        mMessage = (TextView) findViewById(R.id.content);
        mName = (TextView) findViewById(R.id.title);
        title_zw = (TextView) findViewById(R.id.title_zw);
        mLeftButton = (TextView) findViewById(R.id.dialog_cancel);
        mRightButton = (TextView) findViewById(R.id.dialog_ok);
        popup_close = (ImageView) findViewById(R.id.popup_close);
        dialog_cancel_ll = (LinearLayout) findViewById(R.id.dialog_cancel_ll);
        popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void hideClose(){
        popup_close.setVisibility(View.GONE);
    }

    /**
     * Hides the whole container around the left button, not only the button view.
     */
    public void hideLeftButton() {
        dialog_cancel_ll.setVisibility(View.GONE);
    }

    /**
     * The name view is hidden and the title_zw view is shown in its place.
     */
    public void hideTitle(){
        mName.setVisibility(View.GONE);
        title_zw.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        if (message != null) {
            mMessage.setText(message);
        }
    }

    /**
     * Html.fromHtml turns the markup into styled text; null is ignored, as in setMessage.
     */
    public void setmMessageHtml(String html){
        if(html != null){
            mMessage.setText(Html.fromHtml(html));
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
}
