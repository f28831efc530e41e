/*
 * Tells a card view whether its refresh of one film item succeeded.
 */
package com.veltatix.user.view.dto;

public interface IReFreshCardData {
    void refresCardhData(GetUserFilmListRespItem data);
    void refresCardhDataFail(GetUserFilmListRespItem data);
}
