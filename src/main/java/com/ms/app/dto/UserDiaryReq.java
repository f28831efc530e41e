/*
 * Token-carrying request that adds a diary_date string, which is set and read through plain
 * accessors.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class UserDiaryReq extends PublicTokenReq {

    private String diary_date;

    public String getDiary_date() {
        return diary_date;
    }

    public void setDiary_date(String diary_date) {
        this.diary_date = diary_date;
    }
}
