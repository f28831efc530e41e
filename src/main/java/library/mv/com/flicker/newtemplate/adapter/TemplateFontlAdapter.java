/*
 * A RecyclerView adapter listing editable text and logo entries of a template in one row layout.
 * Logo sticker entries come first, then caption styles, each in the order given. Caption rows show
 * their text and hide the icon. Sticker rows show a fixed prompt and load the sticker image into
 * the icon. Every row's click goes through the adapter's single onClick, which finds the holder
 * through the view tag and passes its position and entry to the optional listener.
 */
package library.mv.com.flicker.newtemplate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.image.MSImageLoader;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;

import ms.refreshlibrary.listener.OnItemCustomClickListener;

public class TemplateFontlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<BaseStyleInfo> list; //字体风格
    private LayoutInflater mLayoutInflater;
    private OnItemCustomClickListener<BaseStyleInfo> itemClick;
    private NormalHolder selectedHolder;
    private Context mContext;

    public void setItemClick(OnItemCustomClickListener<BaseStyleInfo> customItemClick) {
        this.itemClick = customItemClick;
    }

    /**
     * 字幕和LOGO图片混合，暂不做排序
     */
    public TemplateFontlAdapter(Context mContext, List<? extends BaseStyleInfo> captionstyleInfos, List<StickyInfo> stickyInfoList) {
        // Either list may be null and is then skipped. The entries are copied into a new list, so
        // later changes to the argument lists do not show here.
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        list = new ArrayList<>();
        if (stickyInfoList != null) {
            list.addAll(stickyInfoList);

        }
        if (captionstyleInfos != null) {
            list.addAll(captionstyleInfos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_new_templatel_font_item, parent, false);
        return new NormalHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (h instanceof NormalHolder) {
            NormalHolder holder = (NormalHolder) h;
            BaseStyleInfo baseStyleInfo = list.get(position);
            // An entry that is neither a caption nor a sticker is not rebound, so a recycled
            // holder would keep its previous text, icon and entry.
            if (baseStyleInfo instanceof CaptionstyleInfo) {
                CaptionstyleInfo captionstyleInfo = (CaptionstyleInfo) baseStyleInfo;
                holder.setDto(baseStyleInfo);
                // The holder is stored as the tag so onClick can get back its position and entry
                // from the clicked view.
                holder.material_rl.setTag(holder);
                holder.font_content_tv.setText(captionstyleInfo.getText());
                holder.material_rl.setOnClickListener(this);
                // The icon is hidden explicitly because a recycled holder may have shown a sticker
                // image before.
                holder.icon_iv.setVisibility(View.GONE);
            } else if (baseStyleInfo instanceof StickyInfo) {
                StickyInfo stickyInfo = (StickyInfo) baseStyleInfo;
                holder.setDto(baseStyleInfo);
                holder.material_rl.setTag(holder);
                // A fixed prompt meaning "select a new LOGO image" replaces the sticker's own
                // text.
                holder.font_content_tv.setText("选择新的LOGO图片");
                holder.material_rl.setOnClickListener(this);
                holder.icon_iv.setVisibility(View.VISIBLE);
                MSImageLoader.displayImage(stickyInfo.getStickyImagePath(),holder.icon_iv);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // The position is read from the holder at click time, so it follows the row's current
        // place rather than the position it was bound at.
        NormalHolder holder = (NormalHolder) v.getTag();
        if (itemClick != null) {
            itemClick.onItemClick(v, holder.getPosition(), holder.getDto());
        }
    }

    /**
     * Caches the row's views and the entry last bound to it, which onClick passes to the listener.
     */
    public static class NormalHolder extends RecyclerView.ViewHolder {
        View itemView;
        RelativeLayout material_rl;
        TextView font_content_tv;
        ImageView icon_iv;

        public BaseStyleInfo getDto() {
            return dto;
        }

        public void setDto(BaseStyleInfo dto) {
            this.dto = dto;
        }

        private BaseStyleInfo dto;

        public NormalHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            font_content_tv = (TextView) itemView.findViewById(R.id.font_content_tv);
            material_rl = (RelativeLayout) itemView.findViewById(R.id.material_rl);
            icon_iv = (ImageView) itemView.findViewById(R.id.icon_iv);
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }
}
