/*
 * Shows FusionResourceDTO entries as rows with a name, a date, an author, a size and an icon that
 * depends on the type, and adds an edit mode where a checkbox replaces the "more" button. onBind
 * stores each row's DTO in its MyViewHolder and puts that holder on the row view under the
 * R.id.checkbox_iv tag. One shared click listener and one shared long-click listener then read
 * that tag to act on whatever DTO the row shows at that moment. Selection lives on the DTOs
 * themselves, so a later bind shows it again. Clicks toggle selection only in edit mode, and long
 * presses mark an item selected only outside it.
 */
package com.ms.app.fusionmedia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.fusion.FusionResourceDTO;
import com.ms.app.fusionmedia.interfaces.OnItemCustomClickListener;

import library.mv.com.fusionmedia.FormatUtils;

import ms.com.main.library.mine.interfaces.IHotClickCallBack;

public class FusionMainAdapter extends BaseRecyclerHeaderAndFooterAdapter<FusionResourceDTO> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener mListener;
    /**
     * Read by onBind and, at event time, by both shared listeners.
     */
    private boolean isEdit;

    private LongClickListener longClickListener;

    private OnItemCustomClickListener moreClickListener;

    private IHotClickCallBack clickCallBack;

    /**
     * Only stores the flag: rows already on screen keep their checkbox and button layout until
     * they are bound again, while the click handlers use the new value at once.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * The listener may be null, because the click handler checks it before use.
     */
    public FusionMainAdapter(Context context, BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener listener) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mListener = listener;
    }

    /**
     * Every row uses the same layout, whatever the viewType.
     */
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View mView = mLayoutInflater.inflate(R.layout.view_item_fusion_main, parent, false);
        return new MyViewHolder(mView, viewType);
    }

    public void setMoreClickListener(OnItemCustomClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    /**
     * Runs for each row, recycled or new, so every branch below sets visibility both ways and
     * leaves no state from the row's previous item.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int RealPosition, FusionResourceDTO data) {
        final MyViewHolder holder1 = ((MyViewHolder) holder);
        holder1.setMsMediaInfo(data);
        // In edit mode the checkbox takes the place of the "more" button, and outside it the
        // button takes the checkbox's place.
        if (isEdit) {
            holder1.checkbox_iv.setVisibility(View.VISIBLE);
            holder1.fusion_more_iv.setVisibility(View.GONE);
        } else {
            holder1.checkbox_iv.setVisibility(View.GONE);
            holder1.fusion_more_iv.setVisibility(View.VISIBLE);
        }
        if (data.isSelect()) {
            holder1.checkbox_iv.setSelected(true);
        } else {
            holder1.checkbox_iv.setSelected(false);
        }
        String appName = data.getName();
        // The name is cut to fit 180dp converted to pixels for this device, using the TextView's
        // own paint via FormatUtils.
        int maxWidth = DensityUtils.dp2px(mContext, 180);
        appName = FormatUtils.ellipsizeString(holder1.fusion_media_name_tv, appName, maxWidth);
        holder1.fusion_media_name_tv.setText(appName);

        // If the server time and the creation time give the same string under changeTimeMSStr, the
        // row shows "今天 " (today) and the creation time as formatted by changeTimeHHmmStr.
        // Otherwise it shows the full creation string.
        String serverTimeStr = FormatUtils.changeTimeMSStr(data.getServer_time());
        String createTimeStr = FormatUtils.changeTimeMSStr(data.getCreate_time());
        if (serverTimeStr.equals(createTimeStr)) {
            createTimeStr = FormatUtils.changeTimeHHmmStr(data.getCreate_time());
            holder1.update_time_tv.setText("今天 " + createTimeStr);
        } else {
            holder1.update_time_tv.setText(createTimeStr);
        }

        // A null user name is shown as an empty string so old text from a recycled row does not
        // stay.
        holder1.publish_author_tv.setText(data.getUser_name() == null ? "" : data.getUser_name());

        // A size of zero or less hides the size field entirely instead of showing a formatted "0".
        if (data.getSize() <= 0) {
            holder1.file_size_tv.setVisibility(View.GONE);
        } else {
            holder1.file_size_tv.setVisibility(View.VISIBLE);
            holder1.file_size_tv.setText(FormatUtils.getFormatSize(data.getSize()));
        }

        // Type 0 is a folder and type 2 is music; both use a fixed file icon, and the folder also
        // hides the author. Any other type shows the media image view, but only types 3 and 1 load
        // a cover into it, with a 4dp corner radius and a 36x36dp target.
        if (data.getType() == 0) {
            //文件夹
            holder1.publish_author_tv.setVisibility(View.GONE);
            holder1.fusion_file_icon_iv.setVisibility(View.VISIBLE);
            holder1.fusion_media_icon_iv.setVisibility(View.GONE);
            holder1.fusion_file_icon_iv.setImageResource(R.mipmap.fusion_folder_icon);
        } else if (data.getType() == 2) {
            holder1.publish_author_tv.setVisibility(View.VISIBLE);
            holder1.fusion_file_icon_iv.setVisibility(View.VISIBLE);
            holder1.fusion_media_icon_iv.setVisibility(View.GONE);
            holder1.fusion_file_icon_iv.setImageResource(R.mipmap.fusion_music_icon);
        } else {
            holder1.publish_author_tv.setVisibility(View.VISIBLE);
            holder1.fusion_file_icon_iv.setVisibility(View.GONE);
            holder1.fusion_media_icon_iv.setVisibility(View.VISIBLE);
            if (data.getType() == 3) {
                MSImageLoader.displayRoundImageCenter(data.getCover_url(), holder1.fusion_media_icon_iv, DensityUtils.dp2px(mContext, 4), 0
                        , 0, DensityUtils.dp2px(mContext, 36), DensityUtils.dp2px(mContext, 36));
            } else if (data.getType() == 1) {
                MSImageLoader.displayRoundImageCenter(data.getCover_url(), holder1.fusion_media_icon_iv, DensityUtils.dp2px(mContext, 4), 0
                        , 0, DensityUtils.dp2px(mContext, 36), DensityUtils.dp2px(mContext, 36));
            }
        }

        // The position is worked out at click time through getRealPosition, so it stays right
        // after rows shift. moreClickListener is used with no null check, so it must be set before
        // the button can be tapped.
        holder1.fusion_more_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moreClickListener.onItemClick(holder1.fusion_more_iv, getRealPosition(holder1), data);
            }
        });

        // the holder is kept on the row view so the shared listeners can find it
        holder1.root_view.setTag(R.id.checkbox_iv, holder1);
        // The same listener instances serve all rows; they find the row through the holder tag set
        // just above.
        holder1.root_view.setOnClickListener(itemClckeListener);
        holder1.root_view.setOnLongClickListener(longClick);
    }

    /**
     * Created once per adapter when the adapter is built, before any row is bound.
     */
    private ItemClckeListener itemClckeListener = new ItemClckeListener();
    private ItemOnLongClick longClick = new ItemOnLongClick();

    /**
     * In edit mode it flips the DTO's selected flag and the checkbox state together. In both modes
     * it then passes the DTO to mListener with position -1, so receivers must identify the item by
     * the DTO.
     */
    class ItemClckeListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            MyViewHolder holder = (MyViewHolder) view.getTag(R.id.checkbox_iv);
            final FusionResourceDTO msMediaInfo = holder.getMsMediaInfo();
            if (isEdit) {
                boolean isSelect = !msMediaInfo.isSelect();
                msMediaInfo.setSelect(isSelect);
                if (isSelect) {
                    holder.checkbox_iv.setSelected(true);
                } else {
                    holder.checkbox_iv.setSelected(false);
                }
            }
            if (mListener != null) {
                mListener.onItemClick(-1, msMediaInfo);
            }
        }
    }


    /**
     * Outside edit mode it marks the DTO selected, but never clears it, and notifies
     * longClickListener with position -1. It returns true so the press is consumed. In edit mode
     * it returns false and changes nothing, so the press is not consumed.
     */
    class ItemOnLongClick implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            if (!isEdit) {
                MyViewHolder holder = (MyViewHolder) v.getTag(R.id.checkbox_iv);
                final FusionResourceDTO dto = holder.getMsMediaInfo();
                if (!dto.isSelect()) {
                    dto.setSelect(true);
                }
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(-1, dto);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Holds the row's child views and the DTO bound last, which the shared listeners read back
     * through the row tag.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public View root_view;
        public ImageView checkbox_iv, fusion_media_icon_iv, fusion_more_iv, fusion_file_icon_iv;
        public TextView update_time_tv, fusion_media_name_tv, file_size_tv, publish_author_tv;
        FusionResourceDTO msMediaInfo;

        public FusionResourceDTO getMsMediaInfo() {
            return msMediaInfo;
        }

        public void setMsMediaInfo(FusionResourceDTO msMediaInfo) {
            this.msMediaInfo = msMediaInfo;
        }

        /**
         * Child views are looked up once, when the row is created; type is not used.
         */
        public MyViewHolder(View v, int type) {
            super(v);
            root_view = v;
            checkbox_iv = (ImageView) v.findViewById(R.id.checkbox_iv);
            fusion_media_icon_iv = (ImageView) v.findViewById(R.id.fusion_media_icon_iv);
            fusion_more_iv = (ImageView) v.findViewById(R.id.fusion_more_iv);
            fusion_media_name_tv = (TextView) v.findViewById(R.id.fusion_media_name_tv);
            update_time_tv = (TextView) v.findViewById(R.id.update_time_tv);
            publish_author_tv = (TextView) v.findViewById(R.id.publish_author_tv);
            update_time_tv = (TextView) v.findViewById(R.id.update_time_tv);
            file_size_tv = (TextView) v.findViewById(R.id.file_size_tv);
            fusion_file_icon_iv = (ImageView) v.findViewById(R.id.fusion_file_icon_iv);
        }
    }

    /**
     * Implementations receive -1 as the position from this adapter and should rely on the DTO.
     */
    public interface LongClickListener {
        void onItemLongClick(int position, FusionResourceDTO dto);
    }

}
