/*
 * Scales ViewPager pages between 0.8 and 1.0 and moves each page's pivot so that a shrunken page
 * stays pinned toward one side. Pages that are TemplateVideoShowView get fixed sizes at the rest
 * positions 0, at or below -1, and at or above 1, chosen by their selected flag: selected pages
 * are full size and others are 0.8. Every other page, and every other position, gets a scale
 * interpolated linearly from position. Pivots come from the fixed 220x391 dp page size times the
 * view's current scale.
 */
package library.mv.com.flicker.newtemplate.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MAX_SCALE = 1.f;
    private Context context;
    private ViewPager viewPager;
    private int screenWidth, viewWidth, viewHeight, leftWidth;


    /**
     * Converts the page size to pixels once, so every pivot below is measured against this fixed
     * size and not the view's measured size.
     */
    public ZoomOutPageTransformer(Context context, ViewPager mViewPager) {
        this.context = context;
        this.viewPager = mViewPager;
        screenWidth = DisplayMetricsUtils.getScreenWidth(context);
        viewWidth = DensityUtils.dp2px(context, 220f);
        viewHeight = DensityUtils.dp2px(context, 391f);
    }

    public void transformPage(View view, float position) {
        if (view instanceof TemplateVideoShowView) {
            TemplateVideoShowView templateVideoShowView = (TemplateVideoShowView) view;

            // A page at rest in the centre that is not the selected page is drawn at 0.8. Its
            // horizontal pivot depends on which side it belongs to.
            if (position == 0f && !templateVideoShowView.isPagerSelected()) {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);

                float px = 0f;
                float py = 0f;
                // With scale 0.8, a left page pivots at 0.4 of the width and a right page at 0.6
                // of the width. The vertical pivot is 0.4 of the height in both cases.
                if (templateVideoShowView.isLeft()) {
                    px = viewWidth * view.getScaleX() / 2;
                    py = viewHeight * view.getScaleY() / 2;
                } else {
                    px = viewWidth - viewWidth * view.getScaleX() / 2;
                    py = viewHeight * view.getScaleY() / 2;
                }
                view.setPivotX(px);
                view.setPivotY(py);
                return;
            }
            // The selected page at the centre is shown full size, with its pivot at half its width
            // and half its height.
            if (position == 0f && templateVideoShowView.isPagerSelected()) {
                view.setScaleX(MAX_SCALE);
                view.setScaleY(MAX_SCALE);

                float px = 0f;
                float py = 0f;

                px = viewWidth * view.getScaleX() / 2;
                py = viewHeight * view.getScaleY() / 2;

                view.setPivotX(px);
                view.setPivotY(py);
                return;
            }
            // Pages at or beyond the left edge keep their size from the selected flag, so a
            // selected page scrolled off stays full size.
            if (position <= -1f && templateVideoShowView.isPagerSelected()) {
                view.setScaleX(MAX_SCALE);
                view.setScaleY(MAX_SCALE);
                float px = 0f;
                float py = 0f;

                px = viewWidth * view.getScaleX() / 2;
                py = viewHeight * view.getScaleY() / 2;

                view.setPivotX(px);
                view.setPivotY(py);

                return;
            }
            // An unselected page on the left is shrunk to 0.8 and pivots at 0.4 of its width,
            // which pulls it toward its left side.
            if (position <= -1f && !templateVideoShowView.isPagerSelected()) {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
                float px = 0f;
                float py = 0f;

                px = viewWidth * view.getScaleX() / 2;
                py = viewHeight * view.getScaleY() / 2;

                view.setPivotX(px);
                view.setPivotY(py);
                return;
            }
            if (position >= 1f && templateVideoShowView.isPagerSelected()) {
                view.setScaleX(MAX_SCALE);
                view.setScaleY(MAX_SCALE);
                float px = 0f;
                float py = 0f;

                px = viewWidth * view.getScaleX() / 2;
                py = viewHeight * view.getScaleY() / 2;

                view.setPivotX(px);
                view.setPivotY(py);
                return;
            }
            // An unselected page on the right is shrunk to 0.8 and pivots at 0.6 of its width,
            // which keeps it pinned toward its right side.
            if (position >= 1f && !templateVideoShowView.isPagerSelected()) {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
                float px = 0f;
                float py = 0f;

                px = viewWidth - viewWidth * view.getScaleX() / 2;
                py = viewHeight * view.getScaleY() / 2;

                view.setPivotX(px);
                view.setPivotY(py);
                return;
            }
        }
        // Clamps position to [-1, 1] so that pages further away use the minimum scale rather than
        // going below it. For example, -2.5 becomes -1, which gives 0.8.
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        // Linear interpolation from MAX_SCALE at the center to MIN_SCALE at +/-1
        float scaleFactor = (position < 0 ? 1 + position : 1 - position) * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
        float px = 0f;
        float py = 0f;
        // Pages to the right pivot from the far side and the others from the near side. The pivot
        // reads the scale already on the view, because setScale runs only after the pivot is set.
        if (position > 0) {
            px = viewWidth - viewWidth * view.getScaleX() / 2;
            py = viewHeight * view.getScaleY() / 2;
        } else {
            px = viewWidth * view.getScaleX() / 2;
            py = viewHeight * view.getScaleY() / 2;
        }

        view.setPivotX(px);
        view.setPivotY(py);
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
    }
}
