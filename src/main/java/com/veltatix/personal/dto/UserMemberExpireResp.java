/*
 * Response of the member expiry prompt, serving as its own payload: prompt_type, member_type, a
 * text content and an optional Coupon. Coupon is nested and Serializable too, because serializing
 * the response also serializes the coupon, which would otherwise fail with
 * NotSerializableException.
 */
package com.veltatix.personal.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import java.io.Serializable;
import java.util.List;

/**
 * 会员到期提示（/v1/member/prompt）；prompt_type 为 1 且有优惠券时弹窗。
 */
public class UserMemberExpireResp extends PublicDataResp<UserMemberExpireResp> implements Serializable {
    private int prompt_type;
    private int member_type;
    private String content;
    /**
     * May be null; check it before reading any coupon field.
     */
    private Coupon coupon;

    public int getPrompt_type() {
        return prompt_type;
    }

    public void setPrompt_type(int prompt_type) {
        this.prompt_type = prompt_type;
    }

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    /**
     * 会员优惠券：id、金额、标题和说明。
     */
    public static class Coupon implements Serializable {
        private int id;
        /**
         * Kept as a String, so the amount is never parsed or rounded here.
         */
        private String amount;
        private String title;
        /**
         * A list of strings, unlike the outer content, which is a single String; the two share
         * only a name.
         */
        private List<String> content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getContent() {
            return content;
        }

        public void setContent(List<String> content) {
            this.content = content;
        }
    }
}
