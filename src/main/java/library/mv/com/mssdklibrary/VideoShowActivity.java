/*
 * Plays one video full screen inside a VideoShowView, from either a parcelled MSMediaInfo or a
 * plain URL plus aspect ratio. Callers launch it through one of the startAct overloads, which
 * write the extras that initData reads back to configure and start the view. Playback follows the
 * activity lifecycle: it pauses when the activity pauses and restarts when it resumes. The view
 * closes the screen through the IPopMediaCallBack.dismissPop callback.
 */
package library.mv.com.mssdklibrary;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;

import library.mv.com.mssdklibrary.Interface.IPopMediaCallBack;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.widget.VideoShowView;

/**
 * Extra keys below are shared by the startAct launchers and initData; FILEFILE is not read or
 * written in this class.
 */
public class VideoShowActivity extends BaseAcivity implements IPopMediaCallBack {

    private VideoShowView vsv_video;
    private RelativeLayout rl_video_info_top;
    private ImageView iv_video_top_back;
    public static final String FILEURL = "fileurl";
    public static final String FILERATIO = "fileratio";
    public static final String ISCHANGETITLE = "isChangeTitle";
    public static final String FILEFILE = "filefile";
    public static final String FILEINFO = "fileinfo";

    @Override
    public int initLayoutResouceId() {
        return R.layout.pop_media_content;
    }

    @Override
    public void initView() {
        super.initView();
        vsv_video = (VideoShowView) findViewById(R.id.vsv_video);
        // The title bar and back icon live inside the VideoShowView's own layout, so they are
        // looked up from vsv_video rather than from the activity.
        rl_video_info_top = (RelativeLayout) vsv_video.findViewById(R.id.rl_video_info_top);
        iv_video_top_back = (ImageView) vsv_video.findViewById(R.id.iv_video_top_back);

        // Registers this activity so the view can call dismissPop, which finishes the screen.
        vsv_video.setIPopMediaCallBack(this);
        vsv_video.setVisibility(View.VISIBLE);

    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // Sets the class loader so the MSMediaInfo parcelable extra can be unmarshalled when it is
        // read below.
        intent.setExtrasClassLoader(MSMediaInfo.class.getClassLoader());
        MSMediaInfo fileinfo = intent.getParcelableExtra(FILEINFO);
        // Ratio defaults to 0 and the URL to null when the launcher did not set them, as with the
        // MSMediaInfo overload.
        int fileratio = intent.getIntExtra(FILERATIO, 0);
        String fileurl = intent.getStringExtra(FILEURL);
        boolean isChangeTitle = intent.getBooleanExtra(ISCHANGETITLE, false);
        // A media info extra takes priority; URL and ratio are used only when no MSMediaInfo was
        // passed.
        if (fileinfo == null) {
            vsv_video.setURL(fileurl);
            vsv_video.setAspectRatio(fileratio);
        } else {
            vsv_video.setMeidaInfo(fileinfo);
        }
        vsv_video.start();
        // Only the four-argument startAct sets this flag; the other launchers leave it false,
        // keeping the default title bar.
        if (isChangeTitle) {
            rl_video_info_top.setBackgroundColor(getResources().getColor(R.color.transparent));
            iv_video_top_back.setImageResource(R.mipmap.jiaocheng_back);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_video_top_back.getLayoutParams();
            if (layoutParams != null) {
                // Indents the back icon by 5dp from the left; top, right and bottom margins are
                // reset to 0.
                layoutParams.setMargins(DensityUtils.dp2px(this, 5.0F), 0, 0, 0);
            }
        }
    }

    public static void startAct(Context context, String fileurl, int fileratio) {
        Intent intent = new Intent(context, VideoShowActivity.class);
        intent.putExtra(FILEURL, fileurl);
        intent.putExtra(FILERATIO, fileratio);
        context.startActivity(intent);
    }

    public static void startAct(Context context, MSMediaInfo mediaInfo) {
        // Lower-cases the MIME type before the check, so "video/MP4" passes; a type without "mp4"
        // shows a short toast and no activity is started.
        if (!mediaInfo.getMime_type().toLowerCase().contains("mp4")) {
            ToastUtils.showShort("此格式视频不支持预览");
            return;
        }
        Intent intent = new Intent(context, VideoShowActivity.class);
        intent.putExtra(FILEINFO, mediaInfo);
        context.startActivity(intent);
    }

    public static void startAct(Context context, String fileurl, int fileratio, boolean isChangeTitle) {
        Intent intent = new Intent(context, VideoShowActivity.class);
        intent.putExtra(FILEURL, fileurl);
        intent.putExtra(FILERATIO, fileratio);
        intent.putExtra(ISCHANGETITLE, isChangeTitle);
        context.startActivity(intent);
    }

    @Override
    public void dismissPop() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only while playing, so a stopped view is not paused again.
        if (vsv_video.isPlaying()) {
            vsv_video.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isPlaying check keeps start from being called on a view that is already playing,
        // such as one started in initData.
        if (!vsv_video.isPlaying()) {
            vsv_video.start();
        }
    }
}
