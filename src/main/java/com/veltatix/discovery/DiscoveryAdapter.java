/*
 * Follow-list adapter for DiscoveryItem rows; all behaviour comes from AbstractFollowListAdapter.
 */
package com.veltatix.discovery;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.veltatix.follow.list.AbstractFollowListAdapter;

public class DiscoveryAdapter extends AbstractFollowListAdapter<DiscoveryItem> {

    public DiscoveryAdapter(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }
}
