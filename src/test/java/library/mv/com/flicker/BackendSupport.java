/*
 * Shared helpers for the enterprise template tests. signIn starts Backend and fills the
 * AccessTokenUtils and UserInfo singletons, which stay set for the rest of the test. waitFor wraps
 * a condition so that an exception counts as "not yet" before polling it through
 * UserTestSupport.waitFor.
 */
package library.mv.com.flicker;

import com.soltevio.backend.Backend;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.UserTestSupport;
import com.veltatix.util.AccessTokenUtils;


import java.util.concurrent.Callable;

/** Test help for the template and cloud media tests: the backend stand-in, a signed-in user, waiting. */
public final class BackendSupport {

    private BackendSupport() {
    }

    /** Starts the backend stand-in, holds a fresh access token and signs in a user of the given team. */
    public static void signIn(String userId, String teamId) {
        Backend.start();
        // Token and user token are both built from the user id, so each id gets its own strings.
        AccessTokenUtils.getInstance().setAccessToken("token-" + userId);
        AccessTokenUtils.getInstance().setExpiresTime(7200);
        // Expiry and set time are written together, stamping the token with the current time.
        AccessTokenUtils.getInstance().setTime(System.currentTimeMillis());
        LoginInfoBean bean = new LoginInfoBean();
        bean.setUserId(userId);
        bean.setUserToken("user-token-" + userId);
        UserInfoResp info = new UserInfoResp();
        info.userId = userId;
        info.rmt_team_id = teamId;
        // The team id and rmt_ismanage 1 are set; all other profile fields keep their defaults.
        info.rmt_ismanage = 1;
        bean.setUserInfo(info);
        // From here on this bean is the signed-in user for every screen the test builds.
        UserInfo.getUser().updateLoginInfo(bean);
    }

    /** Runs the main looper until the condition holds (UserTestSupport.waitFor). */
    public static boolean waitFor(Callable<Boolean> condition) {
        // Conditions often read views or adapters that are not filled yet; holds turns their
        // exceptions into false so polling continues.
        return UserTestSupport.waitFor(() -> holds(condition));
    }

    /** The condition's answer; a condition that throws does not hold yet. */
    public static boolean holds(Callable<Boolean> condition) {
        try {
            // Comparing with Boolean.TRUE also treats a null answer as false.
            return Boolean.TRUE.equals(condition.call());
        } catch (Exception e) {
            return false;
        }
    }
}
