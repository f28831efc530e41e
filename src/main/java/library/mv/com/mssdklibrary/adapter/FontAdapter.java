/*
 * Lays out downloadable font materials in three columns and switches each row between download
 * mode and selection mode. The cell height is taken from the window width. When the controller is
 * in edit mode, the download view is hidden and the selection overlay follows
 * controller.isSelected; otherwise the download view and member badge show. A tap on a row is
 * passed to the controller only in edit mode. The controller must be set before the first bind,
 * since it is used without a null check.
 */
package library.mv.com.mssdklibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.DownView.DownView;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

public class FontAdapter extends BaseMaterialAdapter<FontAdapter.MyViewHolder> {
    private MaterialManageController controller;
    private final int width;
    private final int height;
    private Context context;

    public FontAdapter(Context context) {
        super(context);
        this.context = context;
        // For example, with a 1080px window and 36dp equal to 108px, (1080 - 108) / 3 = 324, and
        // the height is 324 * 126 / 324 = 126.
        int window = (MSUtils.getWindowsWidth((Activity) context) - DensityUtils.dp2px(context, 36)) / 3;
        width = window;
        height = window * 126 / 324;
    }

    public void setController(MaterialManageController controller) {
        this.controller = controller;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font_info, parent, false));
    }

    @Override
    protected void onMSBindViewHolder(MyViewHolder holder, int position) {

        ThemeInfo themeInfo = list.get(position);
        // list and setDownView come from BaseMaterialAdapter.
        setDownView(holder.dv_item_anim_download, position, themeInfo);
        MSImageLoader.displayImage(themeInfo.getCoverUrl(), holder.iv_item_icon);
        View itemView = holder.getItemView();

        // The item is stored under a view-id key so that clickItem can fetch it from the tapped
        // view.
        itemView.setTag(R.id.iv_item_theme_icon, themeInfo);
        itemView.setOnClickListener(clickItem);
        if (controller.isEdit()) {

            holder.dv_item_anim_download.setVisibility(View.GONE);

            if (controller.isSelected(position)) {
                holder.select_status.setVisibility(View.VISIBLE);
                holder.select_fore.setVisibility(View.VISIBLE);
                holder.select_status.setImageResource(R.mipmap.materia_sel);
            } else {
                holder.select_status.setVisibility(View.GONE);
                holder.select_fore.setVisibility(View.GONE);
            }


        } else {
            holder.dv_item_anim_download.setVisibility(View.VISIBLE);
            holder.select_fore.setVisibility(View.GONE);
            holder.select_status.setVisibility(View.GONE);
            // A user_type of 1 hides the member badge; any other value shows it.
            holder.font_member_icon.setVisibility(themeInfo.getUser_type() == 1 ? View.GONE : View.VISIBLE);
        }

    }

    private View.OnClickListener clickItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ThemeInfo tag = (ThemeInfo) v.getTag(R.id.iv_item_theme_icon);
            // Outside edit mode this listener does nothing with the tap.
            if (controller.isEdit()) {


                controller.clickItem(tag);

            }
        }
    };

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_item_icon;
        DownView dv_item_anim_download;
        View itemView;

        public View getItemView() {
            return itemView;
        }

        ImageView select_fore;
        ImageView font_member_icon;
        ImageView select_status;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_item_icon = itemView.findViewById(R.id.iv_item_icon);
            dv_item_anim_download = itemView.findViewById(R.id.dv_item_anim_download);
            dv_item_anim_download.setVisibility(View.VISIBLE);
            iv_item_icon.setBackgroundColor(0xfff7f7f7);

            select_fore = itemView.findViewById(R.id.select_fore);
            select_status = itemView.findViewById(R.id.select_status);
            font_member_icon = itemView.findViewById(R.id.font_member_icon);
            View photolayout = itemView.findViewById(R.id.photolayout);

            // -1 is MATCH_PARENT; only the image area's height is fixed, using the height from the
            // outer adapter.
            LinearLayout.LayoutParams photolayoutParams = new LinearLayout.LayoutParams(-1, height);
            photolayout.setLayoutParams(photolayoutParams);
        }
    }
}
