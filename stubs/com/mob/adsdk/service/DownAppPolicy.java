// Stand-in for com.mob.adsdk.service.DownAppPolicy, part of the MobAD SDK: whether an app download
// from an ad asks the user first.
package com.mob.adsdk.service;

public enum DownAppPolicy {
    Default(0), NOConfirm(1), Confirm(2);

    private final int value;

    DownAppPolicy(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
