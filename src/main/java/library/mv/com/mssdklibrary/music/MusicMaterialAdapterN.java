/*
 * RecyclerView adapter that shows MusicItem rows through MusicItemNewViewN. It has no dark-style
 * option, so the only flag passed when a row view is created is show-more. The click callback is
 * applied again on every bind. addData puts items at the top, and setOnlyThree fixes the row count
 * at three.
 */
package library.mv.com.mssdklibrary.music;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;

import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.view.IMusicClickCallBack;
import library.mv.com.mssdklibrary.music.view.MusicItemNewViewN;

public class MusicMaterialAdapterN extends BaseRecyclerAdapter<MusicItem>{

    /**
     * When true, getItemCount returns 3 whatever the list size.
     */
    private boolean isOnlyThree;
    /**
     * Passed to MusicItemNewViewN only in onCreate, so later changes reach only newly created
     * rows.
     */
    private boolean isShowMore = true;
    private IMusicClickCallBack mIMusicClickCallBack;
    private Context mContext;

    public MusicMaterialAdapterN(Context context){
        mContext = context;
    }

    public void setmIMusicClickCallBack(IMusicClickCallBack callBack){
        mIMusicClickCallBack = callBack;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    public void addData(MusicItem musicItem){
        if(musicItem != null) {
            // Index 0 makes the added item the first row. notifyDataSetChanged then redraws every
            // row.
            mDatas.add(0, musicItem);
            notifyDataSetChanged();
        }
    }

    public void setOnlyThree(boolean flag){
        this.isOnlyThree = flag;
    }

    @Override
    public int getItemCount() {
        // With 6 items, 3 rows when the flag is set and 6 otherwise.
        return isOnlyThree ? 3 : mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(new MusicItemNewViewN(mContext, isShowMore));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, MusicItem data) {
        if(viewHolder instanceof ViewHolder){
            ViewHolder mViewHolder = (ViewHolder) viewHolder;
            // Set again on each bind because row views are recycled across items.
            mViewHolder.itemView.setmIMusicClickCallBack(mIMusicClickCallBack);
            mViewHolder.itemView.bindData(data);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        MusicItemNewViewN itemView;

        public ViewHolder(MusicItemNewViewN itemView) {
            super(itemView);
            this.itemView = itemView;
        }

    }

}
