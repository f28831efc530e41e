/*
 * Shows the chosen video clips as a grid of thumbnails with a delete button on each, followed by
 * one trailing "add" tile. setData copies the caller's list into mData, keeps a reference to the
 * caller's list in list, and appends a sentinel item whose id is ADD_VIEW to produce the add tile.
 * Drag moves reorder only list; the no-argument onItemMove then rebuilds mData from it. Every
 * refresh goes through helpers that defer notification while the attached RecyclerView is
 * computing layout, so setRecyclerView should be called before data changes.
 */
package library.mv.com.flicker.videocut;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.ExtraEditActivity;
import library.mv.com.mssdklibrary.ExtraMediaActivity;
import library.mv.com.mssdklibrary.Interface.IMediaViewHolderCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public class FastCutVSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIDEO_VIEW = 1;
    /**
     * Used both as a view type and as the _id of the sentinel item; getItemViewType relies on no
     * real clip having this id.
     */
    private static final int ADD_VIEW = -1;
    /**
     * The caller's own list, not a copy, so deletes and moves here also change the caller's
     * collection.
     */
    private List<MSMediaInfo> list;
    private LayoutInflater mLayoutInflater;
    private Context context;
    private RecyclerView mRecyclerView;
    private IMediaViewHolderCallBack callBack;


    public void setCallBack(IMediaViewHolderCallBack callBack) {
        this.callBack = callBack;
    }

    public FastCutVSelectAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        mData = new ArrayList<>();
    }


    /**
     * Display list: the contents of list plus the add sentinel at the end, so its size is always
     * one more than list's after setData or onItemMove().
     */
    private List<MSMediaInfo> mData;

    public void setData(List<MSMediaInfo> data) {
        // A null argument is ignored and the current contents stay.
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            this.list = data;
            MSMediaInfo model = new MSMediaInfo();
            model.set_id(ADD_VIEW);
            mData.add(model);
            customNotifyDataChanged();
        }
    }

    private void customNotifyDataChanged() {
        // RecyclerView throws if notified during a layout pass, so in that case the refresh is
        // posted to run after it; without an attached view it notifies directly.
        if (mRecyclerView != null) {
            if (mRecyclerView.isComputingLayout()) {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
                return;
            }
        }
        notifyDataSetChanged();
    }

    private void customNotifyItemMoved(final int fromPosition, final int toPosition) {
        if (mRecyclerView != null) {
            if (mRecyclerView.isComputingLayout()) {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemMoved(fromPosition, toPosition);
                    }
                });
                return;
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }


    public List<MSMediaInfo> getData() {
        return mData;
    }


    @Override
    public int getItemViewType(int position) {
        // Example: with two clips mData is [clip, clip, sentinel], so positions 0 and 1 are
        // VIDEO_VIEW and position 2 is ADD_VIEW.
        if (getData().get(position).get_id() == ADD_VIEW) {
            return ADD_VIEW;
        } else {
            return VIDEO_VIEW;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ADD_VIEW:
                return new AddHolder(mLayoutInflater.inflate(R.layout.item_image_add, parent, false));
            case VIDEO_VIEW:
                return new ViewHolder(mLayoutInflater.inflate(R.layout.item_video_select, parent, false));
            default:
                // Unreachable as long as getItemViewType only returns the two types above.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        final MSMediaInfo info = mData.get(position);
        switch (viewType) {
            case ADD_VIEW:
                AddHolder createHolder = (AddHolder) holder;
                createHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ExtraMediaActivity.startExtraMediaActivity(context, 4);
                    }
                });
                break;
            case VIDEO_VIEW:
                final ViewHolder imageHolder = (ViewHolder) holder;
                // The thumbnail time is startPosition × duration × 10, cast to long; e.g.
                // startPosition 0.5 with duration 2000 gives 10000.
                ImageUtils.getInstance().getAsynVideoBitmapNew(info.getFilePath(), (long) (info.getStartPosition() * info.getDuration() * 10), DensityUtils.dp2px(context, 2), imageHolder.iv_image_icon);

                imageHolder.iv_image_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item is removed from both the caller's list and mData at the same
                        // index, which keeps them aligned because the sentinel is last; the full
                        // refresh then rebinds every row so later rows capture their new
                        // positions.
                        list.remove(position);
                        mData.remove(position);
                        customNotifyDataChanged();
                        // The callback runs after removal, so the listener sees the already
                        // shortened list.
                        if (callBack != null) {
                            callBack.callBack(info);
                        }
                    }
                });
                imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<MSMediaInfo> mediaList = new ArrayList<>();
                        info.setPlayInReverse(false);
                        info.setSelect(true);
                        mediaList.add(info);
                        // Opens the editor for this single clip, passing its trim range and its
                        // grid position so the edited clip can be put back at the same index.
                        ExtraEditActivity.startEditActivity(context, mediaList, ExtraMediaActivity.getVideoType(info)
                                , info.getStartPosition(), info.getEndPosition(), 4, position);
                    }
                });

                break;
            default:
                break;
        }
    }


    @Override
    public int getItemCount() {
        // mData is created in the constructor, so the null branch only matters if that changes.
        return mData == null ? 0 : mData.size();
    }

    public void onItemMove(int fromPosition, int toPosition) {
        // A negative index, such as RecyclerView's NO_POSITION of -1, is ignored.
        if (fromPosition < 0) return;
        MSMediaInfo info = list.get(fromPosition);
        list.remove(fromPosition);
        // Only list is reordered; mData and the bound positions stay stale until onItemMove()
        // runs.
        list.add(toPosition,info);
        customNotifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Rebuilds the display list from the reordered source list and re-adds the sentinel, for use
     * after a drag ends.
     */
    public void onItemMove() {
        mData.clear();
        mData.addAll(list);
        MSMediaInfo model = new MSMediaInfo();
        model.set_id(ADD_VIEW);
        mData.add(model);
        customNotifyDataChanged();
    }

    public void onDestory() {
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image_del, iv_image_icon;
        public ViewHolder(View view) {
            super(view);

            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Tiles fill a quarter of the screen width after subtracting 33dp; e.g. a 1080px
            // screen at density 3 gives (1080 − 99) / 4 = 245px wide and 245 + 15 = 260px high.
            params.width = (DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext()) - DensityUtils.dp2px(AppConfig.getInstance().getContext(), 33f)) / 4;
            params.height = params.width + DensityUtils.dp2px(AppConfig.getInstance().getContext(), 5f);
            view.setLayoutParams(params);
            iv_image_icon = view.findViewById(R.id.iv_image_icon);
            iv_image_del = view.findViewById(R.id.iv_image_del);
        }
    }

    public static class AddHolder extends RecyclerView.ViewHolder {
        public AddHolder(View view) {
            super(view);
            // Uses the same size formula as the video tile so the add tile lines up in the
            // four-column grid.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int diff = (DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext()) - DensityUtils.dp2px(AppConfig.getInstance().getContext(), 33f)) / 4;
            params.width = (DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext()) - DensityUtils.dp2px(AppConfig.getInstance().getContext(), 33f)) / 4;
            params.height = params.width + DensityUtils.dp2px(AppConfig.getInstance().getContext(), 5f);
            view.setLayoutParams(params);
        }
    }

}
