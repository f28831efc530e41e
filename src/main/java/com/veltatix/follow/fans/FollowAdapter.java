/*
 * Binds fan-list rows. Each FansItem becomes a row with a photo, a name, editor, company and VIP
 * badges, and a follow toggle. While isChage is true, the row background is picked by comparing
 * the item's follow time with a stored fans timestamp. Every row's toggle reports to one shared
 * callback, which finds the item by user id, stores the new relationship and redraws the whole
 * list.
 */
package com.veltatix.follow.fans;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.fans.model.FansItem;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.util.DateFormat;
import com.veltatix.util.MsgTimeSpUtils;

import java.util.Date;

public class FollowAdapter extends MSBaseAdapter<FansItem> {
    private FragmentManager manager;

    public FollowAdapter(Context context, FragmentManager manager) {
        super(context);
        this.manager=manager;
        setLayoutId(R.layout.message_follow_item);
        setHolderClass(Holder.class);
    }


    /**
     * Linear scan that returns the first item whose userId equals the given id ignoring case, or
     * null when none matches.
     */
    private FansItem getFansItem(String userId){
        for(FansItem item:getItems()){
            if(item.userId.equalsIgnoreCase(userId)){
                return item;
            }
        }
        return null;
    }

    /**
     * A single instance is shared by every row. notifyDataSetChanged runs even when no item
     * matches, so the list is redrawn either way. fail does nothing, so a failed toggle leaves the
     * item's relationship as it was.
     */
    private IToggleCallBack callBack=new IToggleCallBack() {
        @Override
        public void toggle(ToggleResp resp,String userId) {

            FansItem item=getFansItem(userId);
            if(item!=null){
                item.relationship=resp.relationship;
            }
            notifyDataSetChanged() ;
        }

        @Override
        public void fail() {

        }
    };

  /**
   * When false, bindData leaves root_rl's background untouched, so a recycled row keeps whatever
   * background it had before.
   */
  private boolean isChage = true ;



  public void setChage(boolean isChage){
      this.isChage = isChage ;
  }
    @Override
    public void bindData(Object hold, int position) {
        super.bindData(hold, position);
        Holder holder=(Holder)hold;

        // Reads the stored fans timestamp, passing the current time as the second argument.
        long currentTime = MsgTimeSpUtils.getInstance().getLong(MsgTimeSpUtils.sp_fans,System.currentTimeMillis());
        Date follow_time = DateFormat.getDateFormDetailTime(getItem(position).followTime);



        // Expired follow times get a white background and the rest get the highlight colour.
        // Without the isChage guard, every bind would repaint the row.
        if (isChage) {
            if (DateFormat.isExpired(follow_time, new Date(currentTime))) {
                holder.root_rl.setBackgroundResource(R.color.white);
            } else {
                holder.root_rl.setBackgroundResource(R.color.c_5_19bcfc);
            }
        }


        // The same drawable is passed for both fallback image arguments.
        MSImageLoader.displayCircleImage(getItem(position).profilePhotoUrl, holder.user_photo,R.drawable.err_ea_bg,R.drawable.err_ea_bg);

        holder.user_name.setText(MSTextUtils.emptyIfNull(getItem(position).userName));
        // The toggle is reset on each bind because row views are recycled, so the id, name and
        // relation must be overwritten for the current position.
        holder.follow_type.setCallBack(callBack);
        holder.follow_type.setFollowId(getItem(position).userId, getItem(position).userName);
        holder.follow_type.setRelation(getItem(position).relationship);
        holder.follow_type.setFragmentManager(manager);
        holder.slide_edtor.setVisibility(getItem(position).is_edtor() ? View.VISIBLE : View.GONE);
        holder.slide_firm.setVisibility(getItem(position).is_company_member ? View.VISIBLE : View.GONE);
        // Super membership wins over plain membership. When neither flag is set, the icon is not
        // changed here, but the next statement hides it.
        if(getItem(position).is_super_member){
            holder.slide_vip.setImageResource(R.mipmap.super_vip_20190410);
        }else if(getItem(position).is_member){
            holder.slide_vip.setImageResource(R.mipmap.vip_20190410);
        }
        holder.slide_vip.setVisibility(getItem(position).is_member || getItem(position).is_super_member  ? View.VISIBLE : View.GONE);
    }

    /**
     * View references for one row, registered with the base adapter through setHolderClass.
     */
    public static class Holder{
       RelativeLayout root_rl ;
        CircleImageView user_photo;
        ImageView slide_firm ;
        ImageView slide_vip ;
        ImageView slide_edtor ;
        TextView user_name;

        FollowTextView follow_type;
    }
}
