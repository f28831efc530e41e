package com.meicam.sdk;

import java.util.List;

/**
 * Stand-in for the video engine's built-in effect on an audio clip.
 */
public class NvsAudioFx extends NvsFx {

    final String mName;

    NvsAudioFx(List<NvsAudioFx> owner, String name) {
        super(owner);
        mName = name;
    }
}
