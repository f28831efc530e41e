/*
 * The result callback for a film list fetch that delivers GetUserFilmListRespItem entries.
 */
package com.veltatix.user.view.dto;

import java.util.List;

public interface IGetFilmListCallBack {
    void getUserFilmList(List<GetUserFilmListRespItem> list, int id);
    void getUserFilmListFail(String  message,int id, int code);
}
