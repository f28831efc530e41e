/*
 * Trim-point picker panel that works on the shared MSMaterilControl player. initData turns a
 * percentage range of the controller's full duration into milliseconds and seeks to the midpoint
 * of that range. The CutVideoView scrubber seeks the player, and the play button plays only the
 * selected range. While playback runs, mHanlder re-posts message 0 every 10 ms to move the
 * scrubber to the current time. The cut button reports the current time as a percentage of the
 * full duration and hides the panel.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.MSTimeUtils;

import library.mv.com.mssdklibrary.Interface.ICreateActivityCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.ui.CutVideoView;

public class CutVideoLayout extends LinearLayout implements CutVideoView.ICutVideoViewListener {
    /**
     * Polling loop for message 0: once the controller stops playing, it resets the play icon and
     * stops re-posting. Removing message 0 elsewhere ends the loop early.
     */
    public Handler mHanlder = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!MSMaterilControl.getInstance().isPlay()) {
                iv_cut_video_play.setImageResource(R.mipmap.edit_preview_play);
                return;
            }
            cvv_cut_video.setPosition(MSMaterilControl.getInstance().getCurrentTime());
            mHanlder.sendEmptyMessageDelayed(0, 10);
        }
    };
    private LinearLayout ll_cut_video;
    private ICreateActivityCallBack mICreateActivityCallBack;
    private ImageView iv_cut_video;
    private CutVideoView cvv_cut_video;
    private ImageView iv_cut_video_play;
    private TextView tv_cut_video_time;
    private long nextTime;
    private long lastTime;
    /**
     * After initData this holds the length of the selected range, not the full video length.
     */
    private long duration;
    private ICutVideoListener mICutVideoListener;

    public CutVideoLayout(Context context) {
        this(context, null);
    }

    public CutVideoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutVideoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (context instanceof ICreateActivityCallBack) {
            mICreateActivityCallBack = (ICreateActivityCallBack) context;
        }

        initView();
    }


    private void initView() {
        View.inflate(getContext(), R.layout.layout_cut_video, this);
        cvv_cut_video = (CutVideoView) findViewById(R.id.cvv_cut_video);
        tv_cut_video_time = (TextView) findViewById(R.id.tv_cut_video_time);
        iv_cut_video = (ImageView) findViewById(R.id.iv_cut_video);
        iv_cut_video_play = (ImageView) findViewById(R.id.iv_cut_video_play);
        ll_cut_video = (LinearLayout) findViewById(R.id.ll_cut_video);
        initListener();
    }

    private void initListener() {
        cvv_cut_video.setICutVideoViewListener(this);
        //裁剪控制
        iv_cut_video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mICutVideoListener != null) {
                    // Gives a percentage of the whole video, not of the selected range: 3000 ms
                    // into a 10000 ms video reports 30.
                    float percentBegin = MSMaterilControl.getInstance().getCurrentTime() * 100.0F / MSMaterilControl.getInstance().getDuration();
                    mICutVideoListener.onCutTime(percentBegin);
                    setVisibility(GONE);
                }

            }
        });

        //预览播放
        iv_cut_video_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing cancels polling. Playing limits playback to lastTime..nextTime, starts
                // from the scrubber position and restarts polling.
                if (MSMaterilControl.getInstance().isPlay()) {
                    iv_cut_video_play.setImageResource(R.mipmap.edit_preview_play);
                    MSMaterilControl.getInstance().pause();
                    mHanlder.removeMessages(0);
                } else {
                    iv_cut_video_play.setImageResource(R.mipmap.edit_preview_pasue);
                    MSMaterilControl.getInstance().setPlayComplete(false);
                    MSMaterilControl.getInstance().setPlayTime(lastTime, nextTime);
                    MSMaterilControl.getInstance().setTimeLine(cvv_cut_video.getCurrent());
                    MSMaterilControl.getInstance().start();
                    mHanlder.sendEmptyMessage(0);
                }
            }
        });

    }

    /**
     * Example: a full duration of 10000 ms with begin 20 and end 60 gives lastTime 2000, nextTime
     * 6000 and a range length of 4000. The player then seeks to 4000, the midpoint, and the label
     * gets 2 and 4 seconds. A duration of zero or less stops after showing the panel and leaves
     * the times unchanged.
     */
    public void initData(float percentBegin, float percentEnd) {
        setVisibility(VISIBLE);
        cvv_cut_video.setMSMaterilControl(percentBegin, percentEnd);
        duration = MSMaterilControl.getInstance().getDuration();
        if (duration <= 0) {
            return;
        }
        cvv_cut_video.initData();

        nextTime = (long) (duration * percentEnd / 100f);
        lastTime = (long) (duration * percentBegin / 100f);
        duration = nextTime - lastTime;
        long time = duration / 2;
        tv_cut_video_time.setText(MSTimeUtils.generateTimeDot(time / 1000) + "/" + MSTimeUtils.generateTimeDot(duration / 1000));
        MSMaterilControl.getInstance().setTimeLine(time + lastTime);

        // Pauses any running playback so the midpoint frame stays on screen.
        if (MSMaterilControl.getInstance().isPlay()) {
            MSMaterilControl.getInstance().pause();
        }
    }


    @Override
    public void onPause() {
        if (MSMaterilControl.getInstance().isPlay()) {
            MSMaterilControl.getInstance().pause();
            iv_cut_video_play.setImageResource(R.mipmap.edit_preview_play);
            mHanlder.removeMessages(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the polling loop so that it does not keep running after the view leaves the
        // window.
        mHanlder.removeMessages(0);
    }

    @Override
    public void onCVVProgress(long currentPos) {
        MSMaterilControl.getInstance().setTimeLine(currentPos);
        tv_cut_video_time.setText(MSTimeUtils.generateTimeDot((currentPos - lastTime) / 1000) + "/" + MSTimeUtils.generateTimeDot(duration / 1000));
    }

    public interface ICutVideoListener {
        void onCutTime(float percentBegin);
    }

    public void setICutVideoListener(ICutVideoListener callback) {
        this.mICutVideoListener = callback;
    }
}
