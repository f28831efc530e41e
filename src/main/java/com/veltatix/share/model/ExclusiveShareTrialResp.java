/*
 * Response of ExclusiveShareModel.getTrialShareCount, holding only trial_times, which is 0 until
 * set.
 */
package com.veltatix.share.model;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class ExclusiveShareTrialResp extends PublicDataResp<ExclusiveShareTrialResp> {
    private int trial_times;

    public void setTrial_times(int trial_times) {
        this.trial_times = trial_times;
    }

    public int getTrial_times() {
        return trial_times;
    }

}
