/*
 * Carries the editor application status and the monthly plan details returned by the cutter status
 * request. It extends PublicDataResp parameterised with itself, so MineModel reads errNo,
 * errString and data from one instance and hands the nested data object, also an EditorInfoResp,
 * to the callback. The fields are plain state with matching getters and setters, with no checks or
 * derived values.
 */
package ms.com.main.library.mine.mine.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class EditorInfoResp extends PublicDataResp<EditorInfoResp>
{
    private int status;//0	申请中	1	已提交申请	2	未申请	3	申请不通过	4	已是剪辑师
    private int asset_count;//用户已经购买的素材数量
    private String expire_time;//包月到期时间
    /**
     * A fractional day count, unlike the int day and number_day fields below; the three are stored
     * separately and nothing here converts between them.
     */
    private float remaining_day;//包月剩余天数	单位：天
    private int goods_id;//包月商品id
    /**
     * Read together with goods_value_unit: a value of 2 with unit 2 gives two months, while unit 0
     * marks an unlimited plan, for which this count gives no duration.
     */
    private int goods_value;//包月时长	整数（2个月即2）
    private int goods_value_unit;//包月时长单位	0.不限期 1.周 2.月 3.年 4.天
    private String goods_name;//包月商品名小写	如：30day
    private String goods_name_zh_cn;//包月商品名中文	如30天
    private float goods_price;//包月商品标准价
    private float goods_member_price;//会员专享价
    private int hd_upload_count;//剩余原片剪辑权益而数量	当前包月剩余原片剪辑数量
    private String reason;//驳回理由	申请成为剪辑师驳回时有此字段
    private int day;//剩余天数
    private int number_day;//到期天数
    /**
     * Only the raw int is stored; which of day or number_day drives the display is decided by the
     * code that reads it.
     */
    private int type;//权限类型(number_day 为true，展示 按时剩多少天 样式) day为true 展示才天数和按钮样式

    /**
     * Stays null unless set, which the field comment ties to a rejected application.
     */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAsset_count() {
        return asset_count;
    }

    public void setAsset_count(int asset_count) {
        this.asset_count = asset_count;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public float getRemaining_day() {
        return remaining_day;
    }

    public void setRemaining_day(float remaining_day) {
        this.remaining_day = remaining_day;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getGoods_value() {
        return goods_value;
    }

    public void setGoods_value(int goods_value) {
        this.goods_value = goods_value;
    }

    public int getGoods_value_unit() {
        return goods_value_unit;
    }

    public void setGoods_value_unit(int goods_value_unit) {
        this.goods_value_unit = goods_value_unit;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_name_zh_cn() {
        return goods_name_zh_cn;
    }

    public void setGoods_name_zh_cn(String goods_name_zh_cn) {
        this.goods_name_zh_cn = goods_name_zh_cn;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(float goods_price) {
        this.goods_price = goods_price;
    }

    public float getGoods_member_price() {
        return goods_member_price;
    }

    public void setGoods_member_price(float goods_member_price) {
        this.goods_member_price = goods_member_price;
    }

    public int getHd_upload_count() {
        return hd_upload_count;
    }

    public void setHd_upload_count(int hd_upload_count) {
        this.hd_upload_count = hd_upload_count;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getNumber_day() {
        return number_day;
    }

    public void setNumber_day(int number_day) {
        this.number_day = number_day;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
