/*
 * Holds a user's wallet figures: a float money balance plus integer counters for coins, credits,
 * watermark removals, high-quality uploads and two hot-related counts, with an optional coupon.
 * The class extends PublicDataResp with itself as the type argument, so one class serves as both
 * the response envelope and its payload. MarkModel.getUserWallet checks the envelope's errNo and
 * passes its data member to the listener. Each field has a plain getter and setter.
 */
package library.mv.com.mssdklibrary.mark;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.io.Serializable;

public class GetUserWalletResp extends PublicDataResp<GetUserWalletResp> implements Serializable {
    /**
     * Kept as a float, unlike the integer counters, so fractional amounts are held, with float
     * rounding.
     */
    private float balance; // 真实货币流通账户余额
    private int coins_count;  //	虚拟货币流通账户余额
    private int credits_count; //	用户积分
    /**
     * Stays null when the response carries no coupon, so callers must check it before use.
     */
    private CouponItem coupon; //用户当前生效（最优先）的一张优惠券；无返回则表明没有可用优惠券
    private int watermark_count; // 去水印次数
    private int hd_upload_count; // 高级上传数量
    private int hot_privilege_count;
    private int day_hot_count;

    public int getDay_hot_count() {
        return day_hot_count;
    }

    public void setDay_hot_count(int day_hot_count) {
        this.day_hot_count = day_hot_count;
    }

    public int getHot_privilege_count() {
        return hot_privilege_count;
    }

    public void setHot_privilege_count(int hot_privilege_count) {
        this.hot_privilege_count = hot_privilege_count;
    }

    public CouponItem getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponItem coupon) {
        this.coupon = coupon;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getCoins_count() {
        return coins_count;
    }

    public void setCoins_count(int coins_count) {
        this.coins_count = coins_count;
    }

    public int getCredits_count() {
        return credits_count;
    }

    public void setCredits_count(int credits_count) {
        this.credits_count = credits_count;
    }

    public int getWatermark_count() {
        return watermark_count;
    }

    public void setWatermark_count(int watermark_count) {
        this.watermark_count = watermark_count;
    }

    public int getHd_upload_count() {
        return hd_upload_count;
    }

    public void setHd_upload_count(int hd_upload_count) {
        this.hd_upload_count = hd_upload_count;
    }
}
