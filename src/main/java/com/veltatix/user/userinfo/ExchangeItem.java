/*
 * One exchangeable good: id, name, price, the number owned and a show flag. Serializable lets it
 * be passed between screens.
 */
package com.veltatix.user.userinfo;

import java.io.Serializable;

/**
 * One good that vitality can be exchanged for; is_show 0 blocks the exchange.
 */
public class ExchangeItem implements Serializable {
    private int goods_id;
    private String goods_name;
    /**
     * An int price in the same unit as the balance it is weighed against; zero when absent.
     */
    private int goods_price;
    /**
     * Zero when absent, so a missing value reads as none owned.
     */
    private int own_number;
    /**
     * Defaults to zero when the reply omits it, which per the class note blocks the exchange.
     */
    private int is_show;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(int goods_price) {
        this.goods_price = goods_price;
    }

    public int getOwn_number() {
        return own_number;
    }

    public void setOwn_number(int own_number) {
        this.own_number = own_number;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }
}
