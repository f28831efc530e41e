/*
 * Shows downloadable caption styles in a grid whose cells are a third of the window width. In
 * normal mode each cell shows its download control. In edit mode, driven by the
 * MaterialManageController, the download control is hidden and a selection overlay marks the
 * entries the controller reports as selected. Each cell view carries its ThemeInfo as a tag, and
 * one shared click listener hands that ThemeInfo to the controller, but only while edit mode is
 * on. setController has to be called before the first bind, because binding asks the controller
 * for the mode.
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

/**
 * 字幕样式Adapter
 *
 */

public class CaptionstyleAdapter extends BaseMaterialAdapter<CaptionstyleAdapter.MyViewHolder> {
    private Context context;
    /**
     * Cell width in pixels; the image area height below is derived from it.
     */
    private final int width;
    private final int height;
    private MaterialManageController controller;
    public CaptionstyleAdapter(Context context) {
        super(context);
        this.context = context;
        // The context must be an Activity to read the window width. Example: 1080 px window and 36
        // dp at density 3 (108 px) give (1080 - 108) / 3 = 324.
        width = (MSUtils.getWindowsWidth((Activity) context) - DensityUtils.dp2px(context, 36)) / 3;
        // Keeps a 328:183 aspect ratio with integer division: 324 * 183 / 328 = 180.
        height = width * 183 / 328;
    }

    public void setController(MaterialManageController controller) {
        this.controller = controller;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_captionstyle, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onMSBindViewHolder(MyViewHolder myViewHolder, int position) {
        ThemeInfo themeInfo = list.get(position);
        setDownView(myViewHolder.dv_item_videofx_download, position, themeInfo);
        myViewHolder.tv_item_videofx_title.setText(themeInfo.getName());
        MSImageLoader.displayImage(themeInfo.getCoverUrl(),myViewHolder.iv_item_videofx_icon);
        View v = myViewHolder.getItemView();
        // Stores the bound ThemeInfo on the cell so the shared listener can find it without a
        // position lookup.
        v.setTag(R.id.iv_item_theme_icon,themeInfo);
        v.setOnClickListener(clickItem);
        // Both branches set every overlay view, so a recycled cell never keeps the state of its
        // earlier entry.
        if (controller.isEdit()){
            myViewHolder.dv_item_videofx_download.setVisibility(View.GONE);
            if (controller.isSelected(position)) {
                myViewHolder.select_status.setVisibility(View.VISIBLE);
                myViewHolder.select_fore.setVisibility(View.VISIBLE);
                myViewHolder.select_status.setImageResource(R.mipmap.materia_sel);
            }else {
                myViewHolder.select_status.setVisibility(View.GONE);
                myViewHolder.select_fore.setVisibility(View.GONE);
            }
        }else {
            myViewHolder.dv_item_videofx_download.setVisibility(View.VISIBLE);
            myViewHolder.select_fore.setVisibility(View.GONE);
            myViewHolder.select_status.setVisibility(View.GONE);
        }
    }

    /**
     * One listener instance serves every cell; outside edit mode a tap is ignored here.
     */
    private View.OnClickListener clickItem = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            ThemeInfo info = (ThemeInfo) view.getTag(R.id.iv_item_theme_icon);
            if (controller.isEdit()){
                controller.clickItem(info);
            }
        }
    };
    class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        public View getItemView() {
            return itemView;
        }

        ImageView iv_item_videofx_icon;
        ImageView select_status;
        ImageView select_fore;
        TextView tv_item_videofx_title;
        DownView dv_item_videofx_download;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.iv_item_videofx_icon = (ImageView) itemView.findViewById(R.id.iv_item_videofx_icon);
            this.tv_item_videofx_title = (TextView) itemView.findViewById(R.id.tv_item_videofx_title);
            this.dv_item_videofx_download = (DownView) this.itemView.findViewById(R.id.dv_item_videofx_download);
            tv_item_videofx_title.setBackgroundColor(0xFFF7F7F7);
            iv_item_videofx_icon.setBackgroundColor(0xFFF7F7F7);
            View view = itemView.findViewById(R.id.photolayout);
            this.select_fore=(ImageView)itemView.findViewById(R.id.select_fore);
            this.select_status=(ImageView)itemView.findViewById(R.id.select_status);
            // The image area fills the cell width (-1) and uses the adapter's computed height.
            view.setLayoutParams(new LinearLayout.LayoutParams(-1,height));
        }
    }
}
