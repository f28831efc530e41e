// Stand-in for com.mob.adsdk.reward.MobRitScenes, part of the MobAD SDK.
package com.mob.adsdk.reward;

public enum MobRitScenes {
    CUSTOMIZE_SCENES
}
