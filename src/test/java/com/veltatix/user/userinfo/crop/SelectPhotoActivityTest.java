/*
 * Checks that the avatar picker lists the device's images and opens the crop screen when one is
 * tapped. MediaActivityTest seeds one picture. The picker is started with user id and token
 * extras, and the test waits until its adapter holds the day's header and the picture. The list is
 * then measured and laid out so that the picture row has a view holder that can be clicked.
 */
package com.veltatix.user.userinfo.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltevio.videoold360.R;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import library.mv.com.mssdklibrary.MediaActivityTest;

/** The avatar picker: the phone's pictures by day; a tap opens the crop. */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoActivityTest {

    @Test
    public void thePickerShowsTheDayWithItsPictureAndATapOpensTheCrop() {
        MediaActivityTest.phoneWithOnePicture();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class)
                .putExtra(SelectPhotoActivity.USERID, "1").putExtra(SelectPhotoActivity.TOKEN, "token");
        // The USERID and TOKEN extras go into the intent before setup, so they are present when
        // the activity is created.
        SelectPhotoActivity activity = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.photo_content);
        // the day's header, then its picture
        assertTrue(UserTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2));

        // A RecyclerView makes no view holders until it is measured and laid out; an exact 1080 by
        // 1920 spec gives both rows room.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the picture, since position 0 is the day's header.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Only the component class of the started crop intent is checked; the crop screen itself
        // is never built.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
    }
}
