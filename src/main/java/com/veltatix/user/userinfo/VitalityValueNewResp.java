/*
 * Response holding a balance summary: a total balance, tradable credits, the same day's credits,
 * two counts of items not yet cashed out, and a list of goods that can be exchanged. Each field is
 * private with a plain getter and setter. The class extends PublicDataResp with its own type as
 * the parameter and is Serializable. No value is computed or checked here.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.io.Serializable;
import java.util.List;

public class VitalityValueNewResp extends PublicDataResp<VitalityValueNewResp> implements Serializable {

    /**
     * Held as a String while the counts below are ints; this class does no parsing.
     */
    private String balance;//总-价值
    private int credits_count;//总-可交易
    private int same_day_credits;
    private int watermark_count;//未体现水印
    private int hs_upload_count;//未体现上传
    private List<ExchangeItem> goods;//兑现商品
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getCredits_count() {
        return credits_count;
    }

    public void setCredits_count(int credits_count) {
        this.credits_count = credits_count;
    }

    public int getSame_day_credits() {
        return same_day_credits;
    }

    public void setSame_day_credits(int same_day_credits) {
        this.same_day_credits = same_day_credits;
    }

    public int getWatermark_count() {
        return watermark_count;
    }

    public void setWatermark_count(int watermark_count) {
        this.watermark_count = watermark_count;
    }

    public int getHs_upload_count() {
        return hs_upload_count;
    }

    public void setHs_upload_count(int hs_upload_count) {
        this.hs_upload_count = hs_upload_count;
    }

    public List<ExchangeItem> getGoods() {
        return goods;
    }

    public void setGoods(List<ExchangeItem> goods) {
        this.goods = goods;
    }
}
