/*
 * Binds a list of EditorItem data to rows in a RecyclerView. The base adapter calls onCreate and
 * onBind. Every row is a freshly made EditorItemView as wide as the list and as tall as its
 * content, and binding hands the whole item to that view.
 */
package ms.com.main.library.mine.editor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;

import ms.com.main.library.mine.editor.dto.EditorItem;
import ms.com.main.library.mine.editor.dto.EditorItemView;

/**
 * 描述：剪辑师列表adapter，每行一个 EditorItemView
 */
public class EditorAdapter extends BaseRecyclerAdapter<EditorItem> {
    private Context mContext;

    public EditorAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Each holder gets its own view; viewType is ignored, since every row looks the same.
        EditorItemView itemView = new EditorItemView(mContext);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, EditorItem data) {
        // The instanceof check guards the cast, in case the base adapter hands in a holder of
        // another type.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).itemView.bindData(data);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field hides the base class's itemView and keeps the row already cast, so onBind can
         * call bindData directly.
         */
        private EditorItemView itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = (EditorItemView) itemView;
        }
    }
}
