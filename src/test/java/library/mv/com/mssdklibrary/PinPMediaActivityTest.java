/*
 * Robolectric test of PinPMediaActivity, opened with a type-0 media as the other window's content,
 * over the one-picture store from MediaActivityTest. Clicking the picture row sets the tip text
 * and starts an animation on the select_error bar. offsetAt samples that animation's vertical
 * translation at a chosen time, so the test checks the bar's place at rest, mid-slide and at the
 * end without running frames.
 */
package library.mv.com.mssdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 分屏's picker: with a picture in the other window, a second picture is refused with a tip. */
@RunWith(RobolectricTestRunner.class)
public class PinPMediaActivityTest {

    @Test
    public void aSecondPictureSlidesTheTipIntoViewAndOutAgain() throws Exception {
        MediaActivityTest.phoneWithOnePicture();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinPMediaActivity.class);
        // Type 0 marks the other window's media as a picture, so a second picture must be refused.
        intent.putExtra("MSMediaInfo", MSCreateActivityTest.media("window1.jpg", 0, 0));
        PinPMediaActivity activity = Robolectric.buildActivity(PinPMediaActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_ms_media_content);
        // The test goes on once two rows are shown; the second (child 1) holds the picture.
        MSCreateActivityTest.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.imv_media_icon).performClick();

        View bar = activity.findViewById(R.id.select_error);
        View container = (View) bar.getParent();
        assertEquals("已添加一张图片，请选择视频素材~", ((TextView) activity.findViewById(R.id.tip_view)).getText().toString());
        Animation slide = bar.getAnimation();
        // initialize gives the animation the bar's and container's real sizes, so size-relative
        // translations become pixels.
        slide.initialize(bar.getWidth(), bar.getHeight(), container.getWidth(), container.getHeight());
        // A start time of 0 makes each sample time below equal the milliseconds since the slide
        // began.
        slide.setStartTime(0);
        // out of sight at rest, wholly inside its container in the middle of the slide, out again at its end
        assertTrue(bar.isShown() && bar.getBottom() <= 0);
        float middle = offsetAt(slide, 800);
        // At 800 ms both the shifted top and the shifted bottom lie inside the container.
        assertTrue(bar.getTop() + middle >= 0 && bar.getBottom() + middle <= container.getHeight());
        // At 1700 ms the shifted bottom is back at or above 0, so the bar has left the view.
        assertTrue(bar.getBottom() + offsetAt(slide, 1700) <= 0);
    }

    /** How far the code's slide has moved the bar down, ms after it began. */
    private static float offsetAt(Animation slide, long ms) {
        Transformation transformation = new Transformation();
        // getTransformation fills in the animation's matrix for the given time.
        slide.getTransformation(ms, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        // MTRANS_Y is the matrix's vertical translation, in pixels.
        return values[Matrix.MTRANS_Y];
    }
}
