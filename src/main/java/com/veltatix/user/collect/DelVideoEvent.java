/*
 * Event wrapping one film-list item; delData stays null unless the sender sets it, so receivers
 * must allow for null.
 */
package com.veltatix.user.collect;

import com.veltatix.user.view.dto.GetUserFilmListRespItem;

/**
 * Posted when a video of the user is deleted; delData is the removed item, when known.
 */
public class DelVideoEvent {
    private GetUserFilmListRespItem delData;

    public void setDelData(GetUserFilmListRespItem delData) {
        this.delData = delData;
    }
}
