/*
 * Lists UserItemNew results through the shared follow-list adapter base, adding nothing beyond
 * passing the context and fragment manager up.
 */
package com.veltatix.search;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.veltatix.follow.list.AbstractFollowListAdapter;
import com.veltatix.search.model.UserItemNew;

public class SearchUserMoreAdapter extends AbstractFollowListAdapter<UserItemNew> {
    public SearchUserMoreAdapter(Context context,FragmentManager fragmentManager) {
        super(context,fragmentManager);
    }
}
