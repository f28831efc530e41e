package library.mv.com.flicker;

import com.soltevio.backend.Backend;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.util.AccessTokenUtils;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Test help for the template and cloud media tests: the backend stand-in, a signed-in user, waiting. */
public final class BackendSupport {

    private BackendSupport() {
    }

    /** Starts the backend stand-in, holds a fresh access token and signs in a user of the given team. */
    public static void signIn(String userId, String teamId) {
        Backend.start();
        // an earlier test's failed token fetch may have closed the token requests' gate
        MSHttpClient.handler.sendEmptyMessage(0);
        ShadowLooper.idleMainLooper();
        AccessTokenUtils.getInstance().setAccessToken("token-" + userId);
        AccessTokenUtils.getInstance().setExpiresTime(7200);
        AccessTokenUtils.getInstance().setTime(System.currentTimeMillis());
        LoginInfoBean bean = new LoginInfoBean();
        bean.setUserId(userId);
        bean.setUserToken("user-token-" + userId);
        UserInfoResp info = new UserInfoResp();
        info.userId = userId;
        info.rmt_team_id = teamId;
        info.rmt_ismanage = 1;
        bean.setUserInfo(info);
        UserInfo.getUser().updateLoginInfo(bean);
    }

    /** Runs the main looper until the condition holds, for up to 5 s. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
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
