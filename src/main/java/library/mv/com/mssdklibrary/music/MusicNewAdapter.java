/*
 * RecyclerView adapter that shows MusicItem rows through MusicItemView. The show-more flag is
 * fixed into each row view when it is created. The click callback, the local-from-video flag and
 * the play-icon flag are pushed again on every bind. Because of that, changes to those three reach
 * rows the next time they are bound, without new views being made. addData puts items at the top,
 * and setOnlyThree fixes the row count at three.
 */
package library.mv.com.mssdklibrary.music;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;

import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.view.IMusicClickCallBack;
import library.mv.com.mssdklibrary.music.view.MusicItemView;

public class MusicNewAdapter extends BaseRecyclerAdapter<MusicItem>{

    /**
     * When true, getItemCount returns 3 regardless of the list size.
     */
    private boolean isOnlyThree;
    /**
     * Read only in onCreate, unlike the flags applied in onBind.
     */
    private boolean isShowMore = true;
    private IMusicClickCallBack mIMusicClickCallBack;
    /**
     * Passed to each row view in onBind, so a change shows up once rows are bound again.
     */
    private boolean isLocalFromVideo;
    private boolean showPlayIcon = true;

    private Context mContext;

    public MusicNewAdapter(Context context){
        mContext = context;
    }

    public boolean isLocalFromVideo() {
        return isLocalFromVideo;
    }

    public void setLocalFromVideo(boolean localFromVideo) {
        isLocalFromVideo = localFromVideo;
    }

    public void setmIMusicClickCallBack(IMusicClickCallBack callBack){
        mIMusicClickCallBack = callBack;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    public void addData(MusicItem musicItem){
        if(musicItem != null) {
            // Index 0 puts the added item first. The whole list is then refreshed.
            mDatas.add(0, musicItem);
            notifyDataSetChanged();
        }
    }

    public void setOnlyThree(boolean flag){
        this.isOnlyThree = flag;
    }

    @Override
    public int getItemCount() {
        // With 8 items, 3 rows when the flag is set and 8 otherwise.
        return isOnlyThree ? 3 : mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(new MusicItemView(mContext, isShowMore));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, MusicItem data) {
        if(viewHolder instanceof ViewHolder){
            ViewHolder mViewHolder = (ViewHolder) viewHolder;
            mViewHolder.itemView.setmIMusicClickCallBack(mIMusicClickCallBack);
            // All three settings are applied before bindData, so the row view already has them
            // when it draws the item.
            mViewHolder.itemView.setLocalFromVideo(isLocalFromVideo);
            mViewHolder.itemView.showPlayIcon(showPlayIcon);
            mViewHolder.itemView.bindData(data);
        }
    }

    public void setShowPlayIcon(boolean showPlayIcon) {
        // Takes effect only on rows bound after this call. Call notifyDataSetChanged to update
        // rows already on screen.
        this.showPlayIcon = showPlayIcon;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        MusicItemView itemView;

        public ViewHolder(MusicItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

    }

}
