/*
 * Returns a new fragment on every call, chosen only by whether the checked id is the personal tab.
 */
package com.veltatix.main;

import android.support.v4.app.Fragment;

import com.soltevio.videoold360.R;
import com.veltatix.user.login.EnterpriseLoginFragment;
import com.veltatix.user.login.PersonalLoginFragment;

/**
 * Makes the page of the sign-in screen for the tab that was checked: the personal tab gets the
 * personal sign-in, any other tab the company sign-in.
 */
public class FragmentFactory {

    public static Fragment getLoginFRByIndex(int checkedId) {
        if (checkedId == R.id.personal_login_btn) {
            return new PersonalLoginFragment();
        }
        // Any other id, unknown ones included, falls through to the company sign-in.
        return new EnterpriseLoginFragment();
    }
}
