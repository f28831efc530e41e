/*
 * Dialog that renames a resource while showing its extension in a separate label, so the user
 * edits only the base name. The constructor inflates the layout, wires both buttons and fills the
 * edit box and the suffix label through showView. The confirm button closes the dialog on an
 * unchanged name and rejects empty text. Any other name goes to FusionOperaUtils.renameFusion
 * after the network check and the character check. onEvent later closes the dialog on success or
 * shows the error message. currentFolder stays null unless setFolderId was called.
 */
package com.ms.app.fusionmedia.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.fusion.FusionResourceDTO;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.ms.app.fusionmedia.event.FusionOperaEvent;
import com.ms.app.fusionmedia.utils.FusionOperaUtils;

import library.mv.com.fusionmedia.FormatUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RenameFolderDialog extends Dialog {

    private Context mContext;

    private EditText mMessage;

    private TextView mLeftButton;

    private TextView mRightButton;

    private FusionResourceDTO data;

    private LinearLayout dialog_cancel_ll;

    public FusionResourceDTO getData() {
        return data;
    }

    /**
     * Swaps the resource and refills both the edit box and the suffix label; the views already
     * exist from init.
     */
    public void setData(FusionResourceDTO data) {
        this.data = data;
        showView();
    }

    private ImageView iv_tips;

    private TextView folder_type_tv;

    private TextView mName;

    private TextView notify_err_tv;

    /**
     * The base name placed in the edit box by the last showView, used to spot an unchanged name.
     */
    private String defaultName;

    private String currentFolder;

    public RenameFolderDialog(Context context, FusionResourceDTO data, boolean isCancelable) {
        super(context, R.style.public_dialog);
        setContentView(R.layout.dialog_fusion_rename);
        mContext = context;
        this.data = data;
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);
        init(context);
    }

    private void init(final Context context) {
        // This runs after the constructor's setting, so outside touches never cancel the dialog,
        // whatever isCancelable was.
        setCanceledOnTouchOutside(false);
        mMessage = (EditText) findViewById(R.id.search_content);
        mName = (TextView) findViewById(R.id.title);
        mLeftButton = (TextView) findViewById(R.id.dialog_cancel);
        mRightButton = (TextView) findViewById(R.id.dialog_ok);
        folder_type_tv = (TextView) findViewById(R.id.folder_type_tv);
        notify_err_tv = (TextView) findViewById(R.id.notify_err_tv);
        mLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchanged name closes the dialog without a request; the trimmed input is
                // compared with the untrimmed default.
                if (defaultName.equals(mMessage.getText().toString().trim())) {
                    notify_err_tv.setVisibility(View.VISIBLE);
                    dismiss();
                } else if (TextUtils.isEmpty(mMessage.getText().toString().trim())) {
                    notify_err_tv.setVisibility(View.VISIBLE);
                    notify_err_tv.setText("文件名不能为空");
                } else {
                    // Only the edited base name is passed; the suffix label is not added to it
                    // here.
                    renameFusion(mMessage.getText().toString().trim());
                }
            }
        });
        showView();
    }

    /**
     * Requires a network connection and a name that passes FormatUtils.checkFloderName; otherwise
     * a toast is shown and the dialog stays open.
     */
    private void renameFusion(String newName_trim) {
        if (!NetStateUtil.hasNetWorkConnection(mContext)) {
            ToastUtil.showToast("哎呀，网络不太好");
            return;
        } else {
            if (FormatUtils.checkFloderName(newName_trim)) {
                FusionOperaUtils.renameFusion(data, newName_trim, currentFolder);
            } else {
                ToastUtils.showShort("不可包括非法字符");
            }
        }
    }


    /**
     * Runs on the main thread; only type 0 events for this resource's uuid close the dialog or
     * show their error message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FusionOperaEvent event) {
        if (event.getUploadDto().getUuid().equals(data.getUuid())) {
            if (event.getType() == 0) {
                if (event.isSuccess()) {
                    dismiss();
                } else {
                    notify_err_tv.setVisibility(View.VISIBLE);
                    notify_err_tv.setText(event.getErrMsg());
                }
            }
        }
    }

    /**
     * Type 0 shows the full name and hides the suffix label. Other types split the name at the
     * last dot, e.g. "clip.mp4" puts "clip" in the edit box and ".mp4" in the label.
     */
    private void showView() {
        if (data.getType() == 0) {
            mMessage.setText(data.getName());
            folder_type_tv.setVisibility(View.GONE);
        } else {
            String mime = getMimeType(data.getFormat());
            int lastIndex = data.getName().lastIndexOf(".");
            // Without a dot the whole name is editable and the label gets "." plus the subtype
            // from getMimeType, e.g. format "video/mp4" gives ".mp4".
            if (lastIndex < 0) {
                mMessage.setText(data.getName());
                folder_type_tv.setText("." + mime);
            } else {
                String name = data.getName().substring(0, lastIndex);
                // Everything after the last dot; a name ending in a dot gives an empty suffix, so
                // the label shows only ".".
                String format = data.getName().substring(lastIndex + 1, data.getName().length());
                mMessage.setText(name);
                folder_type_tv.setVisibility(View.VISIBLE);
                folder_type_tv.setText("." + format);
            }
        }
        // Taken back from the edit box so it matches the displayed text exactly; the cursor goes
        // to the end of the trimmed text.
        defaultName = mMessage.getText().toString();
        mMessage.setSelection(defaultName.trim().length());
        notify_err_tv.setVisibility(View.GONE);
    }

    /**
     * Lower-cases the part after the last slash, e.g. "video/MP4" gives "mp4"; with no slash the
     * whole string is kept.
     */
    private static String getMimeType(String mime_type) {
        String tempStr = mime_type;
        return tempStr.substring(tempStr.lastIndexOf("/") + 1, tempStr.length()).toLowerCase();
    }

    public void setFolderId(String currentFolder) {
        this.currentFolder = currentFolder;
    }
}
