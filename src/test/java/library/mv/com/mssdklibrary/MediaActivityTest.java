/*
 * Robolectric tests of MediaActivity, the screen that lists the device's media by day.
 * OnePictureStore is registered under the media store authority, so the activity's image query
 * finds exactly one row and any other query comes back empty. phoneWithOnePicture grants storage
 * permissions and installs that store; PinPMediaActivityTest reuses it. openAlbum waits for three
 * adapter items, then measures and lays out the list so its child views exist. The tests then
 * count those children, or click the picture, the create button and a ratio row in the dialog.
 */
package library.mv.com.mssdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The album: the phone's pictures and clips, listed by day, to pick for a new video. */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    /** The phone's media store holding one picture file, taken today. */
    public static class OnePictureStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so the content resolver routes queries
            // to it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor carries exactly the columns the caller asked for, so any projection the
            // activity sends can be filled.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any URI whose path lacks "images" gets an empty cursor, so only the image query
            // yields the picture.
            if (!uri.getPath().contains("images")) {
                return cursor;
            }
            String path;
            try {
                path = MSCreateActivityTest.file("picture.jpg");
            } catch (java.io.IOException e) {
                // query cannot throw IOException, so a failure to make the file is rethrown
                // unchecked and fails the test.
                throw new IllegalStateException(e);
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.MediaColumns._ID: row[i] = 1; break;
                    case MediaStore.MediaColumns.DATA: row[i] = path; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = "picture.jpg"; break;
                    // DATE_ADDED is stored in seconds, so the current millis are divided by 1000;
                    // this puts the picture under today's day header.
                    case MediaStore.MediaColumns.DATE_ADDED: row[i] = System.currentTimeMillis() / 1000; break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[i] = "image/jpeg"; break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
                    // Any other requested column gets 64, so every numeric column reads a nonzero
                    // value.
                    default: row[i] = 64;
                }
            }
            // The store holds a single row, with id 1.
            cursor.addRow(row);
            return cursor;
        }

        /**
         * The store is read-only here: type, insert, delete and update give null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Grants the storage permissions and puts one picture in the phone's media store. */
    public static void phoneWithOnePicture() {
        // Both storage permissions are granted, so the activity's storage permission checks pass
        // and it can read the store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(OnePictureStore.class, MediaStore.AUTHORITY);
    }

    /** Opens the album on the one picture and lays out its list (the tip, the day, the picture). */
    private static RecyclerView openAlbum(MediaActivity[] opened) {
        phoneWithOnePicture();
        // setup() runs create, start and resume, so the list is attached and its loading has
        // begun.
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        // The one-slot array hands the activity back to the caller, because the method already
        // returns the list.
        opened[0] = activity;
        RecyclerView list = activity.findViewById(R.id.rv_ms_media_content);
        // Three items are the tip, the day header and the picture, so the test goes on only once
        // loading has filled the adapter.
        MSCreateActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theAlbumListsTheTipTheDayAndThePicture() throws Exception {
        // Three children after a 1080x1920 layout means every item is drawn on the first screen.
        assertEquals(3, openAlbum(new MediaActivity[1]).getChildCount());
    }

    @Test
    public void aRatioIsChosenByItsWord() throws Exception {
        MediaActivity[] opened = new MediaActivity[1];
        RecyclerView list = openAlbum(opened);
        MediaActivity activity = opened[0];
        // Child 2 is the picture row; clicking its icon selects the picture.
        list.getChildAt(2).findViewById(R.id.imv_media_icon).performClick();
        // With a picture selected, create opens the ratio dialog that the next lines read.
        activity.findViewById(R.id.btn_media_create).performClick();

        // the word 16:9 stands in the row that chooses 16:9
        View word = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_video_type_16_9);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((View) word.getParent()).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(MSCreateActivity.class.getName(), create.getComponent().getClassName());
        // The default of 0 makes the assertion fail if the extra is missing; the 16:9 row must
        // send 1.
        assertEquals(1, create.getIntExtra("VideoFlag", 0));
    }
}
