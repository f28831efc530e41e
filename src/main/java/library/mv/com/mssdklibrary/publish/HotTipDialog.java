/*
 * Two-button message dialog whose text, button labels and listeners are all supplied by the
 * caller. It installs no click handlers of its own, so each button does nothing until a listener
 * is set. The message can be plain text or HTML.
 */
package library.mv.com.mssdklibrary.publish;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;

public class HotTipDialog extends Dialog {

    private TextView mMessage;
    private Context mContext;
    private TextView mLeftButton;
    private TextView mRightButton;
    private LinearLayout dialog_cancel_ll;

    public HotTipDialog(Context context) {
        this(context, "", true);
    }

    public HotTipDialog(Context context, String message) {
        this(context, message, true);
    }

    public HotTipDialog(Context context, boolean cancelable) {
        this(context, "", cancelable);
    }

    public HotTipDialog(Context context, String message, boolean cancelable) {
        super(context, R.style.public_dialog);
        setContentView(R.layout.hot_tip_dialog);
        mContext = context.getApplicationContext();
        // init must run before setMessage because setMessage writes to the mMessage view that init
        // looks up.
        init(context);
        setMessage(message);
        setCancelable(cancelable);
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        mMessage = (TextView) findViewById(R.id.content_title);
        mLeftButton = (TextView) findViewById(R.id.dialog_cancel);
        mRightButton = (TextView) findViewById(R.id.dialog_ok);
        dialog_cancel_ll = (LinearLayout) findViewById(R.id.dialog_cancel_ll);
    }

    public void setMessage(String message) {
        // A null message is ignored and the current text is kept; the convenience constructors
        // pass an empty string instead.
        if (message != null)
            mMessage.setText(message);
    }

    public void setmMessageHtml(String txtHtml){
        // The string is parsed with Html.fromHtml, so markup such as bold tags is rendered rather
        // than shown literally.
        if (txtHtml != null)
            mMessage.setText(Html.fromHtml(txtHtml));
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }
    public void setLeftMsg(String message) {
        mLeftButton.setText(message);
    }

    public void setRightMsg(String message) {
        mRightButton.setText(message);
    }

}
