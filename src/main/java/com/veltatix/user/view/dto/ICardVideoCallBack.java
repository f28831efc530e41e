/*
 * The result callback for a card video request; only the success path receives the film item.
 */
package com.veltatix.user.view.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public interface ICardVideoCallBack {
    void CardVideoSuccess(PublicResp resp, int id,GetUserFilmListRespItem data);

    void CardVideoFail(String message,int id, int code);
}
