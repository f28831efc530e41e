/*
 * Sets up a caption preview screen. It finds the preview window, the play button and the frame
 * progress bar, gives the video container a size based on the screen width, and forwards playback
 * progress to the progress bar. Only progress() and the layout code have any effect, because the
 * click handler and the other callbacks have empty bodies.
 */
package library.mv.com.mssdklibrary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;

import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.ui.FrameProgressView;
import library.mv.com.mssdklibrary.ui.LiveWindow;

public class CaptionActivity extends BaseAcivity implements View.OnClickListener, FrameProgressView.IProgressCallBack, MSMaterilControl.IVideoProgress {
     private LiveWindow lw_ms_caption_play ;
     private ImageView iv_caption_play;
     private long currentPosition;
     private FrameProgressView fpv_caption_pro;
     private RelativeLayout rl_local_video;
    private boolean isFristPlay;


    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_caption;
    }
    @Override
    public void initView() {
        lw_ms_caption_play = (LiveWindow)this.findViewById(R.id.lw_ms_caption_play);
        iv_caption_play = (ImageView) this.findViewById(R.id.iv_caption_play);
        rl_local_video = (RelativeLayout) this.findViewById(R.id.rl_local_video);
        fpv_caption_pro = (FrameProgressView) findViewById(R.id.fpv_caption_pro);
        // Registers this activity as the receiver of the progress bar's callBack, pause and
        // refresh calls.
        fpv_caption_pro.setIProgressCallBack(this);
         //动态计算预览窗口的宽和高
        int windowWidth = MSUtils.getWindowsWidth(this);
        // The container is square plus 49 dp of extra height. On a 1080 px wide screen at density
        // 3, that is 1080 + 147 = 1227 px.
        int windowHeight = windowWidth + DensityUtils.dp2px(this,49);
        //视频框
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(windowWidth,windowHeight);
        // This replaces any size set in the layout file, so the container's height is set here and
        // not in XML.
        rl_local_video.setLayoutParams(layoutParams);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initListener() {
        super.initListener();
        iv_caption_play.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void progress(long currentPosition, long duration) {
        fpv_caption_pro.setCurrentPosition(currentPosition);
    }

    @Override
    public void callBack(long currentPosition) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void refresh(long currentPosition) {

    }

}
