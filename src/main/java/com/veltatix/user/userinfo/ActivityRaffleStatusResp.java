/*
 * Serializable response carrying an id and a flag saying whether a raffle is present.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.io.Serializable;

public class ActivityRaffleStatusResp extends PublicResp implements Serializable {
    public int id;
    public boolean haveRaffle;

}
