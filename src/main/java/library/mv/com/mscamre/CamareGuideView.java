/*
 * Shows a two-step camera gesture tip as an overlay. The first animated hint is about swiping left
 * and right to change filters. The first tap swaps in a second animation about double-tapping to
 * switch lenses. The second tap saves isShowGuide as true and hides the view. The counter sum
 * records which step the next tap handles.
 */
package library.mv.com.mscamre;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.MSSharePreference;

import library.mv.com.mssdklibrary.R;

public class CamareGuideView extends RelativeLayout {

    private AnimationDrawable rocketAnimation;
    private ImageView iv_guide;
    private TextView tv_guide;
    private int sum = 0;

    public CamareGuideView(Context context) {
        this(context, null);
    }

    public CamareGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CamareGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();

    }

    private void init() {
        View.inflate(getContext(), R.layout.guide_new_camre, this);

        iv_guide = (ImageView) findViewById(R.id.iv_guide);
        tv_guide = (TextView) findViewById(R.id.tv_guide);
        iv_guide.setBackgroundResource(R.drawable.left_right_load);
        tv_guide.setText("左右滑动切换滤镜");
        // The background must be an AnimationDrawable or this cast fails. It is read again after
        // every setBackgroundResource, because a new resource gives a new drawable object.
        rocketAnimation = (AnimationDrawable) iv_guide.getBackground();
        rocketAnimation.start();


        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (sum) {
                    case 0:
                        // The old animation is stopped before its drawable is replaced, so it does
                        // not keep running unseen.
                        rocketAnimation.stop();
                        iv_guide.setBackgroundResource(R.drawable.change_camera_load);
                        tv_guide.setText("双击切换镜头");
                        rocketAnimation = (AnimationDrawable) iv_guide.getBackground();
                        rocketAnimation.start();
                        // sum is raised only here, so it never goes past 1 and the default branch
                        // is never reached.
                        sum++;
                        break;
                    case 1:
                        MSSharePreference.getInstance().saveBoolean("isShowGuide", true);
                        setVisibility(GONE);
                        break;

                    default:
                        break;
                }


            }
        });
    }

}
