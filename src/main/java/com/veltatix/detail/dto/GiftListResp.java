/*
 * Extends PublicResp with a public gift count and a list of GiftInfo records.
 */
package com.veltatix.detail.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.io.Serializable;
import java.util.List;

public class GiftListResp extends PublicResp implements Serializable
{
    /**
     * An int here, while VideoDetailResDTO keeps its own giftCount as a String.
     */
    public int giftCount;
    public List<GiftInfo> giftList;
}
