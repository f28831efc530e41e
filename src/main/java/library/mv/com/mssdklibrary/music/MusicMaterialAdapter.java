/*
 * RecyclerView adapter that shows MusicItem rows through MusicItemNewView. The show-more and
 * dark-style flags are passed to each row view when it is created, while the click callback is
 * applied again on every bind. addData puts new items at the top. setOnlyThree fixes the reported
 * row count at three.
 */
package library.mv.com.mssdklibrary.music;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;

import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.view.IMusicClickCallBack;
import library.mv.com.mssdklibrary.music.view.MusicItemNewView;

public class MusicMaterialAdapter extends BaseRecyclerAdapter<MusicItem>{

    /**
     * When true, getItemCount returns 3 no matter how many items are held.
     */
    private boolean isOnlyThree;
    /**
     * Read only in onCreate, so a change affects row views built afterwards and not ones already
     * made.
     */
    private boolean isShowMore = true;
    private IMusicClickCallBack mIMusicClickCallBack;
    private Context mContext;
    /**
     * Same rule as isShowMore: it is fixed into each row view when that view is created.
     */
    private boolean isBlack = false;

    public MusicMaterialAdapter(Context context){
        mContext = context;
    }

    public void setBlack(boolean black) {
        isBlack = black;
    }

    public void setmIMusicClickCallBack(IMusicClickCallBack callBack){
        mIMusicClickCallBack = callBack;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    public void addData(MusicItem musicItem){
        if(musicItem != null) {
            // Index 0 puts the newest item first. The whole list is then redrawn, not just the new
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
        // With 10 items, 3 rows when the flag is set and 10 otherwise.
        return isOnlyThree ? 3 : mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(new MusicItemNewView(mContext, isShowMore, isBlack));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, MusicItem data) {
        if(viewHolder instanceof ViewHolder){
            ViewHolder mViewHolder = (ViewHolder) viewHolder;
            // Set on every bind because the holder's row view is reused for different items.
            mViewHolder.itemView.setmIMusicClickCallBack(mIMusicClickCallBack);
            mViewHolder.itemView.bindData(data);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        MusicItemNewView itemView;

        public ViewHolder(MusicItemNewView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

    }

}
