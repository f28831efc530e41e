/*
 * List adapter that shows each blacklisted user with a circular avatar, a name and a remove
 * button. One shared click listener reads the row's user from the button tag. It drops that row
 * from the adapter and asks BlackController to unblock the user.
 */
package com.veltatix.message.sixin.blacklist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.im.model.NvRCIMHelper;
import com.veltatix.user.UserInfoResp;

public class BlackAdapter extends MSBaseAdapter<UserInfoResp> {
    private BlackController controller;

    public BlackAdapter(Context context) {
        super(context);
        setLayoutId(R.layout.sixin_blacklist_item);
        setHolderClass(Holder.class);
    }

    public void setController(BlackController controller) {
        this.controller = controller;
    }

    public static class Holder {
        ImageView user_photo;
        TextView user_name;
        TextView remove;
    }

    /**
     * Shared by every row. It removes the row locally first, then passes the user id, converted by
     * NvRCIMHelper.setRealName, to the controller, so setController must have been called before
     * any click.
     */
    private View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            removeData((UserInfoResp) v.getTag());
            controller.removeItem(NvRCIMHelper.setRealName(((UserInfoResp) v.getTag()).userId));
        }
    };


    @Override
    public void bindData(Object h, int p) {
        super.bindData(h, p);
        Holder holder = (Holder) h;
        MSImageLoader.displayCircleImage(getItem(p).profilePhotoUrl, holder.user_photo);
        holder.user_name.setText(getItem(p).userName);
        holder.remove.setSelected(true);
        holder.remove.setOnClickListener(removeClickListener);
        // The tag is rewritten on every bind, so a recycled view refers to its current item.
        holder.remove.setTag(getItem(p));
    }


}
