/*
 * Lays out font materials in two columns, with an optional footer row provided by the base class.
 * Each tap either starts a download, toggles a font in the shared FontDownLoadFragment.selectData
 * map, or selects a single font. A font counts as not downloaded when it has no have flag and the
 * database has no record for its id; a tap on it clicks its state view instead. In edit mode a
 * checked font is toggled in the map and IMaterialCheck is told. Otherwise selectInfo holds the
 * one selected font, nitify redraws only the old and new rows, and the listeners are told about
 * it. The footer spans the full width in both grid and staggered layouts.
 */
package library.mv.com.mssdklibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import library.mv.com.flicker.postersvideo.list.views.PosterStateView;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.material.fragment.FontDownLoadFragment;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialCheck;

public class FontAdapterNew extends BaseMaterialAdapter<RecyclerView.ViewHolder> {

    private final int width;
    private final int height;
    private Context context;
    private int loadWidth;

    public FontAdapterNew(RecyclerView mRecyclerView, Context context) {
        super(context);
        this.context = context;
        this.mRecyclerView = mRecyclerView;
        // For example, with a 1080px window and 43dp equal to 129px, the width is (1080 - 129) / 2
        // = 475 and the height is 475 * 78 / 166 = 223 after integer division.
        int window = (MSUtils.getWindowsWidth((Activity) context) - DensityUtils.dp2px(context, 43)) / 2;
        width = window;
        height = window * 78 / 166;
        loadWidth = window * 20 / 78;
    }

    private IMaterialCheck mIMaterialCheck;

    public void setmIMaterialCheck(IMaterialCheck materialCheck) {
        mIMaterialCheck = materialCheck;
    }

    private boolean isFromEidt;

    public void setFromEidt(boolean isFromEidt) {
        this.isFromEidt = isFromEidt;
    }

    private CaptionstyleNewAdapter.IUseShow useShow;

    public void setUseShow(CaptionstyleNewAdapter.IUseShow useShow) {
        this.useShow = useShow;
    }

    private MaterialManageController controller;

    public void setController(MaterialManageController controller) {
        this.controller = controller;
    }


    private ThemeInfo selectInfo;
    private RecyclerView mRecyclerView;

    /**
     * Indices are found with indexOf before and after selectInfo is replaced, so only the old and
     * new rows rebind. An info that is not in the list refreshes only the old row.
     */
    private void nitify(ThemeInfo info) {

        int s = -1;
        if (selectInfo != null) {
            s = getList().indexOf(selectInfo);
        }
        selectInfo = info;
        int i = getList().indexOf(selectInfo);

        if (s != -1) {
            notifyItemChanged(s);
        }
        if (i != -1) {
            notifyItemChanged(i);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A footer holder is made only when a footer view exists and the type asks for it.
        if (mFooterView != null && viewType == TYPE_FOOTER)
            return new Holder(mFooterView);
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font_info_new, parent, false));
    }

    @Override
    protected void onMSBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        int type = getItemViewType(position);
        // The footer row has nothing to bind.
        if (type == TYPE_FOOTER) {
            return;
        }

        ThemeInfo info = list.get(position);
        MyViewHolder holder = (MyViewHolder) holder1;
        // Placeholder items show an empty bordered cell; their null tag makes clickItem return
        // straight away.
        if (info.isNull()) {
            holder.dv_item_anim_download.setVisibility(View.GONE);
            holder.iv_item_icon.setImageResource(R.drawable.round_4dp_f4f4f4_border);
            holder.getItemView().setTag(R.id.iv_item_theme_icon, null);
            holder.getItemView().setOnClickListener(clickItem);
            holder.isVip_iv.setVisibility(View.GONE);
            holder.cb_font.setVisibility(View.GONE);
            holder.select_status.setVisibility(View.GONE);

        } else {
            holder.dv_item_anim_download.setVisibility(View.VISIBLE);
            setDownView(holder.dv_item_anim_download, position, info);
            MSImageLoader.displayRoundImageCenter(info.getCoverUrl(), holder.iv_item_icon, DensityUtils.dp2px(context, 4)
                    , R.drawable.round_4dp_f4f4f4_border, R.drawable.round_4dp_f4f4f4_border);
            View itemView = holder.getItemView();

            itemView.setTag(R.id.iv_item_theme_icon, info);
            itemView.setOnClickListener(clickItem);
            holder.isVip_iv.setVisibility(info.getUser_type() == 1 ? View.GONE : View.VISIBLE);

            if (isEdit) {
                // The checkbox state comes from the static map keyed by font id, so checks survive
                // rebinds and are shared with anything else that reads that map.
                if (FontDownLoadFragment.selectData.containsKey(info.getId())) {
                    holder.cb_font.setChecked(true);
                } else {
                    holder.cb_font.setChecked(false);
                }
                holder.cb_font.setVisibility(View.VISIBLE);
                holder.select_status.setVisibility(View.GONE);
            } else {
                holder.cb_font.setChecked(false);
                holder.cb_font.setVisibility(View.GONE);
                // Outside edit mode, only the item equal to selectInfo shows the selection mark.
                holder.select_status.setVisibility(info.equals(selectInfo) ? View.VISIBLE : View.GONE);
            }

            // A new listener is set on each bind and captures this row's info. Unlike a row tap,
            // it skips the download check and nitify and only toggles the map and notifies
            // IMaterialCheck.
            holder.cb_font.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FontDownLoadFragment.selectData.containsKey(info.getId())) {
                        FontDownLoadFragment.selectData.remove(info.getId());
                    } else {
                        FontDownLoadFragment.selectData.put(info.getId(), info);
                    }
                    if (mIMaterialCheck != null) {
                        mIMaterialCheck.materialChecked();
                    }
                }
            });
        }

    }

    private boolean isEdit;

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    private int viewType = -1;

    public void setViewType(int type) {
        this.viewType = type;
    }

    /**
     * Does not notify, so the caller must refresh the list for the selection mark to disappear.
     */
    public void clearChecked() {
        selectInfo = null;
    }


    private View.OnClickListener clickItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ThemeInfo tag = (ThemeInfo) v.getTag(R.id.iv_item_theme_icon);
            // placeholder items carry no tag
            if (tag == null) {
                return;
            }
            // v is the row's item view, so its holder gives the state view whose click starts the
            // download flow.
            if (tag.getHave() == null && DBMaterialFileHelper.getInstance().isHaveMaterialByID(tag.getId()) == null) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(v);
                if (viewHolder != null) {
                    ((MyViewHolder) viewHolder).dv_item_anim_download.performClick();
                }
            } else {
                // When isFromEidt is set, taps on downloaded fonts are ignored.
                if (isFromEidt)
                    return;
                if (isEdit) {
                    if (FontDownLoadFragment.selectData.containsKey(tag.getId())) {
                        FontDownLoadFragment.selectData.remove(tag.getId());
                    } else {
                        FontDownLoadFragment.selectData.put(tag.getId(), tag);
                    }
                    nitify(tag);
                    if (mIMaterialCheck != null) {
                        mIMaterialCheck.materialChecked();
                    }
                } else {
                    nitify(tag);
                    if (mIMaterialCheck != null) {
                        // selectInfo now equals the tapped item, since nitify has just set it.
                        mIMaterialCheck.materialClicked(selectInfo, true);
                    }
                    if (useShow != null) {
                        useShow.useShow(selectInfo, true);
                    }
                }

            }
        }
    };

    private final int TYPE_NORMAL = 1;
    /**
     * 12 marks the footer row and 1 a normal font row; getItemViewType returns only these two
     * values.
     */
    public static final int TYPE_FOOTER = 12;

    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (mFooterView == null) {
            return TYPE_NORMAL;
        }
        // With a footer, the last position is the footer row.
        if (position == getItemCount() - 1 && mFooterView != null) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer fills every span and fonts take one span each, so with a span
                    // count of 2 the footer takes the whole row.
                    return (getItemViewType(position) == TYPE_FOOTER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
        else if (manager instanceof StaggeredGridLayoutManager) {

        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mFooterView == null) {
            return;
        }
        int position = holder.getLayoutPosition();
        // A staggered grid has no span lookup, so the footer is made full-span when it is
        // attached.
        if (position == getItemCount() - 1 && mFooterView != null) {

            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_item_icon;
        PosterStateView dv_item_anim_download;
        View itemView;

        public View getItemView() {
            return itemView;
        }

        ImageView select_status;
        ImageView isVip_iv;
        CheckBox cb_font;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_item_icon = itemView.findViewById(R.id.iv_item_icon);
            dv_item_anim_download = itemView.findViewById(R.id.dv_item_anim_download);
            dv_item_anim_download.setVisibility(View.VISIBLE);

            select_status = itemView.findViewById(R.id.select_status);
            isVip_iv = itemView.findViewById(R.id.isVip_iv);
            cb_font = itemView.findViewById(R.id.cb_font);
            View photolayout = itemView.findViewById(R.id.photolayout);

            // -1 is MATCH_PARENT; the image area's height is fixed to the adapter's computed
            // height so that all cells line up.
            LinearLayout.LayoutParams photolayoutParams = new LinearLayout.LayoutParams(-1, height);
            photolayout.setLayoutParams(photolayoutParams);
        }
    }
}
