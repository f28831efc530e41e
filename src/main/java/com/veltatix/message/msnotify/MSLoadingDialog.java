/*
 * Loading dialog that shows a centered image and spins it while visible: show() starts a rotation
 * loaded from an animation resource, and the dismiss listener detaches it. The back key can cancel
 * it, but a touch outside does not. Both constructors build the view at once, so the dialog is
 * ready to show right after construction.
 */
package com.veltatix.message.msnotify;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.soltevio.videoold360.R;

public class MSLoadingDialog extends Dialog {

    public static final String DIALOG_MESSAGE = "DIALOG_MESSAGE";
    private ImageView iv_download_loading;

    private Context mContext;

    /**
     * Uses the public_dialog style; the second constructor accepts any theme instead.
     */
    public MSLoadingDialog(Context context) {
        super(context, R.style.public_dialog);
        mContext = context;
        initView();
    }

    public MSLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView();
    }

    private void initView() {
        // The layout must be set before findViewById, or the image lookup returns null.
        setContentView(R.layout.normal_loading_dialog);
        iv_download_loading = (ImageView)findViewById(R.id.iv_download_loading);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(true);
        setCanceledOnTouchOutside(false);


        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Detaches the spin on dismiss so the next show() starts a fresh animation.
                iv_download_loading.setAnimation(null);
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // The spin is started on every show, so the same dialog can be shown again after a
        // dismissal.
        startAnimation(iv_download_loading);
    }


    /**
     * 开始旋转动画
     *
     * @param loadingView 组件
     */
    private void startAnimation(ImageView loadingView) {
        Animation mLoadingAnim = AnimationUtils.loadAnimation(mContext, library.mv.com.mssdklibrary.R.anim.loading_animation);
        LinearInterpolator lin = new LinearInterpolator();
        if (mLoadingAnim != null) {
            // A linear interpolator keeps the spin at constant speed instead of easing in and out
            // on each cycle.
            mLoadingAnim.setInterpolator(lin);
            loadingView.startAnimation(mLoadingAnim);
        } else {
            mLoadingAnim.setInterpolator(lin);
            loadingView.setAnimation(mLoadingAnim);
            loadingView.startAnimation(mLoadingAnim);
        }
    }
}
