/*
 * Callback-facing result of a follow toggle, with updated counts.
 */
package com.veltatix.follow.status;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class ToggleResp extends PublicResp {

    public int fansCount;
    public int followCount;
    public int relationship;
}
