/*
 * Feeds a RecyclerView from a list of MSMediaInfo and picks a row per item: media rows for file
 * types 0 and 1, a class row for items with a non-empty nested list, and a title row for type -1.
 * The adapter owns one started HandlerThread. Its Looper, one shared map and the click listener go
 * to every media holder it creates. Centre type, PinP flag and click listener are read only when a
 * holder is created, so their setters must run before rows are laid out. onDestory quits the
 * thread.
 */
package library.mv.com.mssdklibrary.adapter.media_adapter;

import android.content.Context;
import android.os.HandlerThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.Interface.IClassViewHolderClick;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public class ExtraMediaAdapter extends RecyclerView.Adapter {

    private List<MSMediaInfo> list;
    private final LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Started in the constructor and quit in onDestory; only its Looper leaves the adapter.
     */
    private HandlerThread mHandlerThread;
    MediaClickListener clickListener;
    /**
     * One instance shared by every media holder created here, so entries do not belong to any
     * single holder.
     */
    private Map<String, Boolean> map = new HashMap<>();
    private IClassViewHolderClick mIClassViewHolderClick;
    private int centerType;

    boolean isPinP = false;

    public interface MediaClickListener {
        void ShortClickListener(MSMediaInfo data);

        void LongClickListener(MSMediaInfo data);
    }

    public ExtraMediaAdapter(Context context) {
        this.context = context;
        if (context instanceof IClassViewHolderClick) {
            this.mIClassViewHolderClick = (IClassViewHolderClick) context;
        }
        mLayoutInflater = LayoutInflater.from(context);
        mHandlerThread = new HandlerThread("HandlerThread");
        mHandlerThread.start();
    }

    public void setData(List<MSMediaInfo> list) {
        // Stores the caller's list itself, so later changes to that list show only after another
        // notify call.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setCenterType(int centerType) {
        this.centerType = centerType;
    }

    public void setPinP(boolean pinP) {
        isPinP = pinP;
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
                inflate = mLayoutInflater.inflate(R.layout.item_extra_media_view, parent, false);
                holder = new ExtraMediaViewHolder(inflate, clickListener, mHandlerThread.getLooper(), map, centerType, isPinP);
                break;
            case 2:
                inflate = mLayoutInflater.inflate(R.layout.item_class_view, parent, false);
                holder = new ClassViewHolder(inflate, mIClassViewHolderClick);
                break;
            case -1:
                inflate = mLayoutInflater.inflate(R.layout.item_title_view, parent, false);
                holder = new ExtraTitleViewHolder(inflate, null);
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
            // A non-empty nested list wins over the file type, so such an item maps to 2 even if
            // its own type is 0 or 1; out-of-range positions map to 0.
            if (msMediaInfo.getList() != null && msMediaInfo.getList().size() > 0) {
                return 2;
            } else {
                return msMediaInfo.getFileType();
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void onDestory() {
        if (mHandlerThread != null)
            mHandlerThread.quit();
    }

    public void setClickListener(MediaClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
