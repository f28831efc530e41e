/*
 * Statistics response: follow, fan, praise, comment and video counts, plus the fields inherited
 * from PublicResp.
 */
package com.veltatix.user.statistics;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class StatResp extends PublicResp {
    public int followCount;
    public int fansCount;
    public int praiseCount;
    public int commentCount;
    public int videoCount;
}
