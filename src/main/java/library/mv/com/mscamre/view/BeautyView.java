/*
 * A beauty-filter control panel. It inflates beauty_list_view into this RelativeLayout, wires up
 * three OperationPragressView sliders and five clickable rows, and passes user changes to an
 * OnBeautyListener. All slider changes arrive through the same kind of IParamsProgressListener.
 * That listener tells the sliders apart by the ids 0, 1 and 2 given in init, and calls
 * onSetStrength, onWhitening or onReddening. Row clicks go through onClick, which does one of
 * three things: shows exactly one slider and selects its icon and label, toggles sharpening, or
 * restores the start state. The listener can be set after construction; until then slider changes
 * are dropped, sharpening toggles only the view, and reset does nothing.
 */
package library.mv.com.mscamre.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import library.mv.com.mscamre.OperationPragressView;
import library.mv.com.mssdklibrary.R;

public class BeautyView extends RelativeLayout implements  View.OnClickListener {


    //美颜特效强度
    private OperationPragressView opv_operation_strength;
    //美白特效强度
    private OperationPragressView opv_operation_whitening;
    //红润特效强度
    private OperationPragressView opv_operation_reddening;


    /**
     * Clickable rows. onClick compares the clicked view against these references by identity to
     * pick its branch.
     */
    private LinearLayout camera_beauty_reset_ll;
    private LinearLayout camera_beauty_sharpening_ll;
    private LinearLayout camera_beauty_strength_ll;
    private LinearLayout camera_beauty_whitening_ll;
    private LinearLayout camera_beauty_reddening_ll;


    //一级 锐化
    private ImageView iv_camera_beauty_sharpening;
    //一级 强度
    private ImageView iv_camera_beauty_strength;
    //一级 美白
    private ImageView iv_camera_beauty_whitening;
    //一级 重置
    private ImageView iv_camera_beauty_reset;
    //一级 红润
    private ImageView iv_camera_beauty_reddening;


    //一级 锐化
    private TextView tv_camera_beauty_sharpening;
    //一级 强度
    private TextView tv_camera_beauty_strength;
    //一级 美白
    private TextView tv_camera_beauty_whitening;
    //一级 重置
    private TextView tv_camera_beauty_reset;
    //一级 红润
    private TextView tv_camera_beauty_reddening;

    /**
     * May be null. The reset branch of onClick is then skipped entirely, and slider callbacks are
     * dropped.
     */
    private OnBeautyListener mOnBeautyListener;

    @Override
    public void onClick(View v) {
        // Reset tells the listener first. It then rebuilds the same visual state init sets up:
        // strength slider shown and selected, all three sliders at 50, sharpening off.
        if(v == camera_beauty_reset_ll){
            if(mOnBeautyListener != null){
                mOnBeautyListener.resetBeauty();
                setSharpening(false);
                setStrength(true);
                setStrengthSeekBarProgress(50);
                setWhiteSeekBarProgress(50);
                setRedSeekBarProgress(50);
                setWhitening(false);
                setReddening(false);
            }
        }else if(v == camera_beauty_sharpening_ll){
            // The sharpening icon's selected state is the only record of whether sharpening is on.
            // The toggle reads it, flips it, and sends the new value to the listener.
            boolean sharpening = iv_camera_beauty_sharpening.isSelected();
            setSharpening(!sharpening);
            if(mOnBeautyListener != null){
                mOnBeautyListener.setSharpening(!sharpening);
            }
        }else if(v == camera_beauty_strength_ll){
            // These three branches are exclusive: each shows one slider and hides the other two.
            // INVISIBLE keeps their space in the layout, so the panel does not shift.
            setStrength(true);
            setWhitening(false);
            setReddening(false);
        }else if(v == camera_beauty_whitening_ll){
            setStrength(false);
            setWhitening(true);
            setReddening(false);
        }else if(v == camera_beauty_reddening_ll){
            setStrength(false);
            setWhitening(false);
            setReddening(true);
        }
    }

    /**
     * Sharpening has no slider, so only the icon and label selection change.
     */
    private void setSharpening(boolean sharpening) {
        iv_camera_beauty_sharpening.setSelected(sharpening);
        tv_camera_beauty_sharpening.setSelected(sharpening);
    }

    /**
     * Shows or hides the strength slider and marks its icon and label selected to match.
     * setWhitening and setReddening follow the same pattern for their own views.
     */
    private void setStrength(boolean strength) {
        opv_operation_strength.setVisibility(strength? VISIBLE:INVISIBLE);
        iv_camera_beauty_strength.setSelected(strength);
        tv_camera_beauty_strength.setSelected(strength);
    }

    private void setWhitening(boolean whitening) {
        opv_operation_whitening.setVisibility(whitening? VISIBLE:INVISIBLE);
        iv_camera_beauty_whitening.setSelected(whitening);
        tv_camera_beauty_whitening.setSelected(whitening);
    }
    private void setReddening(boolean reddening) {
        opv_operation_reddening.setVisibility(reddening? VISIBLE:INVISIBLE);
        iv_camera_beauty_reddening.setSelected(reddening);
        tv_camera_beauty_reddening.setSelected(reddening);
    }

    public void setmOnBeautyListener(OnBeautyListener mOnBeautyListener) {
        this.mOnBeautyListener = mOnBeautyListener;
    }

    /**
     * Posts the value to the slider instead of setting it here. Calls made from init therefore run
     * later on the UI thread, not during inflation; the other two setters below work the same way.
     */
    public void setRedSeekBarProgress(final int progress){
        opv_operation_reddening.post(new Runnable() {
            @Override
            public void run() {
                opv_operation_reddening.setCurrentValue(progress);
            }
        });
    }
    public void setStrengthSeekBarProgress(final int progress){
        opv_operation_strength.post(new Runnable() {
            @Override
            public void run() {
                opv_operation_strength.setCurrentValue(progress);
            }
        });

    }
    public void setWhiteSeekBarProgress(final int progress){
        opv_operation_whitening.post(new Runnable() {
            @Override
            public void run() {
                opv_operation_whitening.setCurrentValue(progress);
            }
        });
    }



    public BeautyView(Context context) {
        this(context,null);
    }

    public BeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }
    /**
     * Inflates with this view as the root. The returned view is this one, and the child lookups
     * search the inflated children. Listeners are wired before the start state is applied.
     */
    private void init(Context context){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layout = layoutInflater.inflate(R.layout.beauty_list_view, this);
        opv_operation_strength = layout.findViewById(R.id.opv_operation_strength);
        opv_operation_reddening = layout.findViewById(R.id.opv_operation_reddening);
        opv_operation_whitening = layout.findViewById(R.id.opv_operation_whitening);
        camera_beauty_reset_ll = layout.findViewById(R.id.camera_beauty_reset_ll);
        camera_beauty_sharpening_ll = layout.findViewById(R.id.camera_beauty_sharpening_ll);
        camera_beauty_strength_ll = layout.findViewById(R.id.camera_beauty_strength_ll);
        camera_beauty_whitening_ll = layout.findViewById(R.id.camera_beauty_whitening_ll);
        camera_beauty_reddening_ll = layout.findViewById(R.id.camera_beauty_reddening_ll);
        iv_camera_beauty_sharpening = layout.findViewById(R.id.iv_camera_beauty_sharpening);
        iv_camera_beauty_strength = layout.findViewById(R.id.iv_camera_beauty_strength);
        iv_camera_beauty_whitening = layout.findViewById(R.id.iv_camera_beauty_whitening);
        iv_camera_beauty_reset = layout.findViewById(R.id.iv_camera_beauty_reset);
        iv_camera_beauty_reddening = layout.findViewById(R.id.iv_camera_beauty_reddening);
        tv_camera_beauty_sharpening = layout.findViewById(R.id.tv_camera_beauty_sharpening);
        tv_camera_beauty_strength = layout.findViewById(R.id.tv_camera_beauty_strength);
        tv_camera_beauty_whitening = layout.findViewById(R.id.tv_camera_beauty_whitening);
        tv_camera_beauty_reset = layout.findViewById(R.id.tv_camera_beauty_reset);
        tv_camera_beauty_reddening = layout.findViewById(R.id.tv_camera_beauty_reddening);
        // The second argument comes back as viewID in onParamsProgressListener. The values 0, 1
        // and 2 must match the branches in getmIParamsProgressListener.
        opv_operation_strength.setIParamsProgressListener(getmIParamsProgressListener(), 0);
        opv_operation_whitening.setIParamsProgressListener(getmIParamsProgressListener(), 1);
        opv_operation_reddening.setIParamsProgressListener(getmIParamsProgressListener(), 2);
        camera_beauty_reddening_ll.setOnClickListener(this);
        camera_beauty_whitening_ll.setOnClickListener(this);
        camera_beauty_strength_ll.setOnClickListener(this);
        camera_beauty_sharpening_ll.setOnClickListener(this);
        camera_beauty_reset_ll.setOnClickListener(this);
        // Start state: strength selected and visible, all sliders at 50, whitening and reddening
        // hidden. The reset branch in onClick repeats this sequence.
        setStrength(true);
        setStrengthSeekBarProgress(50);
        setWhiteSeekBarProgress(50);
        setRedSeekBarProgress(50);
        setWhitening(false);
        setReddening(false);
    }

    /**
     * Returns a new listener on each call. Each one reads mOnBeautyListener when a callback fires,
     * so a listener set after init still receives slider events.
     */
    @NonNull
    private OperationPragressView.IParamsProgressListener getmIParamsProgressListener() {
        return new OperationPragressView.IParamsProgressListener() {
            @Override
            public void onParamsProgressListener(float progress, int viewID) {
                // A viewID other than 0, 1 or 2 is ignored.
                if (mOnBeautyListener != null) {
                    if (viewID == 0) {
                        mOnBeautyListener.onSetStrength(progress);
                    } else if (viewID == 1) {
                        mOnBeautyListener.onWhitening(progress);
                    } else if (viewID == 2) {
                        mOnBeautyListener.onReddening(progress);
                    }
                }
            }

            @Override
            public void onMoveParamsProgressListener(float progress, int viewID) {

            }
        };
    }

    /**
     * Callbacks from the panel: three slider values as floats, a reset request from the reset row,
     * and the new sharpening state after each toggle.
     */
    public interface OnBeautyListener {
        void onSetStrength(float progress);

        void onWhitening(float progress);

        void onReddening(float progress);

        void resetBeauty();

        void setSharpening(boolean sharpen);
    }
}
