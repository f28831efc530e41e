// Stand-in for com.mob.ad.plugins.four.common.AdxErrorMapper, the GDT plug-in's common part, which the
// first commit lacks: maps a network error to the code logged; here the network's own code.
package com.mob.ad.plugins.four.common;

public class AdxErrorMapper {

    public static int mapErrorCode(int errorCode, String errorMsg) {
        return errorCode;
    }
}
