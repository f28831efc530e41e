/*
 * Builds a modal name-entry dialog for a new cloud folder on the shared rename layout, hiding its
 * file-type label. The caller wires both buttons, reads the trimmed name with getMessage and
 * reports validation problems with showErrorMsg. Nothing in this class dismisses the dialog when a
 * button is pressed, so the listeners must do it.
 */
package com.ms.app.fusionmedia.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.video360.R;

/**
 * Asks the name of a new cloud folder. It shares the rename dialog's layout: the title, the name
 * field, an error line, cancel (left) and confirm (right); the caller decides what the buttons do.
 */
public class CreateFolderDialog extends Dialog {

    private EditText mMessage;

    private TextView mLeftButton;

    private TextView mRightButton;

    /**
     * Starts with whatever visibility the layout gives it; showErrorMsg is the only place here
     * that changes it.
     */
    private TextView notify_err_tv;

    public CreateFolderDialog(Context context, String title, boolean isCancelable) {
        super(context, R.style.public_dialog);
        setContentView(R.layout.dialog_fusion_rename);
        setCancelable(isCancelable);
        // Touching outside never closes it, even when isCancelable is true; the back key follows
        // isCancelable.
        setCanceledOnTouchOutside(false);
        mMessage = (EditText) findViewById(R.id.search_content);
        mLeftButton = (TextView) findViewById(R.id.dialog_cancel);
        mRightButton = (TextView) findViewById(R.id.dialog_ok);
        notify_err_tv = (TextView) findViewById(R.id.notify_err_tv);
        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.folder_type_tv).setVisibility(View.GONE);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public String getMessage() {
        // Trimmed, so a name of only spaces comes back empty, and "  clips " returns "clips".
        return mMessage.getText().toString().trim();
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    /**
     * Shows msg under the field; an empty msg hides the line.
     */
    public void showErrorMsg(String msg) {
        notify_err_tv.setText(msg);
        // The text is set first, so a null msg clears the old text and also hides the line.
        notify_err_tv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
