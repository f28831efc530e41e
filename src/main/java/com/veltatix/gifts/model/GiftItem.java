/*
 * Plain public fields for one gift entry, filled from the gift-list response.
 */
package com.veltatix.gifts.model;

public class GiftItem {
    public String id;
    public String giftName;
    public String giftImageUrl;
    public String giftNormalPrice;
    public String giftNameZhCN;
}
