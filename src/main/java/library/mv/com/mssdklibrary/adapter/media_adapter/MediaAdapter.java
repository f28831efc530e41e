/*
 * Backs the main media list. It holds its own copy of the items, puts a tip row of file type 3 at
 * the head of non-empty data, and maps each item to a media, class, tip or title row. When the
 * hosting Context implements the media, title or class callback interfaces, it becomes that
 * callback. Every media holder gets the same HandlerThread Looper and the same shared map. The
 * values from setMaxNum, setMinTime and setSingleSelect are copied into holders when they are
 * created, so they must be set before the list is first laid out.
 */
package library.mv.com.mssdklibrary.adapter.media_adapter;

import android.content.Context;
import android.os.HandlerThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.Interface.IClassViewHolderClick;
import library.mv.com.mssdklibrary.Interface.IMediaViewHolderCallBack;
import library.mv.com.mssdklibrary.Interface.ITitleViewHolderCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public class MediaAdapter extends RecyclerView.Adapter {
    /**
     * Never null: setData replaces its contents in place, and getData returns this same list.
     */
    private List<MSMediaInfo> list = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;
    private List<MSMediaInfo> selectData;
    private Context context;
    private float minTime;
    private  HandlerThread mHandlerThread;
    private  Map<String, Boolean> map = new HashMap<>();
    private IMediaViewHolderCallBack mIMediaViewHolderCallBack;
    private ITitleViewHolderCallBack mITitleViewHolderCallBack;
    private IClassViewHolderClick mIClassViewHolderClick;
    private int maxNum;
    private boolean isSingleSelect;

    public MediaAdapter(Context context) {
        this.context = context;
        if (context instanceof IClassViewHolderClick) {
            this.mIClassViewHolderClick = (IClassViewHolderClick) context;
        }
        if (context instanceof IMediaViewHolderCallBack) {
            this.mIMediaViewHolderCallBack = (IMediaViewHolderCallBack) context;
        }
        if (context instanceof ITitleViewHolderCallBack) {
            this.mITitleViewHolderCallBack = (ITitleViewHolderCallBack) context;
        }

        mLayoutInflater = LayoutInflater.from(context);
        mHandlerThread = new HandlerThread("HandlerThread");
        mHandlerThread.start();
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setMinTime(float minTime) {
        this.minTime = minTime;
    }

    /**
     * The list must not be null, since addAll would throw; an empty list leaves the adapter empty
     * with no tip row.
     */
    public void setData(List<MSMediaInfo> list) {
        List<MSMediaInfo> dataList = new ArrayList<>();
        dataList.addAll(list);
        if (this.list != null && this.list.size() > 0) {
            if (this.list.get(0).getFileType() == 3) {
                this.list.remove(0);
            }
        }
        // Prepend a tip item (file type 3) when the data doesn't start with one
        if (dataList.size() > 0) {
            // For example, [title(-1), video(1)] becomes [tip(3), title(-1), video(1)], while data
            // whose first item is already type 3 is kept as it is.
            if (dataList.get(0).getFileType() != 3) {
                MSMediaInfo info = new MSMediaInfo();
                info.setFileType(3);
                dataList.add(0,info);
            }

        }
        // Cleared and refilled rather than reassigned, so a list reference obtained from getData
        // stays current.
        this.list.clear();
        this.list.addAll(dataList);
        notifyDataSetChanged();
    }

    public List<MSMediaInfo> getData() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View inflate;
        switch (viewType) {
            case 0:
            case 1:
                inflate = mLayoutInflater.inflate(R.layout.item_media_view, parent, false);
                holder = new MediaViewHolder(inflate, mIMediaViewHolderCallBack,mHandlerThread.getLooper(),map);
                ((MediaViewHolder) holder).setMinTime(minTime);
                ((MediaViewHolder) holder).setMaxNum(maxNum);
                ((MediaViewHolder) holder).setSingleSelect(isSingleSelect);
                // Stores the holder on its item view under guide_view, so code that has only the
                // view can get back to the holder; title rows are not tagged.
                holder.itemView.setTag(R.id.guide_view,holder);
                break;
            case 2:
                inflate = mLayoutInflater.inflate(R.layout.item_class_view, parent, false);
                holder = new ClassViewHolder(inflate, mIClassViewHolderClick);
                holder.itemView.setTag(R.id.guide_view,holder);
                break;
            case 3:
                inflate = mLayoutInflater.inflate(R.layout.item_tip_view, parent, false);
                holder = new TipViewHolder(inflate);
                holder.itemView.setTag(R.id.guide_view,holder);
                break;
            case -1:
                inflate = mLayoutInflater.inflate(R.layout.item_title_view, parent, false);
                holder = new TitleViewHolder(inflate, mITitleViewHolderCallBack);
                // With a maximum of one, select-all is hidden; maxNum is read at creation, so a
                // later change does not reach existing title rows.
                if (maxNum == 1)
                ((TitleViewHolder) holder).hideSelectAll();
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MediaAbstarctViewHolder) {
            MediaAbstarctViewHolder mediaAbstarctViewHolder = (MediaAbstarctViewHolder) holder;
            mediaAbstarctViewHolder.bindData(list.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (list != null && list.size() > position) {
            MSMediaInfo msMediaInfo = list.get(position);
            // A non-empty nested list forces the class row (2); otherwise the file type picks the
            // row, and positions past the end fall back to 0.
            if (msMediaInfo.getList() != null && msMediaInfo.getList().size() > 0) {
                return 2;
            }else {
                return msMediaInfo.getFileType();
            }
        }
        return 0;
    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Quits the thread whose Looper every media holder received; pending messages on it are
     * discarded.
     */
    public void onDestory(){
        if(mHandlerThread != null)
            mHandlerThread.quit();
    }

    public void setSingleSelect(boolean singleSelect) {
        isSingleSelect = singleSelect;
    }
}
