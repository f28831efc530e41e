/*
 * Receives the result of a follow toggle: either the reply together with the target user's id, or
 * a bare failure.
 */
package com.veltatix.follow.video.model;

import com.veltatix.follow.status.ToggleResp;

public interface IToggleCallBack {
    public void toggle(ToggleResp toggleResp,String userId);

    public void fail();
}
