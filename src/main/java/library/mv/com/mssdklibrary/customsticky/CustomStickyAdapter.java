/*
 * Recycler adapter for a list of sticker thumbnails built from ThemeInfo entries; each item's
 * sticky type decides how it is drawn and what a tap does. Type 1 shows an add icon and opens a
 * photo picker. Type 2 shows a manager icon and opens the sticker manager. Any other type loads
 * its cover image, reports the tapped theme to the ISelectPosition callback and becomes the
 * highlighted item. The picker and manager screens are looked up by class name at runtime, so this
 * adapter can start them without compiling against them.
 */
package library.mv.com.mssdklibrary.customsticky;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.ToastCompat;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.ISelectPosition;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

import ms.refreshlibrary.utils.LogUtils;

/**
 * 自定义贴纸
 */
public class CustomStickyAdapter extends RecyclerView.Adapter<CustomStickyAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ThemeInfo> items;
    /**
     * -1 means no item is highlighted. It is set on every tap, including taps on the add and
     * manager items.
     */
    private int selectPosition = -1;
    public ISelectPosition selectCallback;
    /**
     * Extra key sent to the photo picker, with the value 1.
     */
    public static final String NEXT_ACTION = "NEXT_ACTION";

    public CustomStickyAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        items = new ArrayList<>();
    }

    public void setSelectCallback(ISelectPosition selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * A null list is ignored and the current items are kept; otherwise the given contents are
     * copied into the adapter's own list.
     */
    public void setItems(List<ThemeInfo> infos) {
        if (infos != null) {
            items.clear();
            items.addAll(infos);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_sticky_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LogUtils.i("CustomStickyAdapter==onBindViewHolder====position==" + position + "==items==" + items.get(position));
        ThemeInfo info = new ThemeInfo();
        if (items != null) {
            info = items.get(position);
        }
        // The default branch covers every type other than 1 and 2 and loads the cover URL through
        // the image loader.
        int type = info.getStickyType();
        switch (type) {
            //普通贴纸用网络加载
            default:
                MSImageLoader.displayImage(items.get(position).getCoverUrl(), holder.sticky_image);
                break;
            case 1:    //添加贴纸
                holder.sticky_image.setImageResource(R.mipmap.sticker_add);
                break;
            case 2:    //贴纸管理
                holder.sticky_image.setImageResource(R.mipmap.sticker_manager);
                break;
        }

        // Only the selected position gets the border. The others are cleared explicitly because
        // recycled holders may still carry an old border.
        if (position == selectPosition) {
            holder.sticky_image_select.setBackgroundResource(R.drawable.download_sticky_border);
        } else {
            holder.sticky_image_select.setBackground(null);
        }
        // The position is stored under the view's own id as the key, so the shared clickItem
        // listener can tell which item was tapped.
        holder.sticky_image.setTag(R.id.sticky_image, position);
        holder.sticky_image.setOnClickListener(clickItem);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView sticky_image;
        public ImageView sticky_image_select;

        public ViewHolder(View itemView) {
            super(itemView);
            sticky_image = (ImageView) itemView.findViewById(R.id.sticky_image);
            sticky_image_select = (ImageView) itemView.findViewById(R.id.sticky_image_select);
        }
    }

    /**
     * One listener is shared by all items; it reads the position tag set in onBindViewHolder.
     */
    private View.OnClickListener clickItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The selection is recorded before the type check, so tapping the add or manager item
            // also moves the highlight the next time the list is redrawn.
            selectPosition = (int) v.getTag(R.id.sticky_image);
            LogUtils.i("CustomStickyAdapter==selectPosition11==" + selectPosition);

            int type;
            ThemeInfo info = new ThemeInfo();
            int size = 0;
            if (items != null) {
                info = items.get(selectPosition);
                size = items.size();
            }
            type = info.getStickyType();
            switch (type) {
                default:  //普通贴纸
                    ThemeInfo info1 = items.get(selectPosition);
                    LogUtils.i("CustomStickyAdapter==" + "selectPosition==" + selectPosition + "==info==" + info1);
                    if (selectCallback != null) {
                        selectCallback.selectTheme(info1);
                    }
                    // Redraws every item so the border moves from the old selection to the new
                    // one.
                    notifyDataSetChanged();
                    break;
                case 2: //贴纸管理
                    // A list of exactly two items counts as holding only the add and manager
                    // entries, so a toast says there are no custom stickers. Example: items [add,
                    // manager] gives size 2, and no screen opens.
                    if (size == 2) {
                        ToastCompat.makeText(mContext, "暂无自定义贴纸", Toast.LENGTH_LONG).show();
                        return;
                    }
                    LogUtils.i("CustomStickyAdapter==selectPosition33==" + selectPosition);
                    startStickerManagerActivity();
                    break;
                case 1:    //添加贴纸
                    LogUtils.i("CustomStickyAdapter==selectPosition22==" + selectPosition);
                    startSelectPhotoActivity();
                    break;
            }
        }
    };

    /**
     * 选择图片
     */
    private void startSelectPhotoActivity() {
        try {
            Intent mIntent = new Intent();
            // The class is resolved by name at runtime. If it cannot be found, the exception is
            // printed and nothing opens.
            mIntent.setClass(mContext, Class.forName("com.veltatix.user.userinfo.crop.SelectPhotoActivity"));
            mIntent.putExtra(NEXT_ACTION, 1);
            mIntent.putExtra("ISSHOWGIF", true);
            mContext.startActivity(mIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 贴纸管理界面
     */
    private void startStickerManagerActivity() {
        try {
            Intent mIntent = new Intent();
            // Same runtime lookup by name as the photo picker, but with no extras.
            mIntent.setClass(mContext, Class.forName("com.ms.app.activity.StickersManagerActivity"));
            mContext.startActivity(mIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
