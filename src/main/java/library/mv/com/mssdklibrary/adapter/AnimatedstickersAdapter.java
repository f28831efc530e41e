/*
 * Lists sticker packs, each with a square thumbnail and a name, for a screen that opens a pack's
 * detail page. setData replaces the contents, and onBindViewHolder attaches one shared click
 * listener to each thumbnail. The listener reads the pack from the view tag. It launches
 * AnimatedstickerActivity with the pack's id, name, second thumbnail URL and description, unless
 * the pack is exclusive and Utils.showMediaOverdueTips returns true.
 */
package library.mv.com.mssdklibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.AnimatedstickerActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.AnimatedstickersInfo;
import library.mv.com.mssdklibrary.utils.Utils;

import ms.refreshlibrary.utils.LogUtils;

public class AnimatedstickersAdapter extends RecyclerView.Adapter<AnimatedstickersAdapter.MyViewHolder> {
    private List<AnimatedstickersInfo> list;
    private Context context;
    private final int imageWidth,imageHeight,dp_56;
    private int windowsWidth;
    private View.OnClickListener clickListener;
    private boolean isFromEidt;
    public void setFromEidt(boolean isFromEidt) {
        this.isFromEidt = isFromEidt;
    }
    public AnimatedstickersAdapter(Context context) {
        this.context=context;
        this.list=new ArrayList<>();
        windowsWidth = MSUtils.getWindowsWidth((Activity) context);
        dp_56 = DensityUtils.dp2px(context, 56);
        // Thumbnail size is a third of the window width after removing 56dp; for example a 1080px
        // window at density 3 gives (1080 - 168) / 3 = 304px. Height equals width.
        imageWidth = (windowsWidth - dp_56) / 3;
        imageHeight=imageWidth;
        clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AnimatedstickersInfo info = (AnimatedstickersInfo) view.getTag(R.id.iv_animatedstickers_icon);
                // The overdue check runs only for exclusive packs; when it returns true, the
                // detail page is not opened.
                if (info.isExclusive() && Utils.showMediaOverdueTips(context))return;

                LogUtils.i("AnimatedstickersAdapter==info==" + info);
                AnimatedstickerActivity.startAnimatedstickerActivity(context,info.getId(),info.getName(),info.getThumbnail2Url(),info.getDesc());
            }
        };
    }
    /**
     * A null argument just empties the adapter, since the old items are cleared before the null
     * check.
     */
    public void setData(List<AnimatedstickersInfo> list ){
        this.list.clear();
        if(list!=null){
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.animatedstickers_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final AnimatedstickersInfo info=list.get(position);
        MSImageLoader.displayRoundImageCenter(info.getSquareThumbnailUrl(), holder.iv_animatedstickers_icon, DensityUtils.dp2px(context, 4), R.drawable.err_ea_round_home_bg, R.drawable.err_ea_round_home_bg);
        // Only the thumbnail carries the tag and the listener, so taps on the name text do not
        // open the pack.
        holder.iv_animatedstickers_icon.setTag(R.id.iv_animatedstickers_icon,info);
        holder.iv_animatedstickers_icon.setOnClickListener(clickListener);
        holder.animatedsticker_tv.setText(info.getName());
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_animatedstickers_icon;
        TextView animatedsticker_tv;


        public MyViewHolder(View view) {
            super(view);
            iv_animatedstickers_icon = (ImageView) view.findViewById(R.id.iv_animatedstickers_icon);
            animatedsticker_tv = (TextView) view.findViewById(R.id.animatedsticker_tv);
            // Width -1 is MATCH_PARENT, so the image fills the cell horizontally, while its height
            // is fixed to the computed thumbnail size.
            RelativeLayout.LayoutParams animatedstickers_icon = new RelativeLayout.LayoutParams(-1, imageHeight);
            iv_animatedstickers_icon.setLayoutParams(animatedstickers_icon);
        }
    }
}
