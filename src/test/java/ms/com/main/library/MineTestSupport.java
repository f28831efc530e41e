/*
 * Static helpers for the mine and search library's tests. signIn resets the backend's mine routes
 * and installs a logged-in user, and await polls a condition through BackendSupport.waitFor. The
 * private constructor keeps the class from being instantiated.
 */
package ms.com.main.library;

import com.soltevio.backend.Backend;
import com.soltevio.backend.MineRoutes;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.util.AccessTokenUtils;


import java.util.concurrent.Callable;

import library.mv.com.flicker.BackendSupport;

/** Shared steps of the mine and search library's tests: the backend stand-in, a signed-in user, waiting for replies. */
public final class MineTestSupport {

    private MineTestSupport() {
    }

    /** Starts the backend with no editor data and signs the given user in; the app fetches its own access token. */
    public static void signIn(String userId) {
        Backend.start();
        // Resets the mine routes so no data from an earlier test carries over.
        MineRoutes.reset();
        LoginInfoBean bean = new LoginInfoBean();
        bean.setUserId(userId);
        // The token is built from the user id, so each user gets a distinct one.
        bean.setUserToken("token-" + userId);
        UserInfo.getUser().updateLoginInfo(bean);
        // The access token singleton outlives a single test, so it is overwritten on every
        // sign-in.
        AccessTokenUtils.getInstance().setAccessToken("");
    }

    /** Runs the main looper until the condition holds (UserTestSupport.waitFor). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        return BackendSupport.waitFor(condition);
    }
}
