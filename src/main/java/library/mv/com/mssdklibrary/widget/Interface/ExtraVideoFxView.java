/*
 * Hides two inherited views once construction finishes and overrides complete so that preview
 * restarts on the rv view's message queue. Each constructor calls updateView only after the
 * superclass constructor, since the inherited views have to exist before they can be hidden.
 */
package library.mv.com.mssdklibrary.widget.Interface;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.widget.VideofxView;

public class ExtraVideoFxView extends VideofxView {
    public ExtraVideoFxView(Context context) {
        super(context);
        updateView();
    }

    public ExtraVideoFxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateView();
    }

    public ExtraVideoFxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // The path and mediaInfo arguments are unused. videofxAll is called only when the edit
        // data holds more than one media info. The shared MSMaterilControl singleton then plays
        // mediaSelectedList from position 0.
        rv.post(new Runnable() {
            @Override
            public void run() {
                if(EditDataManager.getInstance().getEditData().getMsMediaInfoList().size()>1){
                    videofxAll();
                }
                // 开始预览
                MSMaterilControl.getInstance().initSplashPlayer(mediaSelectedList);
                MSMaterilControl.getInstance().setTimeLine(0);
                MSMaterilControl.getInstance().playView();
            }
        });
    }


}
