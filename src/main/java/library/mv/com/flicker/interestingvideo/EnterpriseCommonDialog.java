/*
 * A reusable confirm dialog built on the public_dialog style and the enterprise_dialog_fragment
 * layout. The four-argument constructor sets the layout, binds the views in init, then fills in
 * the message and title and sets whether back can cancel it. Callers then adjust it with the hide
 * methods, the button labels and the button listeners. Only the close icon has a built-in action,
 * which is to dismiss; the two buttons do nothing until a listener is set. A touch outside the
 * dialog never cancels it.
 */
package library.mv.com.flicker.interestingvideo;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;

public class EnterpriseCommonDialog extends Dialog {
    private TextView mMessage;
    private TextView mLeftButton;
    private TextView mRightButton;
    private Context mContext;
    private TextView mName;
    private TextView title_zw;
    private ImageView popup_close;
    private LinearLayout dialog_cancel_ll;

    public EnterpriseCommonDialog(Context context) {
        this(context, "", "", true);
    }

    public EnterpriseCommonDialog(Context context, String message) {
        this(context, message, "", true);
    }

    public EnterpriseCommonDialog(Context context, boolean cancelable) {
        this(context, "", "", cancelable);
    }

    /**
     * The order matters: setContentView must come first so findViewById in init can find the
     * views, and init must run before setMessage and setName because they write to the fields it
     * fills. The shorter constructors pass "" rather than null, so they clear any text the layout
     * had.
     */
    public EnterpriseCommonDialog(Context context, String message, String title, boolean cancelable) {
        super(context, R.style.public_dialog);
        setContentView(R.layout.enterprise_dialog_fragment);
        mContext = context.getApplicationContext();
        init(context);
        setMessage(message);
        setName(title);
        setCancelable(cancelable);
    }


    /**
     * A null name leaves the layout's title text in place, while "" clears it.
     */
    private void setName(String name) {
        if (name != null) {
            this.mName.setText(name);
        }
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);

        mMessage = findViewById(R.id.content);
        mName = findViewById(R.id.title);
        title_zw = findViewById(R.id.title_zw);
        mLeftButton = findViewById(R.id.dialog_cancel);
        mRightButton = findViewById(R.id.dialog_ok);
        popup_close = findViewById(R.id.popup_close);
        dialog_cancel_ll = findViewById(R.id.dialog_cancel_ll);

        popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void hideClose(){
        popup_close.setVisibility(View.GONE);
    }

    public void hideLeftButton(){
        dialog_cancel_ll.setVisibility(View.GONE);
    }

    /**
     * Shows title_zw in place of the title view rather than only hiding the title.
     */
    public void hideTitle(){
        mName.setVisibility(View.GONE);
        title_zw.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        if (message != null) {
            this.mMessage.setText(message);
        }
    }

    /**
     * Parses the message as HTML before display; null leaves the current text unchanged.
     */
    public void setmMessageHtml(String message) {
        if (message != null) {
            this.mMessage.setText(Html.fromHtml(message));
        }
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        this.mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        this.mRightButton.setOnClickListener(listener);
    }

    public void setLeftMsg(String msg){
        mLeftButton.setText(msg);
    }

    public void setRightMsg(String msg){
        mRightButton.setText(msg);
    }

}
