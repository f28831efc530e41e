/*
 * Response data with three int codes: display_advertise, display_test_ad and splash_state. Each
 * has a plain getter and setter, and any code never set reads as 0.
 */
package com.veltatix.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class DisplayADResp extends PublicDataResp<DisplayADResp> {

    private int display_advertise;
    private int display_test_ad;
    private int splash_state;

    public int getSplash_state() {
        return splash_state;
    }

    public void setSplash_state(int splash_state) {
        this.splash_state = splash_state;
    }

    public int getDisplay_advertise() {
        return display_advertise;
    }

    public void setDisplay_advertise(int display_advertise) {
        this.display_advertise = display_advertise;
    }

    public int getDisplay_test_ad() {
        return display_test_ad;
    }

    public void setDisplay_test_ad(int display_test_ad) {
        this.display_test_ad = display_test_ad;
    }
}
