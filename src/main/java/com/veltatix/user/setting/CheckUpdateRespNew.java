/*
 * Update-check reply that also serves as its own payload, with an int version and a force flag.
 */
package com.veltatix.user.setting;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * The same class serves as both the response wrapper and its own data payload.
 */
public class CheckUpdateRespNew extends PublicDataResp<CheckUpdateRespNew> {
    /**
     * Stays false when the reply omits it, so a missing flag never forces an update.
     */
    private boolean force_update;
    /**
     * An int, so it compares directly with the app's own version code; zero means it was absent.
     */
    private int version_code;

    public boolean isForce_update() {
        return force_update;
    }

    public void setForce_update(boolean force_update) {
        this.force_update = force_update;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }
}
