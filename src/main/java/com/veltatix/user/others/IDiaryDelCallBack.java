/*
 * Single-method callback that receives one GetUserFilmListRespItem from its caller.
 */
package com.veltatix.user.others;

import com.veltatix.user.view.dto.GetUserFilmListRespItem;

public interface IDiaryDelCallBack {
    void diaryDel(GetUserFilmListRespItem item);
}
