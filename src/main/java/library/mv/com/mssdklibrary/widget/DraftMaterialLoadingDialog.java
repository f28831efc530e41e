/*
 * Loading dialog shown while a draft's materials load. It is centered and can be closed with back,
 * but not by touching outside it.
 */
package library.mv.com.mssdklibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import library.mv.com.mssdklibrary.R;

/**
 *  草稿中素材加载转圈
 */

public class DraftMaterialLoadingDialog extends Dialog {

    public static final String DIALOG_MESSAGE = "DIALOG_MESSAGE";

    private RoundProgressBar progress_bar_music_loading;

    public DraftMaterialLoadingDialog(Context context) {
        super(context, R.style.public_dialog);
        initView();
    }

    /**
     * This constructor only applies the theme and skips initView, so no content view or window
     * settings are set.
     */
    public DraftMaterialLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }




    private void initView() {
        setContentView(R.layout.draft_loading_dialog);

        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

}
