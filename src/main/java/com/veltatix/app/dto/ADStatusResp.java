/*
 * Response whose data holds a list of SplashItemN entries plus two int codes, ad and type. Until
 * set, splashes is null rather than an empty list.
 */
package com.veltatix.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

/**
 * PublicDataResp is parameterized with this class itself.
 */
public class ADStatusResp extends PublicDataResp<ADStatusResp> {
    private List<SplashItemN> splashes;

    private int ad;
    private int type;

    public int getAd() {
        return ad;
    }

    public List<SplashItemN> getSplashes() {
        return splashes;
    }

    public void setSplashes(List<SplashItemN> splashes) {
        this.splashes = splashes;
    }

    public void setAd(int ad) {
        this.ad = ad;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
