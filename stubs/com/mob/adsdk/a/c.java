// Stand-in for com.mob.adsdk.a.c, part of the MobAD SDK (an obfuscated name kept as the plug-ins
// call it): one ad slot's settings for the GDT plug-in.
package com.mob.adsdk.a;

import java.util.ArrayList;

public class c {
    /** Network app id. */
    public String e;
    /** Network placement id. */
    public String f;
    /** Tracking addresses for load results, shows and clicks. */
    public ArrayList<String> g = new ArrayList<String>();
    public ArrayList<String> h = new ArrayList<String>();
    public ArrayList<String> i = new ArrayList<String>();
    /** Download policy: non-zero downloads without asking. */
    public int k;
    /** Video autoplay policy. */
    public int l;
    /** Longest video, in seconds. */
    public int m;
}
