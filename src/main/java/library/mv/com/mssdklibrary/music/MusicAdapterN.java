/*
 * Binds music rows with a cover, name and size and keeps a selection that is single-choice by
 * default. A tapped item is added to the selection only if the database has a local file path for
 * it, and ClickMusicListener is told of the tap either way. Rows whose state is 3 show a rotating
 * loading image. setOnlyThree can cap the visible count at three rows.
 */
package library.mv.com.mssdklibrary.music;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.MusicCategoryActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

public class MusicAdapterN extends RecyclerView.Adapter<MusicAdapterN.MusicHolder> {

    private ClickMusicListener mOnItemClickListener;
    private LayoutInflater inflater;
    private boolean selectSigle = true;

    private List<ThemeInfo> musicItems;
    private ArrayList<ThemeInfo> selectSet;

    private int width;
    private boolean selectBackground = false;
    private View.OnClickListener goToNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ThemeInfo musicItem = (ThemeInfo) v.getTag();
            MusicCategoryActivity.startActivity(v.getContext(), musicItem.getCategoryName(),
                    musicItem.getCategory() + "", selectBackground);
        }
    };
    private View.OnClickListener clickItem = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ThemeInfo themeDTO = (ThemeInfo) v.getTag();

            // Deselecting reports false to the listener before the rows are redrawn.
            if (selectSet.contains(themeDTO)) {
                selectSet.remove(themeDTO);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.select(themeDTO, false);
                }
                // Deselection refreshes the rows and returns here.
                notifyDataSetChanged();
                return;
            } else {
                if (selectSigle) {
                    selectSet.clear();
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.select(themeDTO, true);
                }


                // 只有本地已存在文件的素材才记为选中
                ThemeInfo themeDTO1 = DBMaterialFileHelper.getInstance().isHaveMaterialByID(themeDTO.getId());
                // If the lookup is null or its path is empty, the item stays unselected even
                // though the listener was already told true.
                if (themeDTO1 != null) {
                    if (!TextUtils.isEmpty(themeDTO1.getFilePath())) {
                        selectSet.add(themeDTO);
                    }
                }
            }
            notifyDataSetChanged();

        }
    };
    /**
     * When true, getItemCount shows at most the first three items.
     */
    private boolean isOnlyThree;

    public MusicAdapterN(Context context) {
        inflater = LayoutInflater.from(context);
        selectSet = new ArrayList<>();
        musicItems = new ArrayList<>();

        width = (MSUtils.getWindowsWidth((Activity) context) - DensityUtils.dp2px(context, 6)) / 3;
    }

    public void setSelectSetClear() {
        if (selectSet != null) {
            selectSet.clear();
        }
    }

    public void setSelectBackground(boolean selectBackground) {
        this.selectBackground = selectBackground;
    }

    /**
     * 是否开启单选模式，默认为true
     */
    public void setSelectSigle(boolean selectSigle) {
        this.selectSigle = selectSigle;
    }

    private void startAnimation(ImageView image_loadding) {
        // Uses a linear interpolator so the loading image turns at a steady speed.
        Animation rotateLoading = AnimationUtils.loadAnimation(AppConfig.getInstance().getContext(), R.anim.loading_animation);
        LinearInterpolator lin = new LinearInterpolator();
        if (rotateLoading != null) {
            rotateLoading.setInterpolator(lin);
            image_loadding.startAnimation(rotateLoading);
        } else {
            rotateLoading.setInterpolator(lin);
            image_loadding.setAnimation(rotateLoading);
            image_loadding.startAnimation(rotateLoading);
        }
    }

    public void setOnItemClickListener(ClickMusicListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 更新数据源时，请所有调用该方法更新数据源
     */
    public void setItems(List<ThemeInfo> items) {
        // A null list is ignored; otherwise the items are copied into the adapter's own list.
        if (items == null) {
            return;
        }
        musicItems.clear();
        musicItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicHolder(inflater.inflate(R.layout.view_music_net_item, parent, false), width);
    }

    @Override
    public void onBindViewHolder(MusicHolder holder, int position) {
        ThemeInfo themeDTO = musicItems.get(position);
        if (selectSet.contains(themeDTO)) {
            holder.music_title.setSelected(true);
        } else {
            holder.music_title.setSelected(false);
        }

        // State 3 starts the spinning indicator; other states hide it and clear its animation, so
        // a recycled row does not keep spinning.
        if (themeDTO.getState() == 3) {
            holder.download_status.setVisibility(View.VISIBLE);
            startAnimation(holder.download_status);
        } else {
            holder.download_status.setVisibility(View.GONE);
            holder.download_status.setAnimation(null);
        }

        // Loads the cover with 2dp rounded corners and err_ea_round_home_bg as the fallback
        // drawable.
        MSImageLoader.displayRoundImageCenter(themeDTO.getCoverUrl(), holder.music_photo, DensityUtils.dp2px(AppConfig.getInstance().getContext(), 2), R.drawable.err_ea_round_home_bg, R.drawable.err_ea_round_home_bg);
        holder.music_title.setText(themeDTO.getName());
        holder.tv_music_size.setText(themeDTO.getFile_size());
        // The length field is always INVISIBLE, so it keeps its space in the layout.
        holder.tv_music_length.setVisibility(View.INVISIBLE);

        // clickItem reads the item back from this tag.
        holder.itemView.setTag(themeDTO);
        holder.itemView.setOnClickListener(clickItem);
    }

    @Override
    public int getItemCount() {
        // With 10 items and isOnlyThree set this returns 3; with 2 items it returns 2.
        return isOnlyThree ? Math.min(3, musicItems.size()) : musicItems.size();
    }

    /**
     * Passing true limits the list to three rows.
     */
    public void setOnlyThree(boolean showAll) {
        isOnlyThree = showAll;
    }


    public interface ClickMusicListener {
        public void select(ThemeInfo musicItem, boolean selected);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class MusicHolder extends RecyclerView.ViewHolder {
        public TextView music_title;
        public TextView tv_music_size;
        public TextView tv_music_length;
        public ImageView download_status;
        public ImageView music_photo;

        private int width;

        public MusicHolder(View view, int width) {
            super(view);
            music_title = (TextView) view.findViewById(R.id.tv_music_name);
            tv_music_size = (TextView) view.findViewById(R.id.tv_music_size);
            tv_music_length = (TextView) view.findViewById(R.id.tv_music_length);
            download_status = (ImageView) view.findViewById(R.id.iv_image_loadding);
            music_photo = (ImageView) view.findViewById(R.id.iv_music_image);

        }

    }
}
