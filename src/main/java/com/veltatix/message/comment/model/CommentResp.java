/*
 * Typed list response whose items are comment-message entries.
 */
package com.veltatix.message.comment.model;

import com.veltatix.baselibrary.core.httpmodel.PublicListResp;

public class CommentResp extends PublicListResp<CommentItem> {}
