/*
 * Asks a view to refresh or remove one film item.
 */
package com.veltatix.user.view.dto;

public interface IReFreshData {
    void refreshData(GetUserFilmListRespItem data);
    void removeData(GetUserFilmListRespItem data);
}
