/*
 * Shows theme entries as cards in a RecyclerView, optionally followed by one trailing row with its
 * own layout, and handles both single selection and edit-mode multi-selection. Binding fills each
 * card from its ThemeInfo and passes the download widget to the base adapter's setDownView. Every
 * card shares one click listener, which reads the ThemeInfo back from the row's tag. The
 * highlighted entry is kept in selectInfo, while edit-mode picks live in the static
 * ThemeDownLoadFragment.selectData map, keyed by theme id and shared with that fragment.
 * setViewType(1) drops both the trailing row and the download widget, and changing it needs a full
 * refresh because item count and view types both read it.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DisplayMetricsUtils;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.material.fragment.ThemeDownLoadFragment;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialCheck;
import library.mv.com.mssdklibrary.theme.ThemeDownViewN;
import library.mv.com.mssdklibrary.ui.TagsView;

public class ThemeAdapter extends BaseMaterialAdapter<RecyclerView.ViewHolder> {


    private final int mWidth;
    private final int mHeight;
    private Context context;
    private int type;
    /**
     * Entry last passed to nitify; it is used only to find the row whose highlight must be redrawn
     * when another entry is picked.
     */
    private ThemeInfo selectInfo;
    private MaterialManageController controller;
    private IMaterialCheck mIMaterialCheck;
    private boolean isEdit;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder: 0 for a theme
     * card, 1 for the trailing row.
     */
    private int type_normal = 0;
    private int type_more = 1;
    /**
     * Display mode set through setViewType; only the value 1 changes behaviour, and the default -1
     * keeps both the trailing row and the download widgets.
     */
    private int viewType = -1;

    public ThemeAdapter(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        mWidth = DisplayMetricsUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 30);
        mHeight = mWidth * 216 / 345;
    }

    public void setmIMaterialCheck(IMaterialCheck mIMaterialCheck) {
        this.mIMaterialCheck = mIMaterialCheck;
    }

    public void setController(MaterialManageController controller) {
        this.controller = controller;
    }

    /**
     * Moves the selection to info and redraws only the old and new rows. indexOf compares with
     * equals, so an entry no longer in the list yields -1 and is skipped. If info is already
     * selected, the same row is notified twice.
     */
    private void nitify(ThemeInfo info) {
        int index = -1;
        if (selectInfo != null)
            index = getList().indexOf(selectInfo);
        selectInfo = info;
        int index2 = getList().indexOf(selectInfo);
        if (index != -1)
            notifyItemChanged(index);
        if (index2 != -1)
            notifyItemChanged(index2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other code, including 0, gets a theme card, so only type_more needs a special case.
        if (viewType == type_more) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_enterprisetemplate_more, parent, false));
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_theme_info, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    protected void onMSBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final ThemeInfo info = list.get(position);
            MyViewHolder mHolder = (MyViewHolder) holder;
            // This viewType is the adapter's mode field, not the row's view type; mode 1 hides the
            // download control and skips setDownView.
            if (viewType == 1) {
                ((MyViewHolder) holder).dv_item_theme_download.setVisibility(View.GONE);
            } else {
                ((MyViewHolder) holder).dv_item_theme_download.setVisibility(View.VISIBLE);
                setDownView(mHolder.dv_item_theme_download, position, info);
            }

            mHolder.tv_item_theme_title.setText(info.getName());

            MSImageLoader.displayRoundImageCenter(info.getCoverUrl(), mHolder.iv_item_theme_icon, DensityUtils.dp2px(AppConfig.getInstance().getContext(), 4), R.drawable.err_ea_round_home_bg, R.drawable.err_ea_round_home_bg);

            mHolder.tv_item_theme_desc.setText(info.getDesc());
            mHolder.tv_item_theme_tags.setView(info.getTags());
            String fileSize = MSUtils.getFileSize(info.getPackageSize());
            mHolder.tv_item_theme_size.setText(fileSize);

            // Stores the entry on the row under a resource-id key, so the single shared clickItem
            // listener can tell which theme was tapped.
            mHolder.getItemView().setTag(R.id.iv_item_theme_icon, info);
            mHolder.getItemView().setOnClickListener(clickItem);

            // Check state is set on every bind in both branches because recycled holders keep the
            // previous row's checkbox state; outside edit mode the box is cleared and hidden.
            if (isEdit) {
                mHolder.select_status.setVisibility(View.VISIBLE);
                if (ThemeDownLoadFragment.selectData.containsKey(info.getId()))
                    mHolder.select_status.setChecked(true);
                else
                    mHolder.select_status.setChecked(false);
                mHolder.select_status.setVisibility(View.VISIBLE);
            } else {
                mHolder.select_status.setChecked(false);
                mHolder.select_status.setVisibility(View.GONE);
            }

            // Toggles this theme in the shared selection map and tells the host. Unlike a row tap,
            // it does not call nitify, so the highlight does not move.
            mHolder.select_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ThemeDownLoadFragment.selectData.containsKey(info.getId())) {
                        ThemeDownLoadFragment.selectData.remove(info.getId());
                    } else {
                        ThemeDownLoadFragment.selectData.put(info.getId() + "", info);
                    }
                    if (mIMaterialCheck != null) {
                        mIMaterialCheck.materialChecked();
                    }
                }
            });

            mHolder.iv_enterprise_music_play.setVisibility(TextUtils.isEmpty(info.getDemo_video_url()) ? View.GONE : View.VISIBLE);
        } else if (holder instanceof Holder) {

        }
    }

    /**
     * Shared row listener. The controller always sees the tap first. In edit mode the tap toggles
     * membership in selectData and reports a check change; in normal mode it reports a click with
     * true. Both modes move the highlight.
     */
    private View.OnClickListener clickItem = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ThemeInfo info = (ThemeInfo) view.getTag(R.id.iv_item_theme_icon);

            if (controller != null)
                controller.clickItem(info);
            if (isEdit) {
                if (ThemeDownLoadFragment.selectData.containsKey(info.getId())) {
                    ThemeDownLoadFragment.selectData.remove(info.getId());
                } else {
                    ThemeDownLoadFragment.selectData.put(info.getId(), info);
                }
                nitify(info);
                if (mIMaterialCheck != null) {
                    mIMaterialCheck.materialChecked();
                }
            } else {
                nitify(info);
                if (mIMaterialCheck != null)
                    mIMaterialCheck.materialClicked(info, true);
            }
        }
    };

    /**
     * Holder for the trailing row; it has no fields, and onMSBindViewHolder binds nothing into it.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View view) {
            super(view);
        }
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView iv_item_theme_icon;
        TextView tv_item_theme_desc;
        TextView tv_item_theme_size;
        TextView tv_item_theme_title;
        TagsView tv_item_theme_tags;
        ThemeDownViewN dv_item_theme_download;
        ImageView iv_enterprise_icon;
        CheckBox select_status;
        ImageView iv_enterprise_music_play;

        public View getItemView() {
            return itemView;
        }

        public MyViewHolder(View view) {
            super(view);
            this.itemView = view;
            iv_item_theme_icon = (ImageView) view.findViewById(R.id.iv_item_theme_icon);
            tv_item_theme_desc = (TextView) view.findViewById(R.id.tv_item_theme_desc);
            tv_item_theme_size = (TextView) view.findViewById(R.id.tv_item_theme_size);
            tv_item_theme_title = (TextView) view.findViewById(R.id.tv_item_theme_title);
            tv_item_theme_tags = (TagsView) view.findViewById(R.id.tv_item_theme_tags);
            dv_item_theme_download = (ThemeDownViewN) view.findViewById(R.id.dv_item_theme_download);
            iv_enterprise_icon = (ImageView) view.findViewById(R.id.iv_enterprise_icon1);
            select_status = (CheckBox) view.findViewById(R.id.select_status);
            iv_enterprise_music_play = (ImageView) view.findViewById(R.id.iv_enterprise_music_play);
        }
    }

    /**
     * Forgets the selection without redrawing, so the old row keeps its look until it is rebound,
     * and the next nitify call finds no previous row to refresh.
     */
    public void clearChecked() {
        selectInfo = null;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        // In mode 1 only the themes are counted; otherwise one extra slot is added for the
        // trailing row. For example, 3 themes give 4 items, with position 3 as the trailing row.
        if (viewType == 1) {
            return list.size();
        }
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list maps to the trailing row: outside mode 1 the count is 1 and position 0
        // becomes that row, while in mode 1 the count is 0, so this case never arises.
        if (list.size() == 0)
            return type_more;
        if (viewType == 1) {
            return type_normal;
        }
        if (position == list.size()) {
            return type_more;
        }
        return type_normal;
    }
}
