package ms.com.main.library;

import com.soltevio.backend.Backend;
import com.soltevio.backend.MineRoutes;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.util.AccessTokenUtils;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Shared steps of the mine and search library's tests: the backend stand-in, a signed-in user, waiting for replies. */
public final class MineTestSupport {

    private MineTestSupport() {
    }

    /** Starts the backend with no editor data and signs the given user in; the app fetches its own access token. */
    public static void signIn(String userId) {
        Backend.start();
        MineRoutes.reset();
        LoginInfoBean bean = new LoginInfoBean();
        bean.setUserId(userId);
        bean.setUserToken("token-" + userId);
        UserInfo.getUser().updateLoginInfo(bean);
        AccessTokenUtils.getInstance().setAccessToken("");
        // an earlier test's failed token fetch blocks token requests for 30 s: let that time pass
        MSHttpClient.handler.sendEmptyMessage(0);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, for up to 5 s. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
