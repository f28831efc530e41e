/*
 * Reply model whose only payload is the boolean state; a new instance reads false until a setter
 * or the reply parser sets it, because the field has no initializer.
 */
package com.veltatix.user.account.luckydraw;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * The same class serves as both the response wrapper and its own data payload.
 */
public class LuckyDarwAddNumberByShare extends PublicDataResp<LuckyDarwAddNumberByShare> {
    private boolean state;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
