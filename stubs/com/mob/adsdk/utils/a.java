// Stand-in for com.mob.adsdk.utils.a, part of the MobAD SDK (an obfuscated name kept as the plug-ins
// call it): the ad networks and their ids.
package com.mob.adsdk.utils;

public class a {

    public enum a_2 {
        GDT(4), CSJ(5), BAIDU(13);

        private final int id;

        a_2(int id) {
            this.id = id;
        }

        public int a() {
            return id;
        }
    }
}
