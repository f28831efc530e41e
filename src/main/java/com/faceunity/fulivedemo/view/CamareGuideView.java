/*
 * Shows a three-step gesture guide over the camera screen: each step pairs a looping frame
 * animation in the image with a hint text, and each tap on the whole view advances one step. The
 * sum field counts the taps; after the third tap the guide stores a preference flag and hides
 * itself.
 */
package com.faceunity.fulivedemo.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.faceunity.fulivedemo.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;

public class CamareGuideView extends RelativeLayout {

    private ImageView iv_guide;
    private TextView tv_guide;
    /**
     * Tap counter for the step switch: 0 and 1 advance the guide and 2 is the last step, so it is
     * never incremented past 2.
     */
    private int sum = 0;
    private AnimationDrawable rocketAnimation;

    public CamareGuideView(Context context) {
        this(context,null);
    }

    public CamareGuideView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CamareGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.guide_new_camre, this);
        iv_guide = (ImageView) findViewById(R.id.iv_guide);
        tv_guide = (TextView) findViewById(R.id.tv_guide);

        iv_guide.setBackgroundResource(R.drawable.up_down_load);
        tv_guide.setText("上下滑动切换摄像/拍照");
        // The background must be an animation-list drawable for this cast; it is read back after
        // setBackgroundResource because that call installs a new drawable.
        rocketAnimation = (AnimationDrawable) iv_guide.getBackground();
        rocketAnimation.start();
       setOnClickListener(new OnClickListener() {//连续点击3次监听事件
           @Override
           @Instrumented
           public void onClick(View view) {
               VdsAgent.onClick(this, view);
               switch (sum){
                   case 0:
                       // The running animation is stopped before the background is replaced, then
                       // the new drawable is fetched and started the same way as in init.
                       rocketAnimation.stop();
                       iv_guide.setBackgroundResource(R.drawable.left_right_load);
                        tv_guide.setText("左右滑动切换滤镜");
                       rocketAnimation = (AnimationDrawable) iv_guide.getBackground();
                       rocketAnimation.start();
                       sum++;
                       break;
                   case 1:
                       rocketAnimation.stop();
                       iv_guide.setBackgroundResource(R.drawable.change_camera_load);

                        tv_guide.setText("双击切换镜头");
                       rocketAnimation = (AnimationDrawable) iv_guide.getBackground();
                       rocketAnimation.start();
                       sum++;
                       break;
                   case 2:
                       // Third tap: records isShowGuide as true in MSSharePreference, and GONE
                       // also removes the view from layout instead of only hiding it.
                       MSSharePreference.getInstance().saveBoolean("isShowGuide",true);
                       setVisibility(GONE);
                       break;
               }
           }
       });
    }
}
