package com.veltatix.comment;

/**
 * 评论回调
 */
public interface ICommentCallBack {
    /**
     * 发送评论成功
     */
    void sendCommentSuccess(int commentCount);

    /**
     * 发送评论失败
     */
    void sendCommentFail(String fail, int code, int errNo);

    /**
     * 删除评论成功
     */
    void delCommentSuccess(String commentId);

    /**
     * 删除评论失败
     */
    void delCommentFail(String fail, int code, int errNo);

}
