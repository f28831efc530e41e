/*
 * Holds the static model for the three rows of the account screen: coins, coupons and red-packet
 * income. The rows are created with zero values when the class loads. updateUserAccount fetches
 * the account totals and writes them into the rows in a fixed order, then notifies each row's
 * owner. Because ITEMS is a static list shared by all callers, every screen that reads it sees the
 * same row objects.
 */
package com.veltatix.user.account.viewModel;

import android.util.Log;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.util.AccessTokenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyAccountViewModel {
    /**
     * Must match the length of each array in createItemModel, or the static initializer goes out
     * of bounds.
     */
    private static final int COUNT = 3;
    public static final String MMFRAGMENT_URL = "yms://AccountActivity:MMFragment";
    /**
     * Both URLs are read from AppConfig once, when this class is first loaded.
     */
    public static final String COUPON_URL = AppConfig.getInstance().getCouponUrl();
    public static final String RED_BAG_URL = AppConfig.getInstance().getRedBagUrl();

    public interface ViewModelWatcher {
        void OnViewModelUpdate(ItemModel model);
    }

    public static class ItemModel {
        public int rcIcon;
        public String id;
        public String content;
        public String url;
        /**
         * Must be set on all three rows before an update succeeds, because the success callback
         * calls it without a null check.
         */
        public ViewModelWatcher owner;

        public ItemModel(int icon, String name, String content, String url) {
            this.rcIcon = icon;
            // id holds the display name passed in, not a separate key.
            this.id = name;
            this.content = content;
            this.url = url;
            Log.i("my-account", ">>>>>> new ItemModel [id: " + id + "],[rcIcon: " + rcIcon + "],[content: " + content + "],[url: " + url + "]");
        }

        @Override
        public String toString() {
            return id + ":" + content;
        }
    }

    public static class ReqUserAccountParam extends PublicTokenReq {
        /**
         * The token is read when the request object is created, so each call to updateUserAccount
         * sends the current token.
         */
        public String access_token = AccessTokenUtils.getInstance().getAccessToken();
    }

    public static class GetUserAccountResp extends PublicDataResp<GetUserAccountResp> implements Serializable {
        private int coins_count;// 美币数量
        private int coupon_size;// 可用的优惠劵数量
        private String red_amount;// 红包金额，单位元

        public int getCoins_count() {
            return coins_count;
        }

        public void setCoins_count(int coins_count) {
            this.coins_count = coins_count;
        }

        public int getCoupon_size() {
            return coupon_size;
        }

        public void setCoupon_size(int coupon_size) {
            this.coupon_size = coupon_size;
        }

        public String getRed_amount() {
            return red_amount;
        }

        public void setRed_amount(String red_amount) {
            this.red_amount = red_amount;
        }
    }

    /**
     * Rows in order: index 0 is coins, 1 is coupons and 2 is red packets. The success callback
     * relies on this order.
     */
    public static final List<ItemModel> ITEMS = new ArrayList<>();
    static {
        for (int i = 0; i < COUNT; i++) {
            ITEMS.add(createItemModel(i));
        }
    }

    private static ItemModel createItemModel(int position) {
        Log.i("my-account", ">>>>>> createItemModel [position: " + position + "]");
        int[] icons = {
                R.mipmap.medal_list_icon, 
                R.mipmap.coupons_list_icon, 
                R.mipmap.red_list_icon
        };
        String[] ids = { "美枚", "优惠券", "红包收益" };
        String[] units = { "美枚", "张", "元" };
        String[] urls = {
                MMFRAGMENT_URL, 
                COUPON_URL,
                RED_BAG_URL
        };
        // The starting content is "0" plus the unit, for example "0张" for the coupon row.
        return new ItemModel(icons[position], ids[position], "0"+units[position], urls[position]);
    }

    /**
     * On success with data, row 0 gets the coin count plus "美枚", row 1 gets the coupon count plus
     * "张", and row 2 gets the red-packet amount plus "元". For example, coins_count 12 gives
     * "12美枚". Null data or a failure leaves the rows unchanged; a failure is only logged.
     */
    public static void updateUserAccount() {
        final ReqUserAccountParam param = new ReqUserAccountParam();
        Log.i("my-account", ">>>>>> getHttpWithToken [url: /v2/user/account]," +
                "[user_id: " + param.user_id + "]");
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,
                "/v2/user/account",
                param, GetUserAccountResp.class,
                new IUICallBack<MyAccountViewModel.GetUserAccountResp>() {
                    @Override
                    public void onSuccessUIThread(MyAccountViewModel.GetUserAccountResp resp, int type) {
                        if (resp.data != null) {
                            Log.i("my-account", ">>>>>> onSuccessUIThread [type: " + type + "]" +
                                    ",[coins: " + resp.data.getCoins_count() + "]" +
                                    ",[coupon_size: " + resp.data.getCoupon_size() + "]" +
                                    ",[red_amount: " + resp.data.getRed_amount() + "]");
                            int pos = 0;
                            ItemModel model = ITEMS.get(pos);
                            model.content = String.valueOf(resp.data.getCoins_count()) + "美枚";
                            model.owner.OnViewModelUpdate(model);
                            pos++;
                            model = ITEMS.get(pos);
                            model.content = String.valueOf(resp.data.getCoupon_size()) + "张";
                            model.owner.OnViewModelUpdate(model);
                            pos++;
                            model = ITEMS.get(pos);
                            // red_amount is a string, already in yuan, and is shown exactly as
                            // received.
                            model.content = String.valueOf(resp.data.getRed_amount()) + "元";
                            model.owner.OnViewModelUpdate(model);
                        }
                    }
                    @Override
                    public void onFailUIThread(String errMsg, int type, int errNo) {
                        Log.i("my-account", ">>>>>> onFailUIThread [type: " + type + "]," +
                                "[errorMsg: " + errMsg + "]," +
                                "[ErrorNo: " + errNo + "]");
                    }
                });
    }

}
