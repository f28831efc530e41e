// Stand-in for com.mob.adsdk.utils.PublicMethodKeeper, part of the MobAD SDK: a marker that keeps
// a class's public methods through obfuscation.
package com.mob.adsdk.utils;

public interface PublicMethodKeeper {
}
