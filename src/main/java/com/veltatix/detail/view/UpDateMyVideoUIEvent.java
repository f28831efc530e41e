/*
 * Carries one asset id together with its collect, praise, comment and gift counts.
 */
package com.veltatix.detail.view;

public class UpDateMyVideoUIEvent {
    public String assetId;
    public int collectNum;
    public int praiseNum;
    public int commentNum;
    public int giftNum;
}
