/*
 * Shows six template images and, on a click, opens PinPCreateActivity with a different integer
 * code for each image. The activityId and activityName read from the launch bundle are passed
 * along with it. A touch listener swaps each image between its pressed (_s) and normal (_n)
 * picture while the finger is down. The title bar's back button closes the screen, and the
 * tutorial icon plays a tutorial video through VideoShowActivity.
 */
package library.mv.com.mssdklibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.widget.AlphaImageView;

import library.mv.com.flicker.tutorial.TutorialUtils;

public class PinPSelectModuleActivity extends BaseAcivity implements View.OnClickListener, View.OnTouchListener {
    private CommonTopTitle tt_theme_top;
    private AlphaImageView backBtn;
    private TextView titleTv;
    protected TextView rightBtn;
    private ImageView image_1v1_up;
    private ImageView image_16v9_up;
    private ImageView image_9v16_up;
    private ImageView image_1v1_left;
    private ImageView image_16v9_left;
    private ImageView image_9v16_left;
    private ImageView iv_tutorial_icon;

    /**
     * Read in initParams and forwarded unchanged to every PinPCreateActivity launch.
     */
    private String activityId;
    private String activityName;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_pinp_select_module;
    }

    @Override
    public void initData() {
        super.initData();
        // titleTv is assigned in initView, so initView has to run before initData.
        titleTv.setText("选择模板");
        titleTv.setTextColor(Color.WHITE);
        tt_theme_top.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void initView() {
        super.initView();
        iv_tutorial_icon = findViewById(R.id.iv_tutorial_icon);

        tt_theme_top = findViewById(R.id.tt_theme_top);
        image_1v1_up = findViewById(R.id.image_1v1_up);
        image_16v9_up = findViewById(R.id.image_16v9_up);
        image_9v16_up = findViewById(R.id.image_9v16_up);
        image_1v1_left = findViewById(R.id.image_1v1_left);
        image_16v9_left = findViewById(R.id.image_16v9_left);
        image_9v16_left = findViewById(R.id.image_9v16_left);
        // The three title-bar parts come from CommonTopTitle, not the layout. backBtn gets a white
        // icon to match the black bar set in initData.
        rightBtn = tt_theme_top.getRightButton();
        backBtn = tt_theme_top.getBackButton();
        backBtn.setImageResource(R.drawable.title_back_white);
        titleTv = tt_theme_top.getTv_top_title();
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // A missing key yields an empty string instead of null.
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_tutorial_icon.setOnClickListener(this);
        image_1v1_up.setOnClickListener(this);
        image_16v9_up.setOnClickListener(this);
        image_9v16_up.setOnClickListener(this);
        image_1v1_left.setOnClickListener(this);
        image_16v9_left.setOnClickListener(this);
        image_9v16_left.setOnClickListener(this);

        // Only the six template images get touch listeners; the back button, right button and
        // tutorial icon have no pressed-image swap.
        image_1v1_up.setOnTouchListener(this);
        image_16v9_up.setOnTouchListener(this);
        image_9v16_up.setOnTouchListener(this);
        image_1v1_left.setOnTouchListener(this);
        image_16v9_left.setOnTouchListener(this);
        image_9v16_left.setOnTouchListener(this);

        backBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            finish();
        } else if (view == image_1v1_up) {
            PinPCreateActivity.startPinPCreateActivity(this, 2, activityId, activityName);
        } else if (view == image_16v9_up) {
            PinPCreateActivity.startPinPCreateActivity(this, 4, activityId, activityName);
        } else if (view == image_9v16_up) {
            PinPCreateActivity.startPinPCreateActivity(this, 0, activityId, activityName);
        } else if (view == image_1v1_left) {
            PinPCreateActivity.startPinPCreateActivity(this, 3, activityId, activityName);
        } else if (view == image_16v9_left) {
            PinPCreateActivity.startPinPCreateActivity(this, 5, activityId, activityName);
        } else if (view == image_9v16_left) {
            PinPCreateActivity.startPinPCreateActivity(this, 1, activityId, activityName);
        } else if (view != rightBtn && view == iv_tutorial_icon) {
            VideoShowActivity.startAct(this, TutorialUtils.Video_FP_URL, 7, true);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN shows the touched view's pressed (_s) image and ACTION_UP restores its
        // normal (_n) one; other actions leave the image as it is.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view == image_1v1_up) {
                image_1v1_up.setImageResource(R.mipmap.icon_1v1_up_s);
            }
            if (view == image_16v9_up) {
                image_16v9_up.setImageResource(R.mipmap.icon_16v9_up_s);
            }
            if (view == image_9v16_up) {
                image_9v16_up.setImageResource(R.mipmap.icon_9v16_up_s);
            }
            if (view == image_1v1_left) {
                image_1v1_left.setImageResource(R.mipmap.icon_1v1_left_s);
            }
            if (view == image_16v9_left) {
                image_16v9_left.setImageResource(R.mipmap.icon_16v9_left_s);
            }
            if (view == image_9v16_left) {
                image_9v16_left.setImageResource(R.mipmap.icon_9v16_left_s);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (view == image_1v1_up) {
                image_1v1_up.setImageResource(R.mipmap.icon_1v1_up_n);
            }
            if (view == image_16v9_up) {
                image_16v9_up.setImageResource(R.mipmap.icon_16v9_up_n);
            }
            if (view == image_9v16_up) {
                image_9v16_up.setImageResource(R.mipmap.icon_9v16_up_n);
            }
            if (view == image_1v1_left) {
                image_1v1_left.setImageResource(R.mipmap.icon_1v1_left_n);
            }
            if (view == image_16v9_left) {
                image_16v9_left.setImageResource(R.mipmap.icon_16v9_left_n);
            }
            if (view == image_9v16_left) {
                image_9v16_left.setImageResource(R.mipmap.icon_9v16_left_n);
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // and onClick fires.
        return false;
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }
}
