/*
 * Wraps a VideoCuttingFrameView together with a label for the trimmed length. Setup calls and the
 * cutting callback pass straight to the frame view, and the hosting code supplies the range, the
 * duration and the formatted time text.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.ui.VideoCuttingFrameView;

public class CuttingVideoView extends LinearLayout {


    private VideoCuttingFrameView vcfv_cutting_video;
    private TextView tv_cutting_video_time;

    public CuttingVideoView(Context context) {
        this(context, null);
    }

    public CuttingVideoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CuttingVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_cutting_video, this);
        vcfv_cutting_video = (VideoCuttingFrameView) findViewById(R.id.vcfv_cutting_video);
        tv_cutting_video_time = (TextView) findViewById(R.id.tv_cutting_video_time);
    }

    public void initData() {
        vcfv_cutting_video.initData();
    }

    public void setIViewCuttingCallBack(VideoCuttingFrameView.IViewCuttingCallBack callBack) {
        vcfv_cutting_video.setIViewCuttingCallBack(callBack);
    }

    /**
     * Forwards the percentage range and the duration unchanged to the frame view.
     */
    public void setMSMaterilControl(float percentBegin, float percentEnd,float duration) {
        vcfv_cutting_video.setMSMaterilControl(percentBegin, percentEnd,duration);
    }

    /**
     * Null or empty text shows a prompt to tap the arrows for precise trimming; any other text is
     * shown after a "length after trimming:" prefix.
     */
    public void setSumTime(String timeShow) {
        if (TextUtils.isEmpty(timeShow)) {
            tv_cutting_video_time.setText("点击箭头精确裁剪");
            return;
        }
        tv_cutting_video_time.setText("裁剪后的时长:" + timeShow);
    }
}
