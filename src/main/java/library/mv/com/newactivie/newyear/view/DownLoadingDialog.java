/*
 * Shows download progress in a round progress bar inside a dialog. Both constructors run initView,
 * which inflates the layout, looks up the bar and sets the window gravity to center. The back key
 * can cancel the dialog, but touches outside it cannot. Callers push progress through setProgress,
 * which passes the value straight to the bar, so the bar must already exist from initView.
 */
package library.mv.com.newactivie.newyear.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.widget.RoundProgressBar;

public class DownLoadingDialog extends Dialog {
    public static final String DIALOG_MESSAGE = "DIALOG_MESSAGE";
    private RoundProgressBar progress_bar_music_loading;

    public DownLoadingDialog(Context context) {
        super(context, R.style.public_dialog);
        initView();
    }

    public DownLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.down_loading_dialog);
        progress_bar_music_loading = (RoundProgressBar) findViewById(R.id.progress_bar_music_loading);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setProgress(int progress) {
        progress_bar_music_loading.setProgress(progress);
    }
}
