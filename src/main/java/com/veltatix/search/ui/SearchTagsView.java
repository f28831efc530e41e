/*
 * Fills an ATagsView with one clickable view per non-empty string in a set, each inflated from
 * search_tagsview_layout, and reports clicks through SearchHistoryClickListener. setView clears
 * existing views first and inserts each new one at index 0, so the set's last string appears
 * first. The click handler reads historyClickListener at click time, not when the view is built. A
 * listener set after setView therefore still receives clicks, and clicks with no listener do
 * nothing.
 */
package com.veltatix.search.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.widget.ATagsView;

import java.util.Set;

public class SearchTagsView extends ATagsView<Set<String>> {
    public SearchTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lines = 2;
    }
    SearchHistoryClickListener historyClickListener;
    @Override
    public void setView(final Set<String> tags) {
        removeAllViews();
        View view;
        for (final String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                view = inflater.inflate(R.layout.search_tagsview_layout,null);
                ((TextView)view.findViewById(R.id.text)).setText(tag);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (historyClickListener != null) {
                            historyClickListener.historyClick(tag);
                        }
                    }
                });
                addView(view,0);
            }
        }
    }

    public void setHistoryClickListener(SearchHistoryClickListener historyClickListener) {
        this.historyClickListener = historyClickListener;
    }

    public interface SearchHistoryClickListener {
        void historyClick(String key);
    }
}
