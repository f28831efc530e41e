/*
 * Typed list response of ChannelItem entries, the result HotChannelModel requests.
 */
package com.veltatix.search.channel.model;

import com.veltatix.baselibrary.core.httpmodel.PublicListResp;

public class ChannelResp extends PublicListResp<ChannelItem> {
}
