/*
 * Shows downloadable video effect materials from the base adapter's list as a grid of square cards
 * with a title, cover image and download control. A MaterialManageController decides between
 * normal mode, where the download control is shown, and edit mode, where the download control is
 * hidden and selected cards show a check mark and overlay. Taps reach the controller only in edit
 * mode. setController must be called before the first bind, because binding and clicks read the
 * controller without a null check.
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
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.DownView.DownView;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

public class VideofxAdapter extends BaseMaterialAdapter<VideofxAdapter.MyViewHolder> {


    private Context context;
    // 需要一个控制器
    private MaterialManageController controller;
    /**
     * Card width in pixels: the window width minus four 9dp gaps, divided by three columns.
     */
    private final int width;

    public void setController(MaterialManageController controller) {
        this.controller = controller;
    }

    public VideofxAdapter(Context context) {
        super(context);
        this.context=context;
        // For example, a 1080-pixel window at density 3 gives (1080 - 4*27) / 3 = 324; the context
        // must be an Activity because of the cast.
        width=(MSUtils.getWindowsWidth((Activity)context)-DensityUtils.dp2px(context,9)*4)/3;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_videofx_info, parent, false));
    }

    @Override
    protected void onMSBindViewHolder(MyViewHolder holder, int position) {
        // The item object is stored as the card's tag so the shared click listener can recover it
        // without a position.
        ThemeInfo packageInfo = list.get(position);
        setDownView(holder.dv_item_videofx_download, position, packageInfo);
        holder.tv_item_videofx_title.setText(packageInfo.getName());
        holder.tv_item_videofx_title.setBackgroundColor(-526345);
        MSImageLoader.displayImage(packageInfo.getCoverUrl(),holder.iv_item_videofx_icon);
        View itemView = holder.getItemView();
        itemView.setTag(R.id.iv_item_theme_icon, packageInfo);
        itemView.setOnClickListener(clickItem);
        // In edit mode the download control is hidden and selection state comes from the
        // controller; otherwise both selection marks are hidden.
        if (controller.isEdit()) {
            holder.dv_item_videofx_download.setVisibility(View.GONE);
            if (controller.isSelected(position)) {
                holder.select_status.setVisibility(View.VISIBLE);
                holder.select_fore.setVisibility(View.VISIBLE);
                holder.select_status.setImageResource(R.mipmap.materia_sel);
            } else {
                holder.select_status.setVisibility(View.GONE);
                holder.select_fore.setVisibility(View.GONE);
            }
        } else {
            holder.dv_item_videofx_download.setVisibility(View.VISIBLE);
            holder.select_fore.setVisibility(View.GONE);
            holder.select_status.setVisibility(View.GONE);
        }
    }

    /**
     * Inner, not static, so the constructor can read the outer width to size the picture area.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_item_videofx_icon, select_status,select_fore;
        TextView tv_item_videofx_title;
        View itemView,photolayout;
        DownView dv_item_videofx_download;

        public View getItemView() {
            return itemView;
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_item_videofx_icon = itemView.findViewById(R.id.iv_item_videofx_icon);
            tv_item_videofx_title = itemView.findViewById(R.id.tv_item_videofx_title);
            dv_item_videofx_download = itemView.findViewById(R.id.dv_item_videofx_download);
            select_fore = itemView.findViewById(R.id.select_fore);
            select_status = itemView.findViewById(R.id.select_status);
            photolayout = itemView.findViewById(R.id.photolayout);
            // The picture area's height equals the card width, which makes the cover square.
            LinearLayout.LayoutParams  layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,width);
            photolayout.setLayoutParams(layoutParams);

        }
    }

    /**
     * One listener serves all cards and reads the item from the tag set during binding.
     */
    private View.OnClickListener clickItem = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ThemeInfo packageInfo = (ThemeInfo) view.getTag(R.id.iv_item_theme_icon);
            // Outside edit mode a tap does nothing here.
            if (controller.isEdit()) {
                controller.clickItem(packageInfo);
            }
        }
    };


}
