/*
 * Callback for praise, comment and collect actions, each given the video item acted on.
 */
package com.veltatix.detail;

import com.veltatix.detail.dto.VideoDetailResDTO;

public  interface IVideoClickCallBack {
    void PraiseClick(VideoDetailResDTO item);

    void CommentClick(VideoDetailResDTO item);

    void CollectClick(VideoDetailResDTO item);
}
