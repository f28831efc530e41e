/*
 * Shows one image in a zoomable view. initParams reads the source path and the local flag from the
 * fragment arguments. If a local file is missing, it stops with a toast. Otherwise it shows a
 * loading overlay with an animated GIF and passes the path to MSImageLoader. The request listener
 * hides the overlay when the load either finishes or fails.
 */
package com.ms.app.fusionmedia.preview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.util.ToastUtil;
import com.veltatix.view.ZoomImageView;

import java.io.File;

public class ImagePreViewFragment extends BaseFragment {
    private ZoomImageView zoom_image;
    private RelativeLayout rl_video_loading;
    private ImageView video_loading;
    /**
     * Path or URL taken from the "SourceUrl" argument; it is treated as a filesystem path only
     * when isLocal is set.
     */
    private String flieUrl;
    private boolean isLocal;
    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_image_preview;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        zoom_image = (ZoomImageView) mRootView.findViewById(R.id.zoom_image);
        rl_video_loading = (RelativeLayout) mRootView.findViewById(R.id.rl_video_loading);
        video_loading = (ImageView) mRootView.findViewById(R.id.video_loading);
        flieUrl = bundle.getString("SourceUrl");
        isLocal = bundle.getBoolean("isLocal", false);
        // Only local sources are checked. A missing file returns before the overlay is shown or
        // any load starts, so the view stays empty.
        if (isLocal) {
            File file = new File(flieUrl);
            if (!file.exists()) {
                ToastUtil.showToast("文件已删除");
                return;
            }
        }
        //显示加载的效果，图片加载结束后隐藏
        rl_video_loading.setVisibility(View.VISIBLE);

        //展示资源中的加载gif图片
        Glide.with(getContext()).load(R.drawable.bind_loadding_progress).asGif().into(video_loading);
        MSImageLoader.displayImage(flieUrl, zoom_image, new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                rl_video_loading.setVisibility(View.GONE);
                ToastUtil.showToast("预览失败");
                // Returning false leaves Glide's own error handling for the target in place after
                // the overlay is hidden.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                rl_video_loading.setVisibility(View.GONE);
                // Returning false means Glide still sets the drawable on zoom_image; the listener
                // only hides the overlay.
                return false;
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
