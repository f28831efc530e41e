package com.veltatix.share;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the texts used before as completions of an input field, one line each.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {

    public AutoCompleteAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(items));
    }

    /**
     * Shows the given texts instead of the current ones.
     */
    public void repleceAllItem(List<String> items) {
        List<String> copy = new ArrayList<>(items);
        clear();
        addAll(copy);
        notifyDataSetChanged();
    }
}
