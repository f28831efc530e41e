/*
 * Shows one poster item's status as an overlay: a download icon, a spinning loading icon, an
 * update prompt or an offline/deleted tip, chosen from an integer state and a view type. The
 * constructors inflate the layout and cache its children. setState first hides every child through
 * setViewGone, then shows the one that matches the state and viewType, then makes the whole view
 * visible. viewType is read only inside setState, so setViewType must be called before setState
 * for the choice to take effect. progress and isRunning work on the stored state alone and never
 * touch the views.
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
 * 海报状态
 */

public class PosterStateView extends RelativeLayout implements IDownView {
    /**
     * Kept only so startAnimation can load the animation resource.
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
     * Starts at 0, so a view whose type is never set renders the viewType 0 branches; any value
     * other than 0 or 1 leaves states 3, 4 and 40 with every child hidden but the container
     * visible.
     */
    private int viewType;
    /**
     * Holds the last value given to setState, or 3 after progress; it starts at 0 before any call.
     */
    private int state;


    /**
     * Uses the same widgets as state 4; for viewType 1 only the tip text differs, and for viewType
     * 0 both states show poster_renew.
     */
    public static final int UpdateState_Temp = 40;

    public PosterStateView(Context context) {
        super(context);
        initView(context);
    }


    public PosterStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public PosterStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Inflating with this as the root attaches the layout's children directly to this view, and
     * the lookups are cached once for every later setState call.
     */
    private void initView(Context context) {
        mContext = context;
        itemView = View.inflate(context, R.layout.view_poster_state, this);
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
     * Only stores the value and does not redraw; the new type shows on the next setState.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public void setState(int state) {
        this.state = state;
        // Returns early, so setViewGone is skipped and the children keep their old visibility and
        // any running animation until a later state shows the view again.
        if (state == 2) {
            setVisibility(GONE);
            return;
        } else if (state == 4) {
            // Clearing first keeps just one indicator on screen; for example, going from 3 to 4
            // with viewType 1 hides iv_local_loading and shows ll_update with the tip.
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

        // Every state except 2 reaches this line, including unmatched values such as 7; those skip
        // setViewGone, so whatever children the previous call showed stay visible.
        setVisibility(VISIBLE);
    }


    private void startAnimation(ImageView iv) {
        // A new Animation is loaded on each call, so the two spinners never share one instance.
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
        // A linear interpolator keeps the spin at a constant speed instead of easing in and out.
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
     * Detaching the animations as well as hiding the icons stops a previous spinner before another
     * state is drawn.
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
