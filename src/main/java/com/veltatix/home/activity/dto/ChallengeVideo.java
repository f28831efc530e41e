/*
 * Serializable challenge video whose id serves as its IDetailReq asset id, alongside film and
 * thumbnail URLs.
 */
package com.veltatix.home.activity.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

public class ChallengeVideo implements Serializable,IDetailReq {
    public String id;
    public String filmUrl;
    public String thumbUrl;

    @Override
    public String getAssetId() {
        return id;
    }
}
