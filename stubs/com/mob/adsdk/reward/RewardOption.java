// Stand-in for com.mob.adsdk.reward.RewardOption, part of the MobAD SDK.
package com.mob.adsdk.reward;

public class RewardOption {
}
