/*
 * Callback for a comment row tap, receiving the item, position and row view.
 */
package com.veltatix.message.comment;

import android.view.View;

import com.veltatix.message.comment.model.CommentItem;

public interface ICommentClick {
    void commentClick(CommentItem data, int RealPosition, View root_rl);
}
