/*
 * Reply to the vitality requests; VitalityModel reads only isReceive, as toast text.
 */
package com.veltatix.vitality;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class VitalityResp extends PublicResp {
    public int vitalityValue;
    public String isReceive;

}
