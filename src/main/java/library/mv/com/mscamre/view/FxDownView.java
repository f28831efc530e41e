/*
 * Overlays a list item to show its download state as a numeric code. Code 2 hides the whole view,
 * 0 or 1 show the download icon, and 3 shows the progress ring reset to 0. progress() forces code
 * 3 and turns byte counts into a percentage for the ring, and isRunning reports whether the code
 * is 3.
 */
package library.mv.com.mscamre.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.ui.Interface.IDownView;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.widget.RoundProgressBar;

/**
 * Description:下载item的控件，包含进度条的功能
 */

public class FxDownView extends RelativeLayout implements IDownView {
    private View itemView;
    private RoundProgressBar progress_bar_fx;
    private RelativeLayout rl_download;
    private ImageView iv_download;
    /**
     * Last code set by setState or by progress().
     */
    private int state;
    public FxDownView(Context context) {
        super(context);
        initView(context);
    }

    public FxDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FxDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context context){
        // Inflating with this as root attaches the layout into this view, so the lookups below
        // search it.
        itemView = View.inflate(context, R.layout.view_fx_state,this);
        progress_bar_fx = (RoundProgressBar)itemView.findViewById(R.id.progress_bar_fx);
        rl_download = (RelativeLayout) itemView.findViewById(R.id.rl_download);
        iv_download = (ImageView) itemView.findViewById(R.id.iv_download);
    }
    @Override
    public void setState(int state) {
        this.state = state;
        // Hides the whole view and returns early, so the VISIBLE call at the end is never reached
        // for code 2.
        if(state == 2){
            setViewGone();
            this.setVisibility(View.GONE);
            return;
        }else if(state == 0 || state == 1){
            setViewGone();
            iv_download.setVisibility(View.VISIBLE);
        }else if(state == 3){
            setViewGone();
            progress_bar_fx.setProgress(0);
            rl_download.setVisibility(View.VISIBLE);
        }
        // Any code not handled above leaves the child views as they were and only shows this view.
        this.setVisibility(View.VISIBLE);
    }

    private void setViewGone(){
        iv_download.setVisibility(View.GONE);
        rl_download.setVisibility(View.GONE);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void progress(long soFar, long total) {
        state = 3;
        // soFar*100 is computed as a long before dividing, so 512 of 2048 gives 25. A total of 0
        // throws ArithmeticException.
        int progress = (int) (soFar * 100 / total);
        // Visibility is not changed here; the ring is seen only if setState(3) showed rl_download.
        progress_bar_fx.setProgress(progress);
    }

    @Override
    public boolean isRunning() {
        return state == 3;
    }

    private ThemeInfo mThemeInfo;
    public static final int playing = 7;
    @Override
    public boolean isNotShowFailMsg() {
        return true;
    }

    public void setThemeInfo(ThemeInfo themeInfo){
        mThemeInfo = themeInfo;
    }

}
