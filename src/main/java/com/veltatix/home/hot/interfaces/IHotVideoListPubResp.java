/*
 * Read-only display view of one hot list video: asset, author, praise count, description,
 * thumbnail and membership flags.
 */
package com.veltatix.home.hot.interfaces;

public interface IHotVideoListPubResp {
    public String getAssetId();
    public String getUserPhotoUrl();
    public int getPraiseNum();
    public String getVideoDesc();
    public String getUserName();
    public int getUserFlag();
    public String getThumbUrl();
    public boolean isMember();
    public boolean isVip();

}
