/*
 * Grid-style adapter for activity cards. Each row is sized to half the window width minus a 20dp
 * margin. Position 0 is always a synthetic "no activity" entry inserted by setItems. Every other
 * row shows a blurred, rounded cover image and the name wrapped in '#'. Tapping any row closes the
 * host Activity and posts the row's ActivityItem on the default EventBus.
 */
package library.mv.com.mssdklibrary.publish.activity;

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

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.publish.activity.dto.ActivityItem;

import org.greenrobot.eventbus.EventBus;

public class ActivityAdapter extends RecyclerView.Adapter <ActivityAdapter.ActivityViewHolder> {
    LayoutInflater inflater;
    List<ActivityItem> items;
    Context mContext;
    int width;
    int height;
    public ActivityAdapter(Context context) {
        inflater= LayoutInflater.from(context);
        mContext = context;
        items = new ArrayList<ActivityItem>();
        // The context must be an Activity for the window width lookup. For example, with a 1080px
        // window and density 3, 20dp is 60px, so width is (1080-60)/2 = 510. Height is then
        // 510*95/168 = 288, using integer division.
        width = (MSUtils.getWindowsWidth((Activity) mContext)- DensityUtils.dp2px(mContext,20))/2;
        height = width*95/168;
    }

    public void setItems(List<ActivityItem> items) {
        if(items!=null) {
            this.items.clear();
            this.items.addAll(items);
           // The placeholder row has a null id and is inserted at index 0, so the fetched items
           // shift to positions 1 and up. A null list leaves the old rows untouched.
           ActivityItem item = new ActivityItem();
            item.id=null;
            this.items.add(0,item);
            notifyDataSetChanged();
        }
    }

    @Override
    public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ActivityViewHolder(inflater.inflate(R.layout.item_activity, parent,false),width,height);
    }

    @Override
    public void onBindViewHolder(ActivityViewHolder holder, int i) {

        ActivityItem model = items.get(i);
        // The placeholder at position 0 gets a fixed label and a plain image load. Other rows get
        // a blur with radius 30 plus 4dp rounded corners. Both branches set the same foreground
        // border drawable.
        if (i != 0) {
            holder.itemView.setTag(model);
            MSImageLoader.displayImage(null,holder.activity_foreground,R.drawable.activity_foreground_border,R.drawable.activity_foreground_border);
            MSImageLoader.displayTransformImage(model.displayImgUrl, holder.activity_image, R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg,0,0,0,
                    new BlurTransformation(mContext,30),new RoundedCornersTransformation(mContext, DensityUtils.dp2px(mContext,4), 0, RoundedCornersTransformation.CornerType.ALL));
            holder.activity_name.setText("#" + model.name + "#");
        } else {
            holder.itemView.setTag(model);
            holder.activity_name.setText("不添加活动");
            MSImageLoader.displayImage(null,holder.activity_foreground,R.drawable.activity_foreground_border,R.drawable.activity_foreground_border);
            MSImageLoader.displayImage(model.displayImgUrl, holder.activity_image, R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
        }
        // The tag and listener are set on every bind because holders are recycled, so a reused
        // view must carry its current item.
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ActivityViewHolder extends RecyclerView.ViewHolder{
       View itemView;
       ImageView activity_image,activity_foreground;
       TextView activity_name;
       int height,width;
        public ActivityViewHolder(View itemView, int width,int height){
            super(itemView);
            this.itemView = itemView;
            activity_image =(ImageView) itemView.findViewById(R.id.activity_image);
            activity_name = (TextView) itemView.findViewById(R.id.activity_name);
            activity_foreground =(ImageView) itemView.findViewById(R.id.activity_foreground);
            this.height = height;
            this.width = width;
            // Each row gets fixed pixel dimensions through LinearLayout params, computed once in
            // the adapter's constructor.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            itemView.setLayoutParams(lp);
        }
    }

   private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The host is finished before the post, and the posted item is whatever the row's tag
            // holds. For the placeholder, that is an item with a null id.
            ActivityItem tag = (ActivityItem) v.getTag();
            ((Activity)mContext).finish();
            EventBus.getDefault().post(tag);

        }
    };
}
