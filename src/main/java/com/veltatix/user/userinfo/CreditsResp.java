/*
 * Serializable response carrying the total coin count, held as a string rather than a number.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.io.Serializable;

public class CreditsResp extends PublicResp implements Serializable {
    public CreditsResp() {
    }

    public String totalCoins;
}
