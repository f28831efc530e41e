/*
 * Builds a modal dialog on the shared rename layout that asks for an upload file name, with a
 * fixed title and ".mp4" label and the error line hidden for good. The caller sets both button
 * listeners, may prefill the field with setMessage and reads the trimmed result with getMessage.
 * Nothing here dismisses it on a button press.
 */
package com.ms.app.fusionmedia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.video360.R;

/**
 * Asks the name under which a video goes to the cloud; the caller adds the ".mp4" that the dialog
 * shows beside the field. It shares the rename dialog's layout: cancel (left), confirm (right).
 */
public class CreateUploadNameDialog extends Dialog {

    private EditText mMessage;

    private TextView mLeftButton;

    private TextView mRightButton;

    public CreateUploadNameDialog(Context context, boolean isCancelable) {
        super(context, R.style.public_dialog);
        setContentView(R.layout.dialog_fusion_rename);
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(false);
        mMessage = (EditText) findViewById(R.id.search_content);
        mLeftButton = (TextView) findViewById(R.id.dialog_cancel);
        mRightButton = (TextView) findViewById(R.id.dialog_ok);
        ((TextView) findViewById(R.id.title)).setText("文件名称");
        ((TextView) findViewById(R.id.folder_type_tv)).setText(".mp4");
        // Hidden once and never shown again, since this dialog has no method that shows errors.
        findViewById(R.id.notify_err_tv).setVisibility(View.GONE);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public String getMessage() {
        // Returns the name without the suffix; a blank entry comes back as an empty string.
        return mMessage.getText().toString().trim();
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }
}
