/*
 * Query fields for the gift-list GET; command is fixed to getGiftList, and GiftModel.getGiftList
 * sets token and userId.
 */
package com.veltatix.gifts.model;

public class GiftReq {
    public String command = "getGiftList";
    public String token;
    public String userId;
}
