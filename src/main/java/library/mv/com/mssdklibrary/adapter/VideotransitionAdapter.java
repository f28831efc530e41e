/*
 * Shows downloadable transition materials as a four-column grid of cards, each with a cover, title
 * and download control. Binding follows the same edit and normal modes as the video effect grid,
 * driven by a MaterialManageController that must be set before binding. Tapping a card either
 * returns the chosen transition to whoever listens on the default EventBus and closes the hosting
 * activity, when opened for picking via setSelectTransition(true), or, in edit mode, toggles it
 * through the controller.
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
import library.mv.com.mssdklibrary.event.TransitionEvent;

import org.greenrobot.eventbus.EventBus;

public class VideotransitionAdapter extends BaseMaterialAdapter<VideotransitionAdapter.MyViewHolder> {

    private Context context;
    // 需要一个控制器
    private MaterialManageController controller;

    private final int width;
    private final int height;
    /**
     * True when the screen was opened to pick one transition rather than to manage materials; it
     * changes what a tap does.
     */
    private boolean selectTransition;

    public void setSelectTransition(boolean selectTransition) {
        this.selectTransition = selectTransition;
    }

    public VideotransitionAdapter(Context context) {
        super(context);
        this.context = context;
        // Four columns share the window width left after 58dp of margins; the context must be an
        // Activity because of the cast.
        width = (MSUtils.getWindowsWidth((Activity) context) - DensityUtils.dp2px(context, 58)) / 4;
        // Keeps a 111:74 aspect ratio with integer maths, for example width 226 gives 226*74/111 =
        // 150.
        height = (width * 74) / 111;
    }

    public void setController(MaterialManageController controller) {
        this.controller = controller;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_videotransition_info, parent, false));
    }

    @Override
    protected void onMSBindViewHolder(MyViewHolder holder, int position) {
        // The item object is stored as the card's tag so the shared click listener can recover it
        // without a position.
        ThemeInfo packageInfo = list.get(position);
        setDownView(holder.dv_item_videofx_download, position, packageInfo);
        holder.tv_item_videofx_title.setText(packageInfo.getName());
        MSImageLoader.displayImage(packageInfo.getCoverUrl(),holder.iv_item_videofx_icon);
        View itemView = holder.getItemView();
        itemView.setTag(R.id.iv_item_theme_icon, packageInfo);
        itemView.setOnClickListener(clickItem);
        // Edit mode hides the download control and shows the check mark and overlay only for items
        // the controller reports as selected.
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
     * Inner, not static, so the constructor can read the outer height for the picture area.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_item_videofx_icon, select_status, select_fore;
        TextView tv_item_videofx_title;
        View itemView;
        DownView dv_item_videofx_download;

        public View getItemView() {
            return itemView;
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_item_videofx_icon = (ImageView) itemView.findViewById(R.id.iv_item_videofx_icon);
            tv_item_videofx_title = (TextView) itemView.findViewById(R.id.tv_item_videofx_title);
            dv_item_videofx_download = (DownView) itemView.findViewById(R.id.dv_item_videofx_download);
            // Both the title and the cover get the same fixed background colour.
            tv_item_videofx_title.setBackgroundColor(-526345);
            iv_item_videofx_icon.setBackgroundColor(-526345);
            select_fore = itemView.findViewById(R.id.select_fore);
            select_status = itemView.findViewById(R.id.select_status);
            View photolayout = itemView.findViewById(R.id.photolayout);
            // Only the height is forced; the width follows the parent, so the cover keeps the
            // 111:74 shape.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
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
            // Picking mode takes priority over edit mode: the item is posted as a TransitionEvent
            // and the activity closes, so the controller is not called.
            if (selectTransition) {
                TransitionEvent event = new TransitionEvent();
                event.info = packageInfo;
                EventBus.getDefault().post(event);
                ((Activity) context).finish();
            } else if (controller.isEdit()) {
                controller.clickItem(packageInfo);
            }
        }
    };
}
