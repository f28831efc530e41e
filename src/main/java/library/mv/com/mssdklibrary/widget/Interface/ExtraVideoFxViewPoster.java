/*
 * Same behaviour as ExtraVideoFxView, built on VideofxViewPoster: it hides the same two inherited
 * views after construction and posts a preview restart from complete. The difference is that
 * playback goes through the inherited mMSMaterilControl instance rather than the MSMaterilControl
 * singleton.
 */
package library.mv.com.mssdklibrary.widget.Interface;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.widget.VideofxViewPoster;

public class ExtraVideoFxViewPoster extends VideofxViewPoster {
    public ExtraVideoFxViewPoster(Context context) {
        super(context);
        updateView();
    }

    public ExtraVideoFxViewPoster(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateView();
    }

    public ExtraVideoFxViewPoster(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateView();
    }
    private void updateView() {
        rv_lens_content.setVisibility(View.GONE);
        cb_time_long_all.setVisibility(View.GONE);
        invalidate();
    }

    @Override
    public void complete(final String path, final MSMediaInfo mediaInfo) {
        // Posting to rv runs this after pending UI work. Both arguments are ignored, and
        // videofxAll runs only when more than one media info is in the edit data.
        rv.post(new Runnable() {
            @Override
            public void run() {
                if(EditDataManager.getInstance().getEditData().getMsMediaInfoList().size()>1){
                    videofxAll();
                }
                // 开始预览
                mMSMaterilControl.initSplashPlayer(mediaSelectedList);
                mMSMaterilControl.setTimeLine(0);
                mMSMaterilControl.playView();
            }
        });
    }


}
