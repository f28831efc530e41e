/*
 * Renders a sticker poster's status overlay from an integer state and a view type, using the
 * view_sticky_poster_state layout. After inflation the children are cached. Each setState call
 * hides all of them through setViewGone, then shows the download icon, a spinner, an update prompt
 * or an offline/deleted tip, and finally makes the container visible. The type has to be set
 * before the state, because setViewType does not redraw. progress and isRunning read and write
 * only the stored state.
 */
package library.mv.com.flicker.postersvideo.list.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.ui.Interface.IDownView;

import library.mv.com.mssdklibrary.R;

/**
 * 贴纸海报状态
 */

public class StickyPosterStateView extends RelativeLayout implements IDownView {
    /**
     * Used only by startAnimation to load the loading animation.
     */
    private Context mContext;
    private View itemView;
    private ImageView iv_local_loading;
    private ImageView poster_download;
    private ImageView poster_loading;
    private LinearLayout ll_update;
    private RelativeLayout rl_update;
    private TextView tv_update;
    private ImageView poster_renew;
    private TextView tv_update_tip;
    private TextView tv_rl_offline_tip;
    private RelativeLayout rl_offline;

    /**
     * Defaults to 0; values other than 0 or 1 mean states 3, 4 and 40 show no child at all while
     * the container stays visible.
     */
    private int viewType;
    /**
     * Last value passed to setState, or 3 after progress; 0 until either is called.
     */
    private int state;


    /**
     * Rendered like state 4, except that viewType 1 gets a different update tip text.
     */
    public static final int UpdateState_Temp = 40;

    public StickyPosterStateView(Context context) {
        super(context);
        initView(context);
    }


    public StickyPosterStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public StickyPosterStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * The layout is inflated into this view itself, and the child lookups are done once here so
     * that setState can reuse them.
     */
    private void initView(Context context) {
        mContext = context;
        itemView = View.inflate(context, R.layout.view_sticky_poster_state, this);
        rl_update = (RelativeLayout) itemView.findViewById(R.id.rl_update);
        ll_update = (LinearLayout) itemView.findViewById(R.id.ll_update);
        iv_local_loading = (ImageView) itemView.findViewById(R.id.iv_local_loading);
        rl_offline = (RelativeLayout) itemView.findViewById(R.id.rl_offline);
        tv_rl_offline_tip = (TextView) itemView.findViewById(R.id.tv_rl_offline_tip);
        tv_update = (TextView) itemView.findViewById(R.id.tv_update);
        poster_renew = (ImageView) itemView.findViewById(R.id.poster_renew);
        poster_loading = (ImageView) itemView.findViewById(R.id.poster_loading);
        poster_download = (ImageView) itemView.findViewById(R.id.poster_download);
        tv_update_tip = (TextView) itemView.findViewById(R.id.tv_update_tip);
    }

    /**
     * Stores the type without redrawing; call setState afterwards to apply it.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public void setState(int state) {
        this.state = state;
        // The early return skips both setViewGone and the final setVisibility, so hidden children
        // keep their previous state and any spinner animation.
        if (state == 2) {
            setVisibility(GONE);
            return;
        } else if (state == 4) {
            // Hiding everything first means switching states never leaves two indicators showing;
            // for example, moving from 5 to 4 with viewType 0 hides rl_offline and shows
            // poster_renew.
            setViewGone();
            if (viewType == 0) {
                poster_renew.setVisibility(View.VISIBLE);
            } else if (viewType == 1) {
                rl_update.setVisibility(View.VISIBLE);
                ll_update.setVisibility(View.VISIBLE);
                tv_update_tip.setText("当前海报素材有新版\n本，请更新后使用");
            }
        } else if (state == UpdateState_Temp) {
            setViewGone();
            if (viewType == 0) {
                poster_renew.setVisibility(View.VISIBLE);
            } else if (viewType == 1) {
                rl_update.setVisibility(View.VISIBLE);
                ll_update.setVisibility(View.VISIBLE);
                tv_update_tip.setText("当前模板有新版本，\n请更新后使用");
            }
        } else if (state == 5) {
            setViewGone();
            rl_offline.setVisibility(View.VISIBLE);
            tv_rl_offline_tip.setText("已下线");
        } else if (state == 0 || state == 1) {
            setViewGone();
            poster_download.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            setViewGone();
            if (viewType == 0) {
                poster_loading.setVisibility(View.VISIBLE);
                startAnimation(poster_loading);
            } else if (viewType == 1) {
                rl_update.setVisibility(View.VISIBLE);
                iv_local_loading.setVisibility(View.VISIBLE);
                startAnimation(iv_local_loading);
            }
        } else if (state == 6) {
            setViewGone();
            rl_offline.setVisibility(View.VISIBLE);
            tv_rl_offline_tip.setText("文件已删除");
        }

        // Reached for every state but 2; a value that matches no branch skips setViewGone, so the
        // children from the last call remain on screen.
        setVisibility(VISIBLE);
    }


    private void startAnimation(ImageView iv) {
        // A fresh Animation is loaded for each call instead of sharing one between the two icons.
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
        // The linear interpolator makes the rotation run at an even rate.
        LinearInterpolator lin = new LinearInterpolator();
        if (operatingAnim != null) {
            operatingAnim.setInterpolator(lin);
            iv.startAnimation(operatingAnim);
        } else {
            operatingAnim.setInterpolator(lin);
            iv.setAnimation(operatingAnim);
            iv.startAnimation(operatingAnim);
        }
    }

    /**
     * Calling setAnimation(null) along with hiding the views detaches any running spinner, so a
     * loading animation does not carry over into the next state.
     */
    private void setViewGone() {
        rl_update.setVisibility(GONE);
        ll_update.setVisibility(GONE);
        iv_local_loading.setVisibility(GONE);
        iv_local_loading.setAnimation(null);
        rl_offline.setVisibility(GONE);
        poster_renew.setVisibility(GONE);
        poster_loading.setVisibility(GONE);
        poster_loading.setAnimation(null);
        poster_download.setVisibility(GONE);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void progress(long soFarBytes, long totalBytes) {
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
