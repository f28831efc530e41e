/*
 * Body of the tip POST sent by GiftModel.sendGift; it adds asset, source type, goods and receiver
 * ids to PublicTokenReq.
 */
package com.veltatix.gifts.model;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class SendGiftReq extends PublicTokenReq {
    public String asset_id;
    public int from_type;
    public String goods_id;
    public String receive_user_id;
}
