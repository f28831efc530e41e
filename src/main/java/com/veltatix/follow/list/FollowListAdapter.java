/*
 * Specialises AbstractFollowListAdapter to FollowItem. It adds nothing beyond fixing the item
 * type.
 */
package com.veltatix.follow.list;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.veltatix.follow.list.model.FollowItem;

/**
 * 关注的列表适配器
 */
public class FollowListAdapter extends AbstractFollowListAdapter<FollowItem> {
    public FollowListAdapter(Context context, FragmentManager manager) {
        super(context, manager);
    }
}
