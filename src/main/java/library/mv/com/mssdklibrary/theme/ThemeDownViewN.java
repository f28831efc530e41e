/*
 * Shows a theme's download status through a small inflated layout holding a text label and a
 * loading icon. setState maps a numeric state to what is shown, and getState, isRunning and
 * progress read or overwrite the same state field. For states 0 to 3, setState hides both children
 * first and then shows the one for the new state, so at most one is visible. Any other state
 * leaves the children as they were and only makes this view visible. progress sets the state to 3
 * without touching the children, so isRunning turns true before the icon appears.
 */
package library.mv.com.mssdklibrary.theme;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.ui.Interface.IDownView;

import library.mv.com.mssdklibrary.R;

public class ThemeDownViewN extends RelativeLayout implements IDownView {
    private View itemView;
    private ImageView iv_music_download_loading;
    private TextView tv_music_use;
    private int state; // 正在使用  正在下载　等状态
    public final static int playing = 7;//正在播放

    public ThemeDownViewN(Context context) {
        super(context);
        initView(context);
    }

    public ThemeDownViewN(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThemeDownViewN(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates view_theme_state with this view as its root, so the children found below belong to
     * this layout; every constructor calls it.
     */
    private void initView(Context context) {
        itemView = View.inflate(context, R.layout.view_theme_state, this);
        iv_music_download_loading = ((ImageView) itemView.findViewById(R.id.iv_music_download_loading));
        tv_music_use = ((TextView) itemView.findViewById(R.id.tv_music_use));
    }

    @Override
    public void setState(int state) {
        this.state = state;
        // State 2 shows the "使用" label, states 0 and 1 both show "下载", and state 3 shows the
        // loading icon with its animation.
        if (state == 2) {
            setViewGone();
            tv_music_use.setText("使用");
            tv_music_use.setVisibility(VISIBLE);
        } else if (state == 0 || state == 1) {
            setViewGone();
            tv_music_use.setText("下载");
            tv_music_use.setVisibility(VISIBLE);
        } else if (state == 3) {
            setViewGone();
            iv_music_download_loading.setVisibility(VISIBLE);
            startAnimation(iv_music_download_loading);
        }
        // This runs for every state, including ones not handled above, so each call to setState
        // leaves the widget visible.
        this.setVisibility(VISIBLE);
    }

    @Override
    public boolean isNotShowFailMsg() {
        return false;
    }

    private void setViewGone() {
        tv_music_use.setVisibility(GONE);
        iv_music_download_loading.setVisibility(GONE);
        // Detaches any animation still on the icon from state 3, so switching to a label state
        // does not leave it attached.
        iv_music_download_loading.setAnimation(null);
    }


    private void startAnimation(ImageView iv_music_loading) {
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        // The linear interpolator makes loading_animation run at a constant rate instead of using
        // the resource's own easing.
        LinearInterpolator lin = new LinearInterpolator();
        if (operatingAnim != null) {
            operatingAnim.setInterpolator(lin);
            iv_music_loading.startAnimation(operatingAnim);
        } else {
            operatingAnim.setInterpolator(lin);
            iv_music_loading.setAnimation(operatingAnim);
            iv_music_loading.startAnimation(operatingAnim);
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void progress(long completed, long totalSize) {
        this.state = 3;
    }


    @Override
    public boolean isRunning() {
        return state == 3;
    }
}
