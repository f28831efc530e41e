/*
 * Typed response whose data payload is a list of HotViewItem entries.
 */
package com.veltatix.home.hot;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class HotDataResp extends PublicDataResp<List<HotViewItem>> {

}
