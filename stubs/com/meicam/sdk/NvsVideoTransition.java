package com.meicam.sdk;

/**
 * Stand-in for the video engine's transition between two clips of a video track: a built-in one
 * by name or one from an installed package by its id.
 */
public class NvsVideoTransition {

    private static final int VIDEO_TRANSITION_TYPE_BUILTIN = 0;
    private static final int VIDEO_TRANSITION_TYPE_PACKAGE = 1;

    private final String mBuiltinName;
    private final String mPackageId;

    NvsVideoTransition(String builtinName, String packageId) {
        mBuiltinName = builtinName;
        mPackageId = packageId;
    }

    public int getVideoTransitionType() {
        return mPackageId != null ? VIDEO_TRANSITION_TYPE_PACKAGE : VIDEO_TRANSITION_TYPE_BUILTIN;
    }

    public String getBuiltinVideoTransitionName() {
        return mBuiltinName;
    }

    public String getVideoTransitionPackageId() {
        return mPackageId;
    }
}
