/*
 * Serializable coupon entry holding an int id and an amount kept as a String, with no parsing or
 * checks.
 */
package library.mv.com.mssdklibrary.mark;

import java.io.Serializable;

/**
 * 优惠券
 */
public class CouponItem implements Serializable {
    private int id;
    private String amount;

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
}
