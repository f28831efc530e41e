package com.meicam.sdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the video engine's effect base: an effect keeps the parameter values the code
 * sets and hands them back; nothing is rendered with them.
 */
public class NvsFx {

    private final Map<String, Object> mParams = new HashMap<>();

    private float mFilterIntensity = 1;

    /** The list of effects the effect stands in, which gives its index. */
    final List<? extends NvsFx> mOwner;

    NvsFx(List<? extends NvsFx> owner) {
        mOwner = owner;
    }

    public void setFloatVal(String name, double value) {
        mParams.put(name, value);
    }

    /** The value set under the name, or 0. */
    public double getFloatVal(String name) {
        Object value = mParams.get(name);
        return value instanceof Double ? (Double) value : 0;
    }

    public void setBooleanVal(String name, boolean value) {
        mParams.put(name, value);
    }

    public void setFilterIntensity(float intensity) {
        mFilterIntensity = intensity;
    }

    /** The effect's place in its list, or -1 once it is removed. */
    public int getIndex() {
        return mOwner.indexOf(this);
    }
}
