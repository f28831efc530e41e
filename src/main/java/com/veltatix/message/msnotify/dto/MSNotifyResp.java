package com.veltatix.message.msnotify.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

/**
 * One page of message entries plus the total page count that getMsNotify stores.
 */
public class MSNotifyResp extends PublicDataResp<MSNotifyResp> {
    public List<MSNotifyChildResp> list;
    public int page_count;
}
