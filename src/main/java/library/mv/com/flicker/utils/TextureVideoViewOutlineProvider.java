/*
 * Gives a view a rounded-rectangle outline over its whole bounds, so with outline clipping on, its
 * content is cut to corners of a fixed pixel radius.
 */
package library.mv.com.flicker.utils;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a view's corners by the given radius in pixels (used with setClipToOutline).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {
    private final float mRadius;

    public TextureVideoViewOutlineProvider(float radius) {
        this.mRadius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The size is read on every call, so the outline follows resizes.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
    }
}
