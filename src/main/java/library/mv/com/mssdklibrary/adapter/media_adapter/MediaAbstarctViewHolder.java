/*
 * Common base for the media list holders, so both adapters can bind any row by handing it the
 * MSMediaInfo at its position.
 */
package library.mv.com.mssdklibrary.adapter.media_adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public abstract class MediaAbstarctViewHolder extends RecyclerView.ViewHolder {
    public MediaAbstarctViewHolder(View itemView) {
        super(itemView);
    }
    /**
     * 绑定数据
     */
    protected abstract void bindData(MSMediaInfo mediaInfo);
}
