/*
 * Drives the "Mine" page: each request goes to its own source and the result goes to a listener
 * the page set beforehand. User info, editor state and film lists go through model objects that
 * hold those listeners. The task count comes back to this class, which forwards it. The unread
 * message count is stored here in num and pushed to mIUnreadRedNum. Listeners must be set before
 * the matching request, since each is read when the result arrives or when the call is made.
 */
package ms.com.main.library.mine.controller;

import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.im.model.NvRCIMHelper;
import com.veltatix.message.sixin.interfaces.GetTotalUnreadCallback;
import com.veltatix.personal.UserInfoModel;
import com.veltatix.personal.interfaces.IGetUserAInfoCallBack;
import com.veltatix.user.setting.FeedbackManager;
import com.veltatix.user.setting.IFeedbackCount;
import com.veltatix.user.tasklist.TaskListModel;
import com.veltatix.user.tasklist.dto.GetTaskCountRes;
import com.veltatix.user.tasklist.interfaces.IGetTaskCount;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.view.dto.IGetFilmListCallBack;

import ms.com.main.library.mine.interfaces.ITaskCallBack;
import ms.com.main.library.mine.interfaces.IUnreadRedNum;
import ms.com.main.library.mine.mine.dto.EditorInfoResp;
import ms.com.main.library.mine.mine.interfaces.IGetEditorInfoCallBack;
import ms.com.main.library.mine.model.MineModel;

/**
 * “我的”页控制器：用户信息、剪辑师状态、任务数、未读消息数、反馈数与最近作品，
 * 各自交给对应的 model，结果回给页面设置的监听；监听为 null 时丢弃结果。
 */
public class MineController extends BaseController implements IGetTaskCount {
    private UserInfoModel mUserInfoModel;
    private MineModel mMineModel;
    private GetUserInfoModel mFilmModel;
    private ITaskCallBack mITaskCallBack;
    private IUnreadRedNum mIUnreadRedNum;
    private IFeedbackCount mFeedbackCount;
    /**
     * Only stored and returned here; the page fills it through setEditorInfo.
     */
    private EditorInfoResp editorInfoResp;
    /**
     * 当前未读消息数
     */
    private int num;
    /**
     * 页面已收到过一次未读数
     */
    private boolean isFrist;

    public MineController(IView view) {
        super(view);
        mUserInfoModel = new UserInfoModel();
        mMineModel = new MineModel();
        mFilmModel = new GetUserInfoModel();
    }

    public void setmIGetUserAInfoCallBack(IGetUserAInfoCallBack callBack) {
        mUserInfoModel.setmIGetUserAInfoCallBack(callBack);
    }

    public void setGetEditorInfoCallBack(IGetEditorInfoCallBack callBack) {
        mMineModel.setGetEditorInfoCallBack(callBack);
    }

    public void setmITaskCallBack(ITaskCallBack callBack) {
        this.mITaskCallBack = callBack;
    }

    public void setmIUnreadRedNum(IUnreadRedNum unreadRedNum) {
        this.mIUnreadRedNum = unreadRedNum;
    }

    public void setListCallBack(IGetFilmListCallBack listCallBack) {
        mFilmModel.setListCallBack(listCallBack);
    }

    public void setmFeedbackCount(IFeedbackCount feedbackCount) {
        this.mFeedbackCount = feedbackCount;
    }

    public void getUserInfo() {
        mUserInfoModel.getUserAllInfo();
    }

    public void getEditorState() {
        mMineModel.getEditorState();
    }

    public EditorInfoResp getEditorInfoResp() {
        return editorInfoResp;
    }

    public void setEditorInfo(EditorInfoResp editorInfoResp) {
        this.editorInfoResp = editorInfoResp;
    }

    public void getTaskCount() {
        // This object is passed as the IGetTaskCount, so the results come back to the two methods
        // below.
        TaskListModel.getTaskCount(this);
    }

    @Override
    public void getTaskCountSuccess(GetTaskCountRes res, int requestType) {
        // Results that arrive while no task listener is set are dropped rather than queued.
        if (mITaskCallBack != null) {
            mITaskCallBack.getTaskCountSuccess(res, requestType);
        }
    }

    @Override
    public void getTaskCountFail(String msg, int requestType, int errorCode) {
        if (mITaskCallBack != null) {
            mITaskCallBack.getTaskCountFail(msg, requestType, errorCode);
        }
    }

    public void getFeedBackCount() {
        // The feedback listener is read when this call is made, so setmFeedbackCount must come
        // first; setting it later does not affect a request already sent.
        FeedbackManager.getFeedbackCount(mFeedbackCount);
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setFrist(boolean frist) {
        this.isFrist = frist;
    }

    /**
     * 把当前未读数交给页面
     */
    public void getRedNum() {
        if (mIUnreadRedNum != null) {
            // Sends whatever num holds now: 0 before the first successful fetch, or the last good
            // count.
            mIUnreadRedNum.notifyUnread(num);
        }
    }

    /**
     * 取私信会话的未读总数，存为当前未读数后交给页面；取不到时保留原数
     */
    public void getMsgCount() {
        NvRCIMHelper.getInstance().RCIMGetTotalUnreadCount(new GetTotalUnreadCallback() {
            @Override
            public void onSuccess(int count) {
                // The count is stored before it is pushed, so a later getRedNum repeats the same
                // number.
                setNum(count);
                getRedNum();
            }

            @Override
            public void onError(int responseCode) {
                // On failure num is left alone, and the page still gets a push with the last known
                // count.
                getRedNum();
            }
        });
    }

    /**
     * 刷新该用户的全部作品（请求类型 2）
     */
    public void getVideoData(String userId) {
        mFilmModel.refreshUserFilmListNew(2, GetUserInfoModel.User_Film_Type_All, userId);
    }

    public String getmLastStartTime() {
        // Handed straight through from the film model, so its value depends on that model's last
        // request.
        return mFilmModel.getmLastStartTime();
    }
}
