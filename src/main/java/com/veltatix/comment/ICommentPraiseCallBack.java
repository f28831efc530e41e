package com.veltatix.comment;

/**
 * 评论点赞回调
 */
public interface ICommentPraiseCallBack {
    /**
     * 点赞成功
     */
    void commentPraisSuccess(String comment_id);

    /**
     * 点赞失败
     */
    void commentPraisFail(String fail, int code, int errNo);
}
