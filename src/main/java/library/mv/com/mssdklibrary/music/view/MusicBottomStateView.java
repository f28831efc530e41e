/*
 * A small status badge for a music row that shows either a text label or a spinning loading icon,
 * chosen by a numeric download state, and reports that state back through IDownView. setState
 * picks which children to show. progress forces the in-progress state 3, and isRunning is true
 * only in that state. setPageType should be called before setState, because state 2 reads the page
 * type.
 */
package library.mv.com.mssdklibrary.music.view;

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

public class MusicBottomStateView extends RelativeLayout implements IDownView {
    /**
     * Extra state codes beside 0 to 3; of these two, setState handles only recommend, which it
     * treats like states 0 and 1.
     */
    public static final int playing = 7;
    public static final int recommend = 8;
    private View itemView;
    private TextView tv_music_use;
    private ImageView iv_music_download_loading;
    private int state;
    /**
     * Zero by default; state 2 shows its label only on page type 0.
     */
    private int pageType;
    public MusicBottomStateView(Context context) {
        super(context);
        initView(context);
    }

    public MusicBottomStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicBottomStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        itemView = View.inflate(context, R.layout.view_music_bottom_state,this);
        iv_music_download_loading = itemView.findViewById(R.id.iv_music_download_loading);
        tv_music_use = itemView.findViewById(R.id.tv_music_use);

    }
    @Override
    public void setState(int state) {
        // State 2 shows one label only on page type 0 and otherwise shows nothing. States 0, 1 and
        // recommend show the other label, and 3 shows the spinning icon. Any other value leaves
        // the children as they were. The badge itself is made visible in every case.
        this.state = state;
        if (state == 2){
            setViewGone();
            if ( pageType == 0 ) {
                tv_music_use.setText("使用");
                tv_music_use.setVisibility(VISIBLE);
            }
        }else if ( state == 0 || state == 1 || state == recommend){
            setViewGone();
            tv_music_use.setText("拾音");
            tv_music_use.setVisibility(VISIBLE);
        }else if (state == 3){
            setViewGone();
            iv_music_download_loading.setVisibility(VISIBLE);
            startAnimation(iv_music_download_loading);
        }
        setVisibility(VISIBLE);
    }

    private void setViewGone() {
        // Clearing the animation as well as hiding the icon stops a running spin before another
        // child is shown.
        tv_music_use.setVisibility(GONE);
        iv_music_download_loading.setVisibility(GONE);
        iv_music_download_loading.setAnimation(null);
    }
    private void startAnimation(ImageView icon) {
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);

        // A linear interpolator makes the loaded animation turn the icon at a constant speed.
        LinearInterpolator interpolator = new LinearInterpolator();
        if (rotateAnimation != null) {
            rotateAnimation.setInterpolator(interpolator);
            icon.startAnimation(rotateAnimation);
        } else {
            rotateAnimation.setInterpolator(interpolator);
            icon.setAnimation(rotateAnimation);
            icon.startAnimation(rotateAnimation);

        }

    }
    @Override
    public boolean isNotShowFailMsg() {
        return false;
    }
    @Override
    public int getState() {
        return state;
    }

    @Override
    public void progress(long tolal, long progress) {
        // A progress report only marks the badge as running and does not change what it shows; the
        // icon appears only through setState(3).
        state = 3;
    }

    @Override
    public boolean isRunning() {
        return state == 3;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

}
