/*
 * Shows a single image clipped to a circle and closes when the screen is tapped. The static
 * launcher packs a URL and a fallback drawable into the Intent, initParams reads the same two keys
 * back, and initData picks which drawables the loader falls back to.
 */
package com.veltatix.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;

public class ImageActivity extends BaseAcivity {
    private ImageView image;
    private String imageUrl;
    private RelativeLayout root_image;
    private int defultImage;

    /**
     * The extra keys must match those read in initParams; an empty url makes the screen show only
     * the given drawable.
     */
    public static void startActivity(Context context, String url, int defult) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("imageUrl", url);
        intent.putExtra("defultImage", defult);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle parms) {
        super.initParams(parms);
        imageUrl = parms.getString("imageUrl");
        // When the extra is absent, the sign-in slide drawable is used.
        defultImage = parms.getInt("defultImage", R.mipmap.slide_signin);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_image;
    }

    @Override
    public void initView() {
        super.initView();
        root_image = (RelativeLayout) findViewById(R.id.root_image);
        image = (ImageView) findViewById(R.id.image);
    }

    @Override
    public void initListener() {
        super.initListener();
        root_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        String url;
        // With no URL, the caller's drawable serves as both placeholder and error image. With a
        // URL, a fixed error background is used instead and the caller's drawable is ignored.
        if (TextUtils.isEmpty(imageUrl)) {
            url = "";
            MSImageLoader.displayCircleImage(url, image, defultImage, defultImage);
        } else {
            MSImageLoader.displayCircleImage(imageUrl, image, R.drawable.err_ea_bg_f2, R.drawable.err_ea_bg_f2);
        }
    }
}
