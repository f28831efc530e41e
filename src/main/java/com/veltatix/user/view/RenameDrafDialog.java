/*
 * Renames a draft in a dialog. The edit field starts with the draft's name, or a placeholder when
 * that name is empty. On confirm, text that matches the name first shown just closes the dialog,
 * empty text shows a toast, and any other text is checked with FormatUtils.checkFloderName. Text
 * that passes goes to IDraftsRenameCallBack, whose boolean result decides between success and a
 * duplicate-name toast. setData refills the dialog for another draft.
 */
package com.veltatix.user.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;

import library.mv.com.fusionmedia.FormatUtils;
import library.mv.com.mssdklibrary.domain.DraftInfo;

public class RenameDrafDialog extends Dialog {
    private DraftInfo data;
    private Context mContext;
    private TextView mName;
    private EditText mMessage;
    private TextView mLeftButton;
    private TextView mRightButton;
    /**
     * The text showView placed in the field; confirm compares the trimmed input against it to
     * detect "unchanged".
     */
    private String defaultName;
    private TextView notify_err_tv;
    private TextView folder_type_tv;
    private ImageView iv_tips;
    private LinearLayout dialog_cancel_ll;

    public DraftInfo getData() {
        return data;
    }

    /**
     * Calls showView, so it is only valid after construction has found the views.
     */
    public void setData(DraftInfo data) {
        this.data = data;
        showView();
    }

    public RenameDrafDialog(Context context, DraftInfo data, boolean cancelable) {
        super(context, R.style.public_dialog);
        // The content view must be set before init, because init looks up views in it.
        setContentView(R.layout.dialog_draf_rename);
        this.mContext = context;
        this.data = data;
        setCancelable(cancelable);
        // init then sets outside-touch cancelling to false, so outside taps never dismiss the
        // dialog; only back-key cancelling follows the cancelable argument.
        setCanceledOnTouchOutside(cancelable);
        init(context);
    }

    private IDraftsRenameCallBack rightClickListener;

    public void setOnRightClickListener(IDraftsRenameCallBack rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    private void init(Context context) {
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
                //无变化，直接关闭对话框
                if (defaultName.equals(mMessage.getText().toString().trim())) {
                    dismiss();
                } else if (TextUtils.isEmpty(mMessage.getText().toString().trim())) {
                    ToastUtils.showShort("文件名不能为空");
                } else {
                    renameFusion(mMessage.getText().toString().trim());
                }
            }
        });
        showView();
    }

    /**
     * 验证标题，之后进行编辑
     *
     * @param drafName
     */
    private void renameFusion(String drafName) {
        if (FormatUtils.checkFloderName(drafName)) {
            // Without a callback, a valid name does nothing and the dialog stays open.
            if(rightClickListener != null) {
                // A false result is reported as a duplicate draft name, and the dialog stays open
                // for another attempt.
                if(rightClickListener.draftRename(drafName)){
                    dismiss();
                    ToastUtils.showShort("修改成功");
                }else {
                   ToastUtils.showShort("已存在同名草稿");
                }
            }
        } else {
            ToastUtils.showShort("不可包括非法字符");
        }
    }

    private void showView() {
        // data must be non-null here; an empty name shows a placeholder, which then becomes the
        // baseline.
        mMessage.setText(TextUtils.isEmpty(data.getDrafName()) ? "未命名草稿" : data.getDrafName());
        folder_type_tv.setVisibility(View.GONE);
        defaultName = mMessage.getText().toString();
        // Places the cursor after the trimmed text; for "abc " it goes to 3.
        mMessage.setSelection(defaultName.trim().length());
        notify_err_tv.setVisibility(View.GONE);
    }
}
