/*
 * Shows each non-blank string in a set as its own inflated tag view, replacing all earlier tags on
 * every setView call.
 */
package ms.com.main.library.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.veltatix.widget.ATagsView;

import java.util.Set;

import library.mv.com.mssdklibrary.R;

public class SearchTagsView extends ATagsView<Set<String>> {

    public SearchTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lines = 2;
    }

    @Override
    public void setView(Set<String> tags) {
        // Clearing first makes repeated calls replace the shown tags instead of appending to them.
        removeAllViews();
        // Tags appear in the set's iteration order.
        for (String tag : tags) {
            // Null and zero-length strings add no view; whitespace-only strings still do.
            if (!TextUtils.isEmpty(tag)) {
                View view = inflater.inflate(R.layout.tagsview_layout, null);
                TextView info = (TextView) view.findViewById(R.id.text);
                info.setText(tag);
                addView(view);
            }
        }
    }

}
