/*
 * A modal confirmation dialog with a title, an optional message, left and right buttons, and a
 * tips icon. Every constructor funnels into the four-argument one. That constructor sets the
 * layout, looks up the views, fills in the text and applies cancelability. Callers then attach
 * button labels, colors and click listeners through the setters.
 */
package library.mv.com.mscamre.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;

public class CommonDialogPermission extends Dialog {

    private TextView mName;
    private TextView mMessage;
    // 左按钮
    private TextView mLeftButton;
    // 右按钮
    private TextView mRightButton;

    private Context mContext;

    private ImageView iv_tips;

    private LinearLayout dialog_cancel_ll;

    /**
     * Defaults are an empty message and an empty title, which hides the message view, and a
     * cancelable dialog.
     */
    public CommonDialogPermission(Context context) {
        this(context, "", "", true);
    }

    public CommonDialogPermission(Context context, String message) {
        this(context, message, "", true);
    }

    public CommonDialogPermission(Context context, boolean isCancelable) {
        this(context, "", "", isCancelable);
    }

    /**
     * setContentView must run before init, because init looks up its views in that layout.
     */
    public CommonDialogPermission(Context context, String message, String name, boolean isCancelable) {
        super(context, R.style.public_dialog);
        setContentView(R.layout.public_dialog_permission);
        mContext = context.getApplicationContext();
        init(context);
        setMessage(message);
        setName(name);
        setCancelable(isCancelable);
        // Overrides the false that init set, so touching outside follows isCancelable.
        setCanceledOnTouchOutside(isCancelable);
    }

    /**
     * A null name keeps whatever title the layout defines, while an empty string clears it.
     */
    private void setName(String name) {
        if(name != null){
            mName.setText(name);
        }
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        mMessage = findViewById(R.id.content);
        mName = findViewById(R.id.title);
        mLeftButton = findViewById(R.id.dialog_cancel);
        mRightButton = findViewById(R.id.dialog_ok);
        dialog_cancel_ll = findViewById(R.id.dialog_cancel_ll);
        iv_tips = findViewById(R.id.iv_tips);
    }
    public void showTipsView() {
        iv_tips.setVisibility(View.VISIBLE);
    }

    public void setTipsOnClickListener(View.OnClickListener onClickListener) {
        iv_tips.setOnClickListener(onClickListener);
    }

    /**
     * Uses GONE, so the left button also stops taking layout space.
     */
    public void hideLeftBtn() {
        mLeftButton.setVisibility(View.GONE);
    }


    public void setMessage(String message) {
        // This method hides the message view for null or empty text and shows it otherwise.
        if (TextUtils.isEmpty(message)) {
            mMessage.setVisibility(View.GONE);
        } else {
            mMessage.setVisibility(View.VISIBLE);
        }
        // A null message leaves the old text in the hidden view, while an empty one overwrites it.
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

    public void setLeftMsg(String value) {
        mLeftButton.setText(value);
    }

    public void setRightMsg(String value) {
        mRightButton.setText(value);
    }

    public void setLeftMsgTextColor(int color) {
        mLeftButton.setTextColor(color);
    }
    public void setRightMsgTextColor(int color) {
        mRightButton.setTextColor(color);
    }
}
