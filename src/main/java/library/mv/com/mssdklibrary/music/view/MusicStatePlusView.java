/*
 * Shows the download state of a music item as either a text button or a spinning loading image,
 * chosen by the integer code passed to setState. setState stores the code, hides both children
 * with setViewGone, and then reveals the one that matches the code. getState and isRunning read
 * back the stored code. progress only marks the download as running and never touches the views.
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

/**
 * 下载音乐ui
 */

public class MusicStatePlusView extends RelativeLayout implements IDownView {
    /**
     * setState has no branch for this code, so passing it leaves the children as the previous call
     * set them and only makes this view visible.
     */
    public static final int playing = 7;
    /**
     * Handled by setState like the downloaded and retry codes: the text button is shown with its
     * own label.
     */
    public static final int recommend =8;

    private View itemView;
    private int state;

    private ImageView iv_music_download_loading;
    private TextView tv_music_use;


    public MusicStatePlusView(Context context) {
        super(context);
        initView(context);
    }

    public MusicStatePlusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicStatePlusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children here, so the lookups
        // below search this view's own subtree.
        itemView = View.inflate(context, R.layout.view_music_state_plus, this);
        iv_music_download_loading = itemView.findViewById(R.id.iv_music_download_loading);
        tv_music_use = itemView.findViewById(R.id.tv_music_use);
    }

    @Override
    public void setState(int state) {
        // Stored before any branch, so getState and isRunning reflect the code even when no branch
        // matches it, such as playing (7).
        this.state = state;
        if (state == 2) {//已经下载
            setViewGone();
            tv_music_use.setText("\u4f7f\u7528");
            tv_music_use.setVisibility(VISIBLE);
        } else if (state == 0 || state == 1) {//失败或未下载
            setViewGone();
            tv_music_use.setText("\u91cd\u8bd5");
            tv_music_use.setVisibility(VISIBLE);
        } else if(state == recommend){
            setViewGone();
            tv_music_use.setText("\u62fe\u97f3");
            tv_music_use.setVisibility(VISIBLE);
        } else if (state == 3) {//下载中
            setViewGone();
            iv_music_download_loading.setVisibility(VISIBLE);
            startAnimation(iv_music_download_loading);
        }
        // Runs for every code, so an unmatched code still shows this view with whatever children
        // the previous call left visible.
        setVisibility(VISIBLE);
    }

    private void setViewGone(){
        tv_music_use.setVisibility(GONE);
        iv_music_download_loading.setVisibility(GONE);
        // Detaching the animation keeps a hidden loading image from carrying its rotation into the
        // next state.
        iv_music_download_loading.setAnimation(null);
    }
    private void startAnimation(ImageView iv_arrow) {
        // The rotation is loaded from resources on each call, and a linear interpolator makes it
        // turn at a constant speed instead of easing in and out.
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.loading_animation);
        LinearInterpolator lin = new LinearInterpolator();
        if(animation!=null){
            animation.setInterpolator(lin);
            iv_arrow.startAnimation(animation);//开始动画
        } else {
            animation.setInterpolator(lin);
            iv_arrow.setAnimation(animation);
            iv_arrow.startAnimation(animation);//开始动画
        }

    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void progress(long progress, long max) {
        // Only the stored code changes, so isRunning turns true but the loading image appears only
        // after setState(3).
        state = 3;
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
