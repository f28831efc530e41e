/*
 * Tag strip for channel entries: setView rebuilds one inflated text view per channel and forwards
 * clicks to an optional listener.
 */
package ms.com.main.library.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.veltatix.search.model.SearchMainHeaderResp;
import com.veltatix.widget.ATagsView;

import java.util.Set;

import ms.com.main.library.R;

public class RecommendChannelTagsView extends ATagsView <Set<SearchMainHeaderResp.ChannelDTO>>{
    SearchHistoryClickListener historyClickListener;
    public void setHistoryClickListener(SearchHistoryClickListener historyClickListener) {
        this.historyClickListener = historyClickListener;
    }
    public interface SearchHistoryClickListener{
        /**
         * 点击历史记录
         */
        void  historyClick(SearchMainHeaderResp.ChannelDTO tag);
    }
    public RecommendChannelTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void setView(Set<SearchMainHeaderResp.ChannelDTO> data) {
        removeAllViews();
        for (SearchMainHeaderResp.ChannelDTO tag : data) {
            if (tag == null) {
                continue;
            }
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied before addView.
            View view = inflater.inflate(R.layout.search_channel_tagsview_layout, null);
            TextView tagTextView = (TextView) view.findViewById(R.id.text);
            tagTextView.setText(tag.name);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setView still receives
                    // clicks.
                    if (historyClickListener != null)
                        historyClickListener.historyClick(tag);
                }
            });
            addView(view);


        }
    }
}
