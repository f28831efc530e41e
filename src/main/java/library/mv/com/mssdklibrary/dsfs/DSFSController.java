/*
 * Builds one Action per user behaviour and posts it to the action endpoint, one HTTP request per
 * Action. Every public method goes through fill, which stamps the logged-in user id, the anonymous
 * id and the current time. Each then goes through upload, whose callbacks ignore the outcome. The
 * controller holds no mutable state, only an instance created when the class loads.
 */
package library.mv.com.mssdklibrary.dsfs;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.user.UserInfo;

import java.util.List;

/**
 * 用户行为上报（推荐服务）：每个行为一条 Action，失败不重试
 */
public class DSFSController {
    private static final String ACTION_URL = "/dsfs/action";
    private static final DSFSController mInstance = new DSFSController();

    private DSFSController() {
    }

    public static DSFSController getInstance() {
        return mInstance;
    }

    /**
     * 未登录用户的匿名 id
     */
    public static String getAnonymousUserId() {
        return MSUtils.getAnonymousUserId();
    }

    /**
     * Page type 0 is used when the caller has none to give.
     */
    public void actionUpload(String itemId, String action, String context) {
        upload(create(0, itemId, action, context));
    }

    public void actionUploadPage(int pageType, String itemId, String action, String context) {
        upload(create(pageType, itemId, action, context));
    }

    /**
     * 观看时长：duration 为秒，durationPercentage 为看过的比例
     */
    public void actionUploadDuration(String itemId, String action, String duration, String durationPercentage, String context) {
        // ActionPlus goes through the same fill as a plain Action, then gets the two duration
        // strings exactly as given, unparsed.
        ActionPlus plus = new ActionPlus();
        fill(plus, 0, itemId, action, context);
        plus.setDuration(duration);
        plus.setDuration_percentage(durationPercentage);
        upload(plus);
    }

    /**
     * 一批已展示的条目
     */
    public void actionUploadShowHot(int pageType, List<IDSFSReq> items, String action) {
        // A null list sends nothing, and so does an empty one; n items send n separate requests,
        // each with its own item id and context.
        if (items == null) {
            return;
        }
        for (IDSFSReq item : items) {
            upload(create(pageType, item.getItemId(), action, item.getDsfsContext()));
        }
    }

    public void actionUploadShow(int pageType, List<String> itemIds, String action) {
        if (itemIds == null) {
            return;
        }
        for (String itemId : itemIds) {
            // Plain id lists have no per-item context, so an empty string is sent.
            upload(create(pageType, itemId, action, ""));
        }
    }

    private Action create(int pageType, String itemId, String action, String context) {
        Action a = new Action();
        fill(a, pageType, itemId, action, context);
        return a;
    }

    private void fill(Action a, int pageType, String itemId, String action, String context) {
        // Read anew on every call, so a login or logout between actions changes later records. The
        // guid below is always the anonymous id, even when a user is logged in.
        a.setUser_id(UserInfo.getUser().getUserId());
        a.setGuid(getAnonymousUserId());
        a.setItem_id(itemId);
        a.setAction(action);
        a.setContext(context);
        a.setPage_type(pageType);
        a.setTime(System.currentTimeMillis());
    }

    private void upload(Action action) {
        // Both callbacks are empty, so the caller never learns whether the post succeeded.
        MSHttpClient.postHttpNew(AppConfig.BASEURLNEW, ACTION_URL, action, ActionResp.class, new IUICallBack<ActionResp>() {
            @Override
            public void onSuccessUIThread(ActionResp pResult, int resposeType) {
            }

            @Override
            public void onFailUIThread(String error, int errNo, int resposeType) {
            }
        });
    }
}
