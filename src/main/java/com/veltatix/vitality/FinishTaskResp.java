/*
 * Response model with a status code, arrays of rewards and messages, and a push flag; through
 * PublicDataResp's type parameter the class also serves as its own data type.
 */
package com.veltatix.vitality;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * The same class serves as both the response wrapper and its own data payload.
 */
public class FinishTaskResp extends PublicDataResp<FinishTaskResp> {
    private int status;
    private int[] rewards;
    private String[] messages;
    private boolean is_push;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int[] getRewards() {
        return rewards;
    }

    public void setRewards(int[] rewards) {
        this.rewards = rewards;
    }

    public String[] getMessages() {
        return messages;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }

    public void setIs_push(boolean is_push) {
        this.is_push = is_push;
    }
}
