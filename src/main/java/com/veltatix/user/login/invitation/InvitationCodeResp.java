/*
 * Invitation-code check reply that also serves as its own payload.
 */
package com.veltatix.user.login.invitation;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * The same class serves as both the response wrapper and its own data payload; validity 1 is a
 * valid code.
 */
public class InvitationCodeResp extends PublicDataResp<InvitationCodeResp> {
    /**
     * Defaults to zero when absent, so a missing value never reads as valid.
     */
    private int validity;

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }
}
