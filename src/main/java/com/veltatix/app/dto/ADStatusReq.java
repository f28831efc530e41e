/*
 * Request parameters for an ad status query, built on PublicTokenBaseReq so any token fields it
 * carries go with these. It holds two int type codes and three strings (types, market, edition),
 * each with a plain getter and setter and no checks.
 */
package com.veltatix.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

public class ADStatusReq extends PublicTokenBaseReq {

    /**
     * Unset int fields stay 0 and unset strings stay null, so a caller must set every value the
     * query needs.
     */
    private int device_type;
    private int splash_type;
    private String types;
    private String market;
    private String edition;

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public int getSplash_type() {
        return splash_type;
    }

    public void setSplash_type(int splash_type) {
        this.splash_type = splash_type;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }
}
