/*
 * Page of controls for the meifu settings: a toggle image, a radio group of levels, and two
 * OperationPragressView sliders with value labels. User input flows out to the hosting
 * MSFUBaseUIActivity, while setOperationMeifu pushes stored values back into the controls. Each
 * slider reports with the index given at registration, 0 for meibai and 1 for hongrun, and the two
 * progress callbacks switch on it.
 */
package com.faceunity.fulivedemo.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.faceunity.fulivedemo.MSFUBaseUIActivity;
import com.faceunity.fulivedemo.R;
import library.mv.com.mscamre.OperationPragressView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.veltatix.baselibrary.core.Utils.DensityUtils;

public class OperationMeifuView extends LinearLayout implements View.OnClickListener, OperationPragressView.IParamsProgressListener {

    private ImageView iv_meifu_swift;
    private OperationPragressView opv_operation_meibai, opv_operation_hongrun;
    private RadioGroup rg_operation_group;
    private TextView tv_operation_meibai, tv_operation_hongrun;
    /**
     * Toggle state for iv_meifu_swift; the activity receives it as 1 when true and 0 when false.
     */
    private boolean isSwift;
    private LinearLayout ll_radio_group;
    /**
     * Receives every user change below; it is set in the constructor when the context is an
     * MSFUBaseUIActivity.
     */
    private MSFUBaseUIActivity mMSFUBaseUIActivity;

    public OperationMeifuView(Context context) {
        this(context, null);
    }

    public OperationMeifuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationMeifuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();
        if(context instanceof MSFUBaseUIActivity){
            mMSFUBaseUIActivity= (MSFUBaseUIActivity) context;
        }
    }

    private void initListener() {
        iv_meifu_swift.setOnClickListener(this);
        opv_operation_meibai.setIParamsProgressListener(this, 0);
        opv_operation_hongrun.setIParamsProgressListener(this, 1);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_operation_meifu, this);
        iv_meifu_swift = (ImageView) findViewById(R.id.iv_meifu_swift);
        ll_radio_group = (LinearLayout) findViewById(R.id.ll_radio_group);
        rg_operation_group = (RadioGroup) findViewById(R.id.rg_operation_group);

        // The group has no width until it is measured, so sizing waits for a pre-draw pass.
        ViewTreeObserver observer = rg_operation_group.getViewTreeObserver();
        //绑定观察数，当变化时，不会立即触发。
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int measuredWidth = rg_operation_group.getMeasuredWidth();
                // Passes with width 0 are ignored; the first positive width removes the listener,
                // so the sizing runs once. Returning true lets each frame draw.
                if (measuredWidth > 0) {
                    ViewTreeObserver observer1 = rg_operation_group.getViewTreeObserver();
                    observer1.removeOnPreDrawListener(this);
                    // 40dp is subtracted and the rest is split into seven square cells; e.g. width
                    // 1080px at 3x density gives (1080 - 120) / 7 = 137px, with integer division
                    // dropping the remainder.
                    int itemWidth=(measuredWidth-DensityUtils.dp2px(getContext(), 40.0F))/7;
                    for (int i = 0; i <rg_operation_group.getChildCount() ; i++) {
                        View childAt = rg_operation_group.getChildAt(i);
                        ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                        layoutParams.height=itemWidth;
                        layoutParams.width=itemWidth;
                        childAt.setLayoutParams(layoutParams);
                    }
                }
                return true;
            }
        });
        opv_operation_meibai = (OperationPragressView) findViewById(R.id.opv_operation_meibai);
        opv_operation_hongrun = (OperationPragressView) findViewById(R.id.opv_operation_hongrun);
        tv_operation_meibai = (TextView) findViewById(R.id.tv_operation_meibai);
        tv_operation_hongrun = (TextView) findViewById(R.id.tv_operation_hongrun);
        rg_operation_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // The checked button's position among the children, not its view id, is the level
                // sent to the activity; if no child matches, 0 is sent.
                int indexOfChildId=0;
                for (int i = 0; i <group.getChildCount() ; i++) {
                    View childAt = group.getChildAt(i);
                    if(childAt.getId() == checkedId){
                        indexOfChildId=i;
                        break;
                    }
                }
                mMSFUBaseUIActivity.onBlurLevelSelected(indexOfChildId);
            }
        });
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == iv_meifu_swift) {
            // Each tap flips the toggle, swaps the icon and reports 1 when on, 0 when off.
            isSwift = !isSwift;
            iv_meifu_swift.setImageResource(isSwift ? R.mipmap.shoot_on : R.mipmap.shoot_off);
            mMSFUBaseUIActivity.onALLBlurLevelSelected(isSwift?1:0);

        }
    }

    @Override
    public void onParamsProgressListener(float currentvalue, int i) {
        // Called with the final value, which is rounded and sent with 100 as the maximum; e.g.
        // 42.6 becomes 43, and 42.5 becomes 42 because rint rounds halves to even.
        switch (i) {
            case 0:
                mMSFUBaseUIActivity.onColorLevelSelected((int) Math.rint(currentvalue), 100);
                break;
            case 1:
                mMSFUBaseUIActivity.onRedLevelSelected((int) Math.rint(currentvalue), 100);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMoveParamsProgressListener(float currentvalue, int i) {
        // Called while the slider moves: only the label text changes, using the same rounding, and
        // nothing is sent to the activity.
        switch (i) {
            case 0:
                tv_operation_meibai.setText(String.valueOf((int) Math.rint(currentvalue)));

                break;
            case 1:
                tv_operation_hongrun.setText(String.valueOf((int) Math.rint(currentvalue)));

                break;
            default:
                break;
        }
    }

    public void setOperationMeifu(float mFaceBeautyALLBlurLevel, float mFaceBeautyBlurLevel, float mFaceBeautyColorLevel, float mFaceBeautyRedLevel) {
        // Only an exact 1.0 turns the toggle on.
        isSwift = (mFaceBeautyALLBlurLevel==1.0f)?true:false;
        iv_meifu_swift.setImageResource(isSwift ? R.mipmap.shoot_on : R.mipmap.shoot_off);
        // The float level is truncated to a child index, e.g. 2.0 selects the third button; if
        // that button was not already checked, the group listener fires and calls
        // onBlurLevelSelected with that index.
        RadioButton childAt = (RadioButton) rg_operation_group.getChildAt((int) mFaceBeautyBlurLevel);
        childAt.setChecked(true);

        // Slider values are posted rather than set directly, and the stored fractions are scaled
        // by 100, e.g. 0.3 becomes 30.
        opv_operation_meibai.post(new Runnable() {
            @Override
            public void run() {
                opv_operation_meibai.setCurrentValue(mFaceBeautyColorLevel * 100);
            }
        });
        opv_operation_hongrun.post(new Runnable() {
            @Override
            public void run() {
                opv_operation_hongrun.setCurrentValue(mFaceBeautyRedLevel * 100);
            }
        });
    }
}
