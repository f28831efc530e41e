/*
 * Gift-list response: the PublicResp fields plus the list of GiftItem entries.
 */
package com.veltatix.gifts.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

public class GiftResp extends PublicResp {
    public List<GiftItem> list;
}
