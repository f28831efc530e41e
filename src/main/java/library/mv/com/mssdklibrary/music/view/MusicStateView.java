/*
 * Overlays a music item with its download state. When downloaded, the whole overlay is hidden.
 * When failed or not downloaded, a retry label shows over a background. While downloading, a round
 * progress bar shows over the background. setState resets all three layers through setViewGone
 * before showing the ones for the code, while progress feeds percentages into the bar and forces
 * the stored state to downloading.
 */
package library.mv.com.mssdklibrary.music.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.ui.Interface.IDownView;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.widget.RoundProgressBar;

/**
 * 下载音乐ui
 */

public class MusicStateView extends RelativeLayout implements IDownView {
    /**
     * setState has no branch for this code, so it leaves the children unchanged and just makes the
     * overlay visible.
     */
    public static final int playing = 7;

    private View itemView;
    private int state;
    private ImageView iv_music_play;
    private TextView tv_retry;
    private View view_bg;
    private RoundProgressBar progress_bar_music;


    public MusicStateView(Context context) {
        super(context);
        initView(context);
    }

    public MusicStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        itemView = View.inflate(context, R.layout.view_music_state, this);
        progress_bar_music = itemView.findViewById(R.id.progress_bar_music);
        iv_music_play = itemView.findViewById(R.id.iv_music_play);
        view_bg = itemView.findViewById(R.id.view_bg);
        tv_retry = itemView.findViewById(R.id.tv_retry);
    }

    @Override
    public void setState(int state) {
        this.state = state;
        if (state == 2) {//已经下载
            setVisibility(GONE);
            // Returning early stops the trailing setVisibility(VISIBLE) from undoing the hidden
            // overlay.
            return;
        } else if (state == 0 || state == 1) {//失败或未下载
            setViewGone();
            tv_retry.setVisibility(VISIBLE);
            view_bg.setVisibility(VISIBLE);
        } else if (state == 3) {//下载中
            setViewGone();
            progress_bar_music.setVisibility(VISIBLE);
            view_bg.setVisibility(VISIBLE);
        }
        // Reached for every code except 2, so a code without a branch shows the overlay with
        // whatever layers were left visible.
        setVisibility(VISIBLE);
    }

    private void setViewGone(){
        tv_retry.setVisibility(GONE);
        view_bg.setVisibility(GONE);
        progress_bar_music.setVisibility(GONE);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void progress(long progress, long max) {
        // Setting the field directly leaves the layer visibility untouched, so the bar is drawn
        // only once setState(3) has shown it.
        state = 3;

        // The multiplication happens in long before the division, which keeps precision and avoids
        // int overflow: 512 of 2048 gives 51200 / 2048 = 25 percent. max must be nonzero, or the
        // long division throws.
        int percent = (int) (progress * 100 / max);
        progress_bar_music.setProgress(percent);
    }

    @Override
    public boolean isRunning() {
        return state == 3;
    }

    @Override
    public boolean isNotShowFailMsg() {
        return false;
    }


}
