/*
 * Page of controls for the meixing settings: a radio group choosing a face shape and three
 * OperationPragressView sliders, each with a value label. Changes flow to the hosting
 * MSFUBaseUIActivity, and setOperationMeixing loads stored values back. Radio positions and shape
 * indices are offset by one with wrap-around, and the two conversions below are inverses of each
 * other for shapes 0 to 3.
 */
package com.faceunity.fulivedemo.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.faceunity.fulivedemo.MSFUBaseUIActivity;
import com.faceunity.fulivedemo.R;
import library.mv.com.mscamre.OperationPragressView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class OperationMeixingView extends LinearLayout implements OperationPragressView.IParamsProgressListener {

    private RadioGroup rg_operation_meixing_group;
    private TextView tv_operation_degree, tv_operation_eyes, tv_operation_face;
    private OperationPragressView opv_operation_meixing_degree, opv_operation_meixing_eyes, opv_operation_meixing_face;
    /**
     * Set when the context is an MSFUBaseUIActivity; every listener below calls into it.
     */
    private MSFUBaseUIActivity mMSFUBaseUIActivity;

    public OperationMeixingView(Context context) {
        this(context, null);
    }

    public OperationMeixingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationMeixingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        if(context instanceof MSFUBaseUIActivity){
            mMSFUBaseUIActivity= (MSFUBaseUIActivity) context;
        }
    }

    private void initView() {

        View.inflate(getContext(), R.layout.view_operation_meixing, this);
        rg_operation_meixing_group = (RadioGroup) findViewById(R.id.rg_operation_meixing_group);
        opv_operation_meixing_degree = (OperationPragressView) findViewById(R.id.opv_operation_meixing_degree);
        opv_operation_meixing_eyes = (OperationPragressView) findViewById(R.id.opv_operation_meixing_eyes);
        opv_operation_meixing_face = (OperationPragressView) findViewById(R.id.opv_operation_meixing_face);
        tv_operation_degree = (TextView) findViewById(R.id.tv_operation_degree);
        tv_operation_eyes = (TextView) findViewById(R.id.tv_operation_eyes);
        tv_operation_face = (TextView) findViewById(R.id.tv_operation_face);

        // The index given here is the i that the progress callbacks switch on: 0 for degree, 1 for
        // eyes, 2 for face.
        opv_operation_meixing_degree.setIParamsProgressListener(this, 0);
        opv_operation_meixing_eyes.setIParamsProgressListener(this, 1);
        opv_operation_meixing_face.setIParamsProgressListener(this, 2);
        rg_operation_meixing_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Position of the checked button among the children, or 0 if none matches.
                int indexOfChildId=0;
                for (int i = 0; i <group.getChildCount() ; i++) {
                    View childAt = group.getChildAt(i);
                    if(childAt.getId() == checkedId){
                        indexOfChildId=i;
                        break;
                    }
                }
                // Position to shape: the first button means shape 3 and each later button means
                // its position minus one, e.g. position 2 sends shape 1.
                indexOfChildId=indexOfChildId-1;
                if(indexOfChildId==-1){
                    indexOfChildId=3;
                }
                mMSFUBaseUIActivity. onFaceShapeSelected(indexOfChildId);
            }
        });
    }

    @Override
    public void onParamsProgressListener(float currentvalue, int i) {
        // Final slider value, rounded with Math.rint and sent with 100 as the maximum; 67.5 is
        // sent as 68 because halves round to the even neighbour.
        switch (i) {
            case 0:
                mMSFUBaseUIActivity.onFaceShapeLevelSelected((int) Math.rint(currentvalue), 100);
                break;
            case 1:
                mMSFUBaseUIActivity.onEnlargeEyeSelected((int) Math.rint(currentvalue), 100);
                break;
            case 2:
                mMSFUBaseUIActivity.onCheekThinSelected((int) Math.rint(currentvalue), 100);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMoveParamsProgressListener(float currentvalue, int i) {
        // Runs while a slider moves and only refreshes the matching label, using the same
        // rounding.
        switch (i) {
            case 0:
                tv_operation_degree.setText(String.valueOf((int) Math.rint(currentvalue)));
                break;
            case 1:
                tv_operation_eyes.setText(String.valueOf((int) Math.rint(currentvalue)));
                break;
            case 2:
                tv_operation_face.setText(String.valueOf((int) Math.rint(currentvalue)));
                break;
            default:
                break;
        }
    }

    public void setOperationMeixing(int mFaceShape, float mFaceShapeLevel, float mFaceBeautyEnlargeEye, float mFaceBeautyCheekThin) {
        // Shape to position, the inverse of the listener's mapping: shape 3 wraps to the first
        // button and shape 0 maps to the second. If that button was not already checked, checking
        // it fires the listener, which reports the same shape back to the activity.
        mFaceShape=mFaceShape+1;
        if (mFaceShape==4){
            mFaceShape=0;
        }
        RadioButton childAt = (RadioButton) rg_operation_meixing_group.getChildAt(mFaceShape);
        childAt.setChecked(true);
        // Each slider gets its stored fraction times 100, e.g. 0.5 becomes 50; the writes are
        // posted to each view rather than made immediately.
        opv_operation_meixing_degree.post(new Runnable() {
            @Override
            public void run() {
                opv_operation_meixing_degree.setCurrentValue(mFaceShapeLevel * 100);
            }
        });
        opv_operation_meixing_eyes.post(new Runnable() {
            @Override
            public void run() {
                opv_operation_meixing_eyes.setCurrentValue(mFaceBeautyEnlargeEye * 100);
            }
        });
        opv_operation_meixing_face.post(new Runnable() {
            @Override
            public void run() {
                opv_operation_meixing_face.setCurrentValue(mFaceBeautyCheekThin * 100);
            }
        });
    }
}
