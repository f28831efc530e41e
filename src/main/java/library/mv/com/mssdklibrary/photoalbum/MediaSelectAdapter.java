/*
 * Shows a horizontal strip of selected media thumbnails, each a fifth of the screen width, where a
 * tap on an item's delete icon clears that item's selection and updates a count on its parent
 * through `getParentInfo()`. The result goes to the `IMediaViewHolderCallBack`. The list is set
 * with `setData` and reordered in place by `onItemMove`, and the two-argument overload notifies
 * the view. The three-argument overload then hands the whole list to an `IImageMoveCallBack`. The
 * constructor starts a `HandlerThread` that only `onDestory` stops, so owners should call it when
 * done.
 */
package library.mv.com.mssdklibrary.photoalbum;

import android.content.Context;
import android.os.HandlerThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.widget.CommonDialog;

import java.util.List;

import library.mv.com.mssdklibrary.Interface.IMediaViewHolderCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public class MediaSelectAdapter extends RecyclerView.Adapter<MediaSelectAdapter.ViewHolder> {

    private Context context;
    private List<MSMediaInfo> list;
    private LayoutInflater mLayoutInflater;
    private HandlerThread mHandlerThread;
    private IImageMoveCallBack imageMove;
    private IMediaViewHolderCallBack callBack;
    private CommonDialog delDialog;
    /**
     * Last item acted on, shared by the bind-time delete listener and the dialog's confirm button.
     */
    private MSMediaInfo msMediaInfo;

    public MediaSelectAdapter(Context context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        mHandlerThread = new HandlerThread("HandlerThread");
        mHandlerThread.start();
    }

    public void setImageMove(IImageMoveCallBack imageMove) {
        this.imageMove = imageMove;
    }

    public void setCallBack(IMediaViewHolderCallBack callBack) {
        this.callBack = callBack;
    }

    public void setData(List<MSMediaInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<MSMediaInfo> getData() {
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_image_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Without `setData`, `getItemCount` reports 0, so this is not reached with a null list.
        MSMediaInfo info = list.get(position);
        MSImageLoader.displayImage(info.getFilePath(),holder.iv_image_icon);
        // The listener is replaced on every bind, so a recycled holder acts on its current item
        // rather than an earlier one.
        holder.iv_image_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    msMediaInfo = info;
                    msMediaInfo.setSelect(false);
                    MSMediaInfo parentInfo = msMediaInfo.getParentInfo();
                    // Increments the parent's count when `isSelect()` reports false after the
                    // reset, and decrements it otherwise.
                    if (parentInfo != null) {
                        int num = parentInfo.getNum();
                        if (msMediaInfo.isSelect()) {
                            num--;
                        } else {
                            num++;
                        }
                        parentInfo.setNum(num);
                    }
                    callBack.callBack(msMediaInfo);
                }
            }
        });
    }

    /**
     * The dialog is built once and reused; its confirm listener reads the field rather than the
     * parameter, so it acts on the item from the latest call.
     */
    private void createDelDialog(MSMediaInfo msMediaInfo) {
        this.msMediaInfo = msMediaInfo;
        if (delDialog == null) {
            delDialog = new CommonDialog(context, "是否删除该镜头", context.getString(R.string.ms_cut_tigs), true);
            delDialog.setLeftMsg("否");
            delDialog.setRightMsg("是");
            delDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDialog.dismiss();
                }
            });
            delDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaSelectAdapter.this.msMediaInfo.setSelect(false);
                    MSMediaInfo parentInfo = MediaSelectAdapter.this.msMediaInfo.getParentInfo();
                    if (parentInfo != null) {
                        int num = parentInfo.getNum();
                        if (MediaSelectAdapter.this.msMediaInfo.isSelect()) {
                            num--;
                        } else {
                            num++;
                        }
                        parentInfo.setNum(num);
                    }
                    // Unlike the bind path, this calls `callBack` without a null check.
                    callBack.callBack(MediaSelectAdapter.this.msMediaInfo);
                    delDialog.dismiss();
                }
            });
        }
        delDialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Quits the thread that the constructor started; after this the adapter should not be reused.
     */
    public void onDestory() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    /**
     * Remove-then-insert reorder: for [A,B,C,D], moving 0 to 2 gives [B,C,D] then [B,C,A,D]. Only
     * `fromPosition` is range-checked, so `toPosition` must be between 0 and the list size or
     * `add` throws `IndexOutOfBoundsException`.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < 0) {
            return;
        }
        if (list != null && fromPosition < list.size()) {
            MSMediaInfo info = list.get(fromPosition);
            list.remove(fromPosition);
            list.add(toPosition, info);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * The holder and positions are ignored; the callback gets the entire current list.
     */
    public void onItemMove(MediaSelectAdapter.ViewHolder itemViewHolder, final int startPosition, final int endPosition) {
        if (imageMove != null) {
            imageMove.imageMove(list);
        }
    }

    /**
     * Scales the item by 1.2 each call, e.g. 200 px becomes 240 px; repeated calls compound and
     * nothing here restores the size.
     */
    public void onItemTranslucation(ViewHolder itemViewHolder) {
        ViewGroup.LayoutParams lp = itemViewHolder.itemView.getLayoutParams();
        lp.width = (int) (1.2 * lp.width);
        lp.height = (int) (1.2 * lp.height);
        itemViewHolder.itemView.setLayoutParams(lp);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image_icon;
        ImageView iv_image_del;

        public ViewHolder(View view) {
            super(view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Width is (screen width minus 34dp) / 5 with integer division: at 1080 px and density
            // 3, (1080 − 102) / 5 = 195 px.
            layoutParams.width = (DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext())
                    - DensityUtils.dp2px(AppConfig.getInstance().getContext(), 34)) / 5;
            // Height adds 5dp to the width: 195 + 15 = 210 px at density 3.
            layoutParams.height = (layoutParams.width + DensityUtils.dp2px(AppConfig.getInstance().getContext(), 5));
            view.setLayoutParams(layoutParams);
            iv_image_icon = view.findViewById(R.id.iv_image_icon);
            iv_image_del = view.findViewById(R.id.iv_image_del);
        }
    }
}
