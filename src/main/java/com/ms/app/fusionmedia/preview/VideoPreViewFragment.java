/*
 * Plays one video or audio file in a VideoShowViewNewStyle view. initParams reads the source,
 * cover and flags from the arguments. If a local file is missing, it stops with a toast; otherwise
 * it passes the URL, cover and music flag to the view. onPause pauses playback if it is running.
 */
package com.ms.app.fusionmedia.preview;

import android.os.Bundle;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.util.ToastUtil;

import java.io.File;

import library.mv.com.mssdklibrary.widget.VideoShowViewNewStyle;

public class VideoPreViewFragment extends BaseFragment {
    private VideoShowViewNewStyle vsv_video;
    private String flieUrl;
    private String coverUrl;
    private boolean isMusic;
    private boolean isLocal;
    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_video_preview;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        vsv_video = (VideoShowViewNewStyle) mRootView.findViewById(R.id.vsv_video);
        flieUrl = bundle.getString("SourceUrl");
        coverUrl = bundle.getString("CoverUrl");
        isMusic = bundle.getBoolean("isMusic",false);
        isLocal = bundle.getBoolean("isLocal", false);
        // A missing local file returns before setURL, so the view is left with no source at all.
        if (isLocal) {
            File file = new File(flieUrl);
            if (!file.exists()) {
                ToastUtil.showToast("文件已删除");
                return;
            }
        }
        vsv_video.setURL(flieUrl);
        vsv_video.setCoverUrl(coverUrl);
        vsv_video.setIsMusic(isMusic);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here stops playback when the fragment leaves the foreground; onResume does not
        // restart it, so the user has to press play again.
        if(vsv_video!=null && vsv_video.isPlaying()){
            vsv_video.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
