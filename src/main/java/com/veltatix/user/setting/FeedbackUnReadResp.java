/*
 * Unread-count response whose data payload is itself this type. The count is therefore read from
 * resp.data.getMessagenumber(), not from the outer object.
 */
package com.veltatix.user.setting;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.io.Serializable;

public class FeedbackUnReadResp extends PublicDataResp<FeedbackUnReadResp> implements Serializable {
    private int messagenumber;

    public int getMessagenumber() {
        return messagenumber;
    }

    public void setMessagenumber(int messagenumber) {
        this.messagenumber = messagenumber;
    }
}
