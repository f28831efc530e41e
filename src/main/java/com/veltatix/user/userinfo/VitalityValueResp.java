/*
 * Response with a total activity value as a String and today's value as an int.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.io.Serializable;

public class VitalityValueResp extends PublicResp implements Serializable {
    public String totalCredits;//总活跃价值
    public int sameDayCredits;//今日活跃价值
}
