/*
 * Holds the watermark-removal offer returned by the server: the goods id and name, the price in
 * coins, member coins and credits, and flags saying whether coins or credits may be used to buy
 * it. RemoveMarkDialog reads only the id, the coin and credit amounts, and the two flags. The type
 * extends PublicDataResp parameterised with itself, and it is Serializable.
 */
package library.mv.com.mssdklibrary.publish;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.io.Serializable;

public class RemoveMarkResp extends PublicDataResp<RemoveMarkResp>  implements Serializable {

    /**
     * goods_coins : 售价
     * goods_member_coins : 会员价
     * goods_credits : 积分
     * coins_buy : 是否可用充值币购买  0-否 1-是
     * credits_buy : 是否可用积分购买    0-否 1-是
     * is_member : 是否是会员
     */

    private int goods_id;
    /**
     * Coin amount shown as text on the dialog's coins panel.
     */
    private int goods_coins;
    private int goods_member_coins;
    /**
     * Credit amount shown as text on the dialog's credits panel.
     */
    private int goods_credits;
    private double goods_price;
    /**
     * The dialog compares this with 1; any other value, including the default 0, counts as not
     * purchasable with coins.
     */
    private int coins_buy;
    /**
     * Same rule as coins_buy: only 1 allows the credits exchange, and anything else dims the
     * credits panel and blocks selecting it.
     */
    private int credits_buy;
    private int is_member;
    private String goods_name;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getGoods_coins() {
        return goods_coins;
    }

    public void setGoods_coins(int goods_coins) {
        this.goods_coins = goods_coins;
    }

    public int getGoods_member_coins() {
        return goods_member_coins;
    }

    public void setGoods_member_coins(int goods_member_coins) {
        this.goods_member_coins = goods_member_coins;
    }

    public int getGoods_credits() {
        return goods_credits;
    }

    public void setGoods_credits(int goods_credits) {
        this.goods_credits = goods_credits;
    }

    public int getCoins_buy() {
        return coins_buy;
    }

    public void setCoins_buy(int coins_buy) {
        this.coins_buy = coins_buy;
    }

    public int getCredits_buy() {
        return credits_buy;
    }

    public void setCredits_buy(int credits_buy) {
        this.credits_buy = credits_buy;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }
}
