package com.meicam.sdk;

import java.util.List;

/**
 * Stand-in for the video engine's effect on the camera preview: a built-in effect by name, the
 * beauty effect, or one from an installed package by its id.
 */
public class NvsCaptureVideoFx extends NvsFx {

    private final String mBuiltinName;
    private final String mPackageId;

    NvsCaptureVideoFx(List<NvsCaptureVideoFx> owner, String builtinName, String packageId) {
        super(owner);
        mBuiltinName = builtinName;
        mPackageId = packageId;
    }

    public String getBuiltinCaptureVideoFxName() {
        return mBuiltinName;
    }
}
