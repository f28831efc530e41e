/*
 * Discovery response: the item list and a type, plus PublicResp's common fields.
 */
package com.veltatix.discovery;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

public class DiscoveryResp extends PublicResp {

    public List<DiscoveryItem> list;
    public int type;
}
