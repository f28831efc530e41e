/*
 * Shows hot search terms as a list of single-text rows and reports taps to an optional callback.
 * onCreate inflates each row and wraps it in MyViewHolder, which looks up the text view once.
 * onBind writes the term and installs a click listener that hands the tapped view and the term to
 * the callback set through setClickCallBack.
 */
package ms.com.main.library.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;

import ms.com.main.library.R;
import ms.com.main.library.mine.interfaces.IHotClickCallBack;

public class SearchHotAdapter extends BaseRecyclerHeaderAndFooterAdapter<String> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public SearchHotAdapter(Context c) {
        this.mContext = c;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Optional and read at click time, so setting it after rows are bound still takes effect; taps
     * do nothing while it is null.
     */
    private IHotClickCallBack clickCallBack;

    public void setClickCallBack(IHotClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.search_item_main_hot, parent, false);
        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int pos, String data) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.search_content_tv.setText(data);
        // A fresh listener is set on each bind so a recycled row reports the term it now shows,
        // not an earlier one.
        myHolder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallBack != null) {
                    clickCallBack.hotActivityClick(view, data);
                }
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView search_content_tv;
        public View root_view;

        public MyViewHolder(View root_view, int viewType) {
            super(root_view);
            this.root_view = root_view;
            this.search_content_tv = (TextView) root_view.findViewById(R.id.search_content_tv);
        }
    }
}
