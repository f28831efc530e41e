/*
 * Covers profile editing against the local backend. Each test registers a fresh number and drives
 * one screen; where it matters, it signs in again so the value read back comes from the server and
 * not the screen's own copy. Screens that another one would start are built from the intent that
 * screen queued. Results that Robolectric does not pass between separately built activities are
 * delivered by hand with receiveResult. RecyclerViews are measured and laid out by hand so their
 * view holders exist before rows are clicked.
 */
package com.veltatix.user.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.interest.InterestActivity;
import com.veltatix.user.regist.RegistActivity;
import com.veltatix.user.userinfo.crop.ImageCropActivity;
import com.veltatix.user.userinfo.crop.SelectPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import library.mv.com.mssdklibrary.MediaActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile: the form after registration, the interests, the city and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Test
    public void theFormAfterRegistrationSavesTheNameAndGoesOnToInterests() {
        RegistActivity regist = UserTestSupport.signUp("13800022401", "secret123");
        Intent next = shadowOf(regist).getNextStartedActivity();
        assertEquals(UserInfoSettingActivity.class.getName(), next.getComponent().getClassName());
        // Built from the queued intent so the form receives whatever extras registration put on
        // it.
        UserInfoSettingActivity form = Robolectric.buildActivity(UserInfoSettingActivity.class, next).setup().get();
        UserTestSupport.type(form, R.id.user_name, "剪辑新人");
        form.findViewById(R.id.finish).performClick();

        // The latest toast becomes the failure message if the form never finishes.
        assertTrue(UserTestSupport.latestToast(), UserTestSupport.waitFor(form::isFinishing));
        assertEquals(InterestActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Signing in again reloads the user from the server, showing the name was saved there.
        UserTestSupport.signIn("13800022401", "secret123");
        assertEquals("剪辑新人", UserInfo.getUser().getUserInfo().userName);
    }

    @Test
    public void theGenderPickedWithANewNameIsSaved() {
        RegistActivity regist = UserTestSupport.signUp("13800022404", "secret123");
        UserInfoSettingActivity form = Robolectric.buildActivity(UserInfoSettingActivity.class, shadowOf(regist).getNextStartedActivity()).setup().get();
        UserTestSupport.type(form, R.id.user_name, "剪辑新人");
        // The female option is picked after the name is typed, and the saved gender code for it is
        // 2.
        form.findViewById(R.id.female).performClick();
        form.findViewById(R.id.finish).performClick();

        assertTrue(UserTestSupport.latestToast(), UserTestSupport.waitFor(form::isFinishing));
        UserTestSupport.signIn("13800022404", "secret123");
        assertEquals(2, UserInfo.getUser().getUserInfo().gender);
    }

    @Test
    public void chosenInterestsAreSaved() {
        UserTestSupport.signUp("13800022402", "secret123");
        UserTestSupport.signIn("13800022402", "secret123");
        ModifyUserInterestActivity screen = Robolectric.buildActivity(ModifyUserInterestActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.interest_list);
        // Six interests load from the backend before a row can be picked.
        assertTrue(UserTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 6));
        // Without a measure and layout the list has no view holders, and
        // findViewHolderForAdapterPosition returns null; measure(0, 0) passes unspecified specs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The second interest is picked, and the last assertion expects it to be saved as the
        // first tag.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.tv_save_userinfo).performClick();

        assertTrue(UserTestSupport.latestToast(), UserTestSupport.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("美食", UserInfo.getUser().getUserInfo().interest_tags.get(0).getZh_name());
    }

    @Test
    public void theCityChosenInThePickerIsSavedToTheProfile() {
        UserTestSupport.signUp("13800022702", "secret123");
        UserTestSupport.signIn("13800022702", "secret123");
        ModifyUserInfoActvity profile = Robolectric.buildActivity(ModifyUserInfoActvity.class).setup().get();
        // Opens the first picker page; each page then starts the next one through its own queued
        // intent.
        profile.findViewById(R.id.rl_user_location).performClick();
        Activity page = profile;
        for (String place : new String[]{"中国", "广东", "深圳"}) {
            // Page one is built from the profile's intent and pages two and three from the page
            // before; the last pick ends the chain.
            page = Robolectric.buildActivity(ModifyUserCityActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
            pick(page, place);
        }

        TextView location = profile.findViewById(R.id.tv_user_location);
        // The profile shows the province and city joined by a middle dot and leaves the country
        // out.
        assertEquals("广东·深圳", location.getText().toString());
        assertTrue(page.isFinishing());
        // The server save can lag behind the text, so the stored city is awaited before signing in
        // again.
        assertTrue(UserTestSupport.waitFor(() -> UserInfo.getUser().getUserInfo().getCity_info() != null));
        UserTestSupport.signIn("13800022702", "secret123");
        assertEquals("深圳", UserInfo.getUser().getUserInfo().getCity_info().getCity().getName());
        assertEquals("广东", UserInfo.getUser().getUserInfo().getCity_info().getProvince().getName());
    }

    @Test
    public void theCroppedPictureIsUploadedAsTheAvatar() {
        UserTestSupport.signUp("13800022703", "secret123");
        UserTestSupport.signIn("13800022703", "secret123");
        // Sets up the device so the picker has one picture to show.
        MediaActivityTest.phoneWithOnePicture();
        ModifyUserInfoActvity profile = Robolectric.buildActivity(ModifyUserInfoActvity.class).setup().get();
        profile.findViewById(R.id.iv_user_photo).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
        RecyclerView photos = picker.findViewById(R.id.photo_content);
        // With one picture on the device the adapter holds two items, and position 1 is the one
        // tapped.
        assertTrue(UserTestSupport.waitFor(() -> photos.getAdapter().getItemCount() == 2));
        // Exact specs give the grid a full-screen size, so its rows are laid out and get holders.
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 1080, 1920);
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent cropIntent = shadowOf(picker).getNextStartedActivity();
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) screen.getChildAt(2)).getChildAt(1).performClick(); // 完成

        assertTrue(UserTestSupport.latestToast(), UserTestSupport.waitFor(crop::isFinishing));
        // Results are handed back by hand: the crop's result goes to the picker, then the picker's
        // code and intent go to the profile, after which the stored avatar URL is set.
        shadowOf(picker).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        shadowOf(profile).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String url = UserInfo.getUser().getUserInfo().profilePhotoUrl;
        // The uploaded avatar URL points at the local backend.
        assertTrue(url, url.startsWith("http://127.0.0.1"));
        UserTestSupport.signIn("13800022703", "secret123");
        // The same URL after a fresh sign-in shows the server kept it.
        assertEquals(url, UserInfo.getUser().getUserInfo().profilePhotoUrl);
    }

    /** Clicks the place of the given name on a page of the city picker, once the server's list is in. */
    private static void pick(Activity page, String name) {
        // Waits for the server's list, lays it out so rows have holders, then compares each row's
        // name with the wanted one; if none matches, it fails with an AssertionError naming the
        // place.
        RecyclerView list = page.findViewById(R.id.city_list);
        assertTrue(name, UserTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // contentEquals compares the name with the view's CharSequence directly, whatever its
            // concrete type.
            if (name.contentEquals(((TextView) row.itemView.findViewById(R.id.tv_city_name)).getText())) {
                row.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }
}
