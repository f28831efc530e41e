package com.meicam.sdk;

import java.util.List;

/**
 * Stand-in for the video engine's effect on a video clip: a built-in effect by name, or one from
 * an installed package, which has no built-in name.
 */
public class NvsVideoFx extends NvsFx {

    private final String mBuiltinName;

    NvsVideoFx(List<NvsVideoFx> owner, String builtinName) {
        super(owner);
        mBuiltinName = builtinName;
        if ("Transform 2D".equals(builtinName)) {
            // the effect starts at its natural size
            setFloatVal("Scale X", 1);
            setFloatVal("Scale Y", 1);
        }
    }

    public String getBuiltinVideoFxName() {
        return mBuiltinName;
    }
}
