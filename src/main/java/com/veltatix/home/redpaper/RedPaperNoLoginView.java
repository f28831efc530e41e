/*
 * Shows a full-screen prompt for users who are not logged in. It has an animated background that
 * starts 200 ms after construction and a close control made visible after 1000 ms. Tapping the
 * panel starts one-key login through AKeyToLoginManager, finishes the activity and reports a
 * no-login close. The close control finishes and reports the same close. Both taps do nothing
 * unless the context was an Activity.
 */
package com.veltatix.home.redpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;

public class RedPaperNoLoginView extends RelativeLayout {
    private Activity activity;
    private RelativeLayout redpaper_rl;
    private AnimationDrawable redpaerAnim;

    public RedPaperNoLoginView(Context context) {
        this(context, null);
    }

    public RedPaperNoLoginView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPaperNoLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(context instanceof Activity){
            activity = (Activity) context;
        }
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the frame animation when the view leaves the window; redpaerAnim is null only if
        // the layout gave redpaper_rl no background.
        if(redpaerAnim != null){
            redpaerAnim.stop();
        }
    }

    private void initView(){
        View view  = View.inflate(getContext(), R.layout.view_redpaper_nologin, this);
        LayoutParams params = new LayoutParams(-1,-1);
        setLayoutParams(params);
        redpaper_rl = view.findViewById(R.id.redpaper_rl);
        // The cast requires the background of redpaper_rl to be an AnimationDrawable; any other
        // drawable throws ClassCastException during construction.
        redpaerAnim = (AnimationDrawable) redpaper_rl.getBackground();
        // The animation start is posted to run 200 ms later on the view's message queue instead of
        // being started here.
        redpaper_rl.postDelayed(new Runnable() {
            @Override
            public void run() {
                redpaerAnim.start();
            }
        }, 200);
        redpaper_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activity != null){
                    // Login is started with the activity before that activity is finished.
                    AKeyToLoginManager.getInstance().startLogin(activity);
                    activity.finish();
                    // Uses the one-argument closeDialog with the no-login code, unlike the login
                    // views, which also pass a flag.
                    RedPaperManager.closeDialog(RedPaperManager.RedPaper_Close_NoLogin);
                }
            }
        });

        TextView dialogCloseTV = view.findViewById(R.id.dialog_cancel);
        dialogCloseTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activity != null){
                    activity.finish();
                    RedPaperManager.closeDialog(RedPaperManager.RedPaper_Close_NoLogin);
                }
            }
        });
        // Until this runs 1000 ms later, the close control keeps whatever visibility the layout
        // sets.
        redpaper_rl.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogCloseTV.setVisibility(VISIBLE);
            }
        }, 1000);

    }
}
