// Stand-in for com.mob.adsdk.model.SdkAdInfo, part of the MobAD SDK: one ad slot's settings for the
// Baidu plug-in.
package com.mob.adsdk.model;

import java.util.ArrayList;

public class SdkAdInfo {
    public String adPositionId;
    public String adSlotId;
    public int downAppPolicy;
    public ArrayList<String> loadTracking = new ArrayList<String>();
    public ArrayList<String> showTracking = new ArrayList<String>();
    public ArrayList<String> clickTracking = new ArrayList<String>();
    public ArrayList<String> loadReport = new ArrayList<String>();
    public ArrayList<String> exposureReport = new ArrayList<String>();
    public ArrayList<String> clickReport = new ArrayList<String>();
}
