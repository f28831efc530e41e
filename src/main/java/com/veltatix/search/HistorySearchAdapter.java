package com.veltatix.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.widget.AlphaImageView;

/**
 * Lists search history keys in a grid, with each row showing a key and a delete button. Each
 * delete button carries its row's key as a tag. One shared listener reads that tag and asks the
 * owning SearChDefultFragment to remove the key, which saves the list and redraws it.
 */
public class HistorySearchAdapter extends MSBaseAdapter<String> {
    private SearChDefultFragment activity;

    public HistorySearchAdapter(Context context) {
        super(context);
        this.setLayoutId(R.layout.search_history_item);
        this.setHolderClass(Holder.class);
    }

    public void setActivity(SearChDefultFragment activity) {
        this.activity = activity;
    }

    @Override
    public void bindData(Object holder, int position) {
        super.bindData(holder, position);
        Holder impl = (Holder) holder;
        // The tag tells the single shared listener which key its button belongs to, so no per-row
        // listener is needed.
        impl.delete.setOnClickListener(deleteClickListener);
        //把数据存在tag里
        impl.delete.setTag(getItem(position));
        impl.content.setText(getItem(position));
        impl.content.setTag(getItem(position));
    }

    public static class Holder {
        AlphaImageView delete;
        TextView content;
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = (String) v.getTag();
            // If setActivity was never called, a delete tap does nothing.
            if (activity != null) {
                activity.removeSearchKey(content);
            }
        }
    };
}
