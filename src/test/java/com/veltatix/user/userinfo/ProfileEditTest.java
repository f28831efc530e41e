package com.veltatix.user.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.soltevio.video360.R;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserTestSupport;
import com.veltatix.user.interest.InterestActivity;
import com.veltatix.user.regist.RegistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile: the form after registration, and the interests. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Test
    public void theFormAfterRegistrationSavesTheNameAndGoesOnToInterests() {
        RegistActivity regist = UserTestSupport.signUp("13800022401", "secret123");
        Intent next = shadowOf(regist).getNextStartedActivity();
        assertEquals(UserInfoSettingActivity.class.getName(), next.getComponent().getClassName());
        UserInfoSettingActivity form = Robolectric.buildActivity(UserInfoSettingActivity.class, next).setup().get();
        UserTestSupport.type(form, R.id.user_name, "剪辑新人");
        form.findViewById(R.id.finish).performClick();

        assertTrue(UserTestSupport.latestToast(), UserTestSupport.waitFor(form::isFinishing));
        assertEquals(InterestActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        UserTestSupport.signIn("13800022401", "secret123");
        assertEquals("剪辑新人", UserInfo.getUser().getUserInfo().userName);
    }

    @Test
    public void chosenInterestsAreSaved() {
        UserTestSupport.signUp("13800022402", "secret123");
        UserTestSupport.signIn("13800022402", "secret123");
        ModifyUserInterestActivity screen = Robolectric.buildActivity(ModifyUserInterestActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.interest_list);
        assertTrue(UserTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 6));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.tv_save_userinfo).performClick();

        assertTrue(UserTestSupport.latestToast(), UserTestSupport.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("美食", UserInfo.getUser().getUserInfo().interest_tags.get(0).getZh_name());
    }
}
