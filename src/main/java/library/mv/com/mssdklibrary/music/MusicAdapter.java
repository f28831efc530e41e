/*
 * Shows music items as square tiles, three per screen width, and keeps a selection that is
 * single-choice by default. onBindViewHolder draws each item's selected, downloaded and category
 * state; clickItem toggles the selection and tells ClickMusicListener. When goToNextFlag is set,
 * tapping the category label opens MusicCategoryActivity for that category and passes
 * selectBackground along. setItems copies the caller's list, so later changes to that list do not
 * reach the adapter.
 */
package library.mv.com.mssdklibrary.music;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.MusicCategoryActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

@Deprecated
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicHolder> {

    private ClickMusicListener mOnItemClickListener;
    private LayoutInflater inflater;
    /**
     * When true, selecting an item first clears every other selection.
     */
    private boolean selectSigle = true;

    private List<ThemeInfo> musicItems;
    /**
     * Selected items; contains and remove match by ThemeInfo equality.
     */
    private ArrayList<ThemeInfo> selectSet;

    private int width;

    private boolean goToNextFlag = false;

    private boolean selectBackground = false;


    public MusicAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        selectSet = new ArrayList<>();
        musicItems = new ArrayList<>();

        // Tile side in pixels, equal to the screen width minus 6dp, divided by three; for example,
        // 1080px at density 3 gives (1080 − 18) / 3 = 354. The context must be an Activity or the
        // cast fails.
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

    public void setGoToNextFlag(boolean goToNextFlag) {
        this.goToNextFlag = goToNextFlag;
    }

    private View.OnClickListener goToNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ThemeInfo themeDTO= (ThemeInfo) v.getTag();
            // The item comes from the tag set in onBindViewHolder; its category number is passed
            // on as a string.
            MusicCategoryActivity.startActivity(v.getContext(), themeDTO.getCategoryName(), themeDTO.getCategory() + "", selectBackground);
        }
    };


    /**
     * 是否开启单选模式，默认为true
     */
    public void setSelectSigle(boolean selectSigle) {
        this.selectSigle = selectSigle;
    }

    public void setOnItemClickListener(ClickMusicListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 更新数据源时，请所有调用该方法更新数据源
     */
    public void setItems(List<ThemeInfo> items) {
        // A null list is ignored and the current items are kept; any other list replaces the
        // contents.
        if (items == null) {
            return;
        }
        musicItems.clear();
        musicItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicHolder(inflater.inflate(R.layout.item_music_layout, parent, false), width);
    }

    @Override
    public void onBindViewHolder(MusicHolder holder, int position) {
        ThemeInfo themeDTO = musicItems.get(position);
        // Selected tiles show the image_pre overlay and a selected title.
        if (selectSet.contains(themeDTO)) {
            holder.image_pre.setVisibility(View.VISIBLE);
            holder.music_title.setSelected(true);
        } else {
            holder.music_title.setSelected(false);
            holder.image_pre.setVisibility(View.GONE);
        }

        // The download badge is hidden only when getHave is TRUE; null counts as not downloaded.
        if (themeDTO.getHave() != null && themeDTO.getHave()) {
            holder.download_status.setVisibility(View.GONE);
        } else {
            holder.download_status.setVisibility(View.VISIBLE);
        }

        MSImageLoader.displayImage(themeDTO.getCoverUrl(), holder.music_photo);
        holder.music_title.setText(themeDTO.getName());
        if (TextUtils.isEmpty(themeDTO.getCategoryName())) {
            holder.music_category.setVisibility(View.INVISIBLE);
        } else {
            holder.music_category.setText(themeDTO.getCategoryName());
            holder.music_category.setVisibility(View.VISIBLE);
        }

        holder.music_category.setTag(themeDTO);
        // The category click opens the next screen only when goToNextFlag is on; otherwise this
        // listener is not attached.
        if (goToNextFlag) {
            holder.music_category.setOnClickListener(goToNextListener);
        }

        holder.image_layout.setTag(themeDTO);
        holder.image_layout.setOnClickListener(clickItem);
    }

    private View.OnClickListener clickItem = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ThemeInfo themeDTO = (ThemeInfo) v.getTag();

            // A tap on a selected tile deselects it and reports false. Any other tap reports true
            // and adds the item; in single mode it first clears the old selection without
            // reporting it.
            if (selectSet.contains(themeDTO)) {
                selectSet.remove(themeDTO);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.select(themeDTO, false);
                }
            } else {
                if (selectSigle) {
                    selectSet.clear();
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.select(themeDTO, true);
                }

                selectSet.add(themeDTO);
            }
            // Redraws every row, because in single mode another row may have lost its selection.
            notifyDataSetChanged();

        }
    };

    @Override
    public int getItemCount() {
        return musicItems.size();
    }


    public interface ClickMusicListener {
        public void select(ThemeInfo musicItem, boolean selected);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class MusicHolder extends RecyclerView.ViewHolder {
        public View image_layout;
        public ImageView image_pre;
        public ImageView download_status;
        public ImageView music_photo;
        public TextView music_title;
        public TextView music_category;

        private int width;

        public MusicHolder(View view, int width) {
            super(view);
            image_pre = (ImageView) view.findViewById(R.id.image_pre);
            download_status = (ImageView) view.findViewById(R.id.download_status);
            music_photo = (ImageView) view.findViewById(R.id.music_photo);
            image_layout = view.findViewById(R.id.image_layout);
            music_title = (TextView) view.findViewById(R.id.music_title);
            music_category = (TextView) view.findViewById(R.id.music_category);

            // Forces the tile to a width-by-width square.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            image_layout.setLayoutParams(params);
        }

    }
}
