/*
 * Fetches, posts, deletes and praises comments for an asset through MSHttpClient. Comment pages
 * come from /assetinfo/ and go to the WeakRefModel's own onSuccessUIThread/onFailUIThread. Send
 * and delete results go to the ICommentCallBack given to setCallBack. The reply ids set by
 * setAtUserId/setAtCommentId are shared state: sendComment sends them as the commented ids,
 * delComment deletes the stored comment id, and both clear them after a success response. Praising
 * is static and reports only to the callback passed in.
 */
package com.veltatix.comment;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.tasklist.TaskListManager;
import com.veltatix.util.SharePreferencesUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论 Model
 */
public class CommentModel extends WeakRefModel<IUICallBack<CommentListResp>> {
    /**
     * Receives send and delete outcomes; both requests skip notifying it while it is null.
     */
    private ICommentCallBack callBack;
    private String mAtUserId;
    private String mAtCommentId;
    /**
     * Next page number to request; getFirstPage resets it to 1, and it advances only when a
     * returned page holds at least one comment.
     */
    private int startId = 1;

    public void setCallBack(ICommentCallBack callBack) {
        this.callBack = callBack;
    }

    public void getFirstPage(String assetId) {
        startId = 1;
        CommentListReq req = getReq(assetId);
        sendReq(req, 2);
    }

    /**
     * Asks for the page in startId without resetting it; after an empty page startId stays put, so
     * the same page is asked for again.
     */
    public void loadMore(String assetId) {
        CommentListReq req = getReq(assetId);
        sendReq(req, 3);
    }

    private CommentListReq getReq(String assetId) {
        CommentListReq req = new CommentListReq();
        req.page = startId;
        req.assetId = assetId;
        req.userId = UserInfo.getUser().getUserId();
        req.orderBy = "praise_count";
        req.orderBySort = "DESC";
        return req;
    }

    /**
     * The requestCode is passed to MSHttpClient, and the callback hands on the code it receives
     * unchanged, so results of getFirstPage (2) and loadMore (3) stay distinguishable.
     */
    public void sendReq(CommentListReq req, int requestCode) {
        MSHttpClient.getHttp("/assetinfo/", req, CommentListResp.class, new IUICallBack<CommentListResp>() {
            @Override
            public void onSuccessUIThread(CommentListResp result, int requestCode) {
                // A response whose comment list is null is dropped without notifying the listener;
                // an empty list is delivered but leaves startId as it was. Example: startId 1 and
                // a page of 20 comments makes startId 2.
                if (result.getComments() != null) {
                    if (result.getComments().size() > 0) {
                        startId = startId + 1;
                    }
                    CommentModel.this.onSuccessUIThread(result, requestCode);
                }
            }

            @Override
            public void onFailUIThread(String fail, int code, int errNo) {
                CommentModel.this.onFailUIThread(fail, code, errNo);
            }
        }, requestCode);
    }

    public void setAtUserId(String mAtUserId) {
        this.mAtUserId = mAtUserId;
    }

    public void setAtCommentId(String mAtCommentId) {
        this.mAtCommentId = mAtCommentId;
    }

    public String getAtUserId() {
        return mAtUserId;
    }

    public String getAtCommentId() {
        return mAtCommentId;
    }

    /**
     * 评论
     * @param assetId
     * @param content
     */
    public void sendComment(String assetId, String content, boolean isFromEssentials) {
        CommentReq req = new CommentReq();
        req.setAsset_id(assetId);
        req.user_id = UserInfo.getUser().getUserId();
        req.token = UserInfo.getUser().getUserToken();
        // Both reply ids come from setAtCommentId/setAtUserId and may be null or empty for a plain
        // comment.
        req.setCommented_id(mAtCommentId);
        req.setCommented_user_id(mAtUserId);
        req.setContent(content);
        // from_type is 1 only when isFromEssentials is true and the stored VideoDetailFromWhere
        // value is exactly 1; stored values such as 0 or 2, and every other caller, send 0.
        if (isFromEssentials) {
            int fromType = SharePreferencesUtil.getInstance().getInt("VideoDetailFromWhere", 0);
            req.setFrom_type(fromType == 1 ? 1 : 0);
        } else {
            req.setFrom_type(0);
        }

        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v4/user/comment", req,
                CommentResp.class, new IUICallBack<CommentResp>() {
                    @Override
                    public void onSuccessUIThread(CommentResp result, int requestCode) {
                        if (result == null) {
                            return;
                        }
                        if (result.data == null) {
                            return;
                        }
                        // Only a zero errNo counts as success; a nonzero errNo with data present
                        // notifies nobody, yet the reply ids below are still cleared.
                        if (null != callBack && result.errNo == 0) {
                            callBack.sendCommentSuccess(result.data.getComment_count());

                            // Reports task completion to TaskListManager with the status and
                            // reward returned for this comment.
                            TaskListManager.runTaskFinish(AppConfig.getInstance().getContext(), 2, result.data.getStatus(), result.data.getReward());
                        }
                        mAtUserId = "";
                        mAtCommentId = "";
                    }

                    @Override
                    public void onFailUIThread(String fail, int code, int errNo) {
                        if (null != callBack) {
                            callBack.sendCommentFail(fail, code, errNo);
                        }
                    }
                });
    }

    /**
     * 删除评论
     */
    public void delComment() {
        DeleteCommentReq req = new DeleteCommentReq();
        req.setUserId(UserInfo.getUser().getUserId());
        req.setToken(UserInfo.getUser().getUserToken());
        // The comment to delete is whatever setAtCommentId stored last, so it has to be set before
        // this call.
        req.setCommentId(mAtCommentId);
        MSHttpClient.postHttp("/assetinfo/?command=delAssetComment", req, DeleteCommentRes.class, new IUICallBack<DeleteCommentRes>() {
            @Override
            public void onSuccessUIThread(DeleteCommentRes result, int requestCode) {
                // As in sendComment, the reply ids are cleared on any success response, not only
                // when errNo is 0.
                if (null != callBack && result.errNo == 0) {
                    callBack.delCommentSuccess(result.getCommentId());
                }
                mAtUserId = "";
                mAtCommentId = "";
            }

            @Override
            public void onFailUIThread(String fail, int code, int errNo) {
                if (null != callBack) {
                    callBack.delCommentFail(fail, code, errNo);
                }
            }
        });
    }

    /**
     * 对评论点赞
     */
    public static void commentPraise(String assetId, String be_praise_user_id, String comment_id, final ICommentPraiseCallBack callBack) {
        // Static, so it touches no instance state; callBack is used without a null check and must
        // be supplied.
        CommentPraiseReq req = new CommentPraiseReq();
        req.setAsset_id(assetId);
        req.setBe_praise_user_id(be_praise_user_id);
        req.setComment_id(comment_id);
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v2/user/commentPraise", req, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp result, int requestCode) {
                if (result == null) {
                    callBack.commentPraisFail("", requestCode, 0);
                } else {
                    if (result.errNo == 0) {
                        callBack.commentPraisSuccess(comment_id);
                    } else {
                        callBack.commentPraisFail(result.errString, requestCode, result.errNo);
                    }
                }
            }

            @Override
            public void onFailUIThread(String fail, int code, int errNo) {
                // On error number 13 the user is logged out: ExitEvent is posted,
                // LoginModel.logout runs, and the message is replaced with a re-login prompt
                // before the failure is reported.
                if (errNo == 13) {
                    EventBus.getDefault().post(new ExitEvent());
                    new LoginModel().logout();
                    fail = "登录失效，请重新登录";
                }
                callBack.commentPraisFail(fail, code, errNo);
            }
        });
    }
}
