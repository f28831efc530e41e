/*
 * Reply model carrying one boolean, state, as its payload; it reads false unless the reply sets
 * it, since the field has no initializer.
 */
package com.veltatix.user.account.luckydraw;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * The same class serves as both the response wrapper and its own data payload.
 */
public class LuckyDrawResp extends PublicDataResp<LuckyDrawResp> {
    private boolean state;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
