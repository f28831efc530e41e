/*
 * Shows one user row in the share-to-friend list, with avatar, name, membership badges, a
 * selection checkbox and, for recommended users, a follow button. The selected users live in the
 * static ShareToOtherAdapter.selectMap, keyed by user id. bindData reads that map to set the
 * checkbox, so a recycled row always shows the map's state. While attached, each row listens on
 * the default EventBus: a posted FollowItem toggles the matching row in the map, rebinds it and
 * posts RefreshNumEvent. setCanSelect and setCallBack must be called before bindData to affect
 * that bind.
 */
package com.veltatix.share.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.list.model.FollowItem;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.share.RefreshNumEvent;
import com.veltatix.share.ShareToOtherAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分享给好友时候 用户条目自定义view
 */
public class ShareUserItem extends RelativeLayout {
    ImageView user_photo;
    TextView user_name;
    CheckBox isselect;
    private View itemView;
    private FollowItem item;
    private ImageView user_vip;
    private ImageView user_vip_ep;

    /**
     * Handed to the follow button on each bind of a recommended user, so setting it after bindData
     * only takes effect on the next bind.
     */
    private IToggleCallBack callBack;
    private FollowTextView textView;
    /**
     * Starts false, so the checkbox stays hidden until setCanSelect(true) is called before
     * binding.
     */
    private boolean isCanSelect;

    /**
     * Every constructor ends in initView, so the child views exist whichever way the view is
     * created.
     */
    public ShareUserItem(Context context) {
        super(context);
        initView(context);
    }

    public ShareUserItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShareUserItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // Inflating with this as the root attaches the layout under this RelativeLayout and
        // returns it, so the lookups below search the inflated children.
        itemView = View.inflate(context, R.layout.share_user_item, this);
        user_photo = (ImageView) itemView.findViewById(R.id.user_photo);
        user_name = (TextView) itemView.findViewById(R.id.user_name);
        user_vip = (ImageView) itemView.findViewById(R.id.user_vip);
        user_vip_ep = (ImageView) itemView.findViewById(R.id.user_vip_ep);
        isselect = (CheckBox) itemView.findViewById(R.id.isselect);
        textView = (FollowTextView) itemView.findViewById(R.id.is_follow);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attach and detach, so only rows currently in a window receive
        // selection events.
        EventBus.getDefault().register(this);
        // Rebinding on reattach picks up selectMap changes made while the row was detached.
        if (this.item != null) {
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void bindData(FollowItem item) {
        // The checked state comes from selectMap, not from item.isSelect, and isSelect is then
        // overwritten to match, so a stale flag on the item never wins.
        this.item = item;

        //设置是否选中
        if (ShareToOtherAdapter.selectMap.size() > 0 && ShareToOtherAdapter.selectMap.containsKey(item.getUserId())) {
            isselect.setChecked(true);
            this.item.isSelect = true;
        } else {
            isselect.setChecked(false);
            this.item.isSelect = false;
        }

        user_name.setText(item.userName);

        //是否可选
        if (isCanSelect) {
            // Recommended users never get the checkbox, even in selectable mode; the block below
            // gives them the follow button instead.
            if (item.userType == ShareToOtherAdapter.recommendData) {
                isselect.setVisibility(GONE);
            } else {
                isselect.setVisibility(VISIBLE);
            }
        } else {
            isselect.setVisibility(GONE);
        }

        //如果是推荐数据 不让选中，右边显示关注按钮
        if (item.userType == ShareToOtherAdapter.recommendData) {
            textView.setVisibility(VISIBLE);
            // The name is capped at 180dp when the follow button sits on the right, and at 200dp
            // when it is hidden.
            user_name.setMaxWidth(DensityUtils.dp2px(AppConfig.getInstance().getContext(), 180));
            textView.setRelation(item.is_follow());
            textView.setFollowId(item.getUserId(), item.getName());
            textView.setCallBack(callBack);
        } else {
            textView.setVisibility(GONE);
            user_name.setMaxWidth(DensityUtils.dp2px(AppConfig.getInstance().getContext(), 200));
        }


        //判断是不是会员，并且显示不同的颜色
        boolean isVip = item.isSVip();

        // isVip starts as the super-VIP flag and, when that is false, is replaced by the ordinary
        // member flag, so afterwards it means either tier. Example: super false and member true
        // gives the ordinary badge image with isVip true.
        if (isVip) {
            user_vip.setImageResource(R.mipmap.super_vip_20190410);
        } else {
            isVip = item.isMember();
            user_vip.setImageResource(R.mipmap.vip_20190410);
        }

        // Either tier shows the badge and a red name here; setEPM's grey branch needs !isVip, so
        // for these users it can only change the EP badge.
        if (isVip) {
            user_vip.setVisibility(VISIBLE);
            user_name.setTextColor(AppConfig.getInstance().getContext().getResources().getColor(R.color.c_fe0000));
        } else {
            setEPM(item, isVip);
        }

        // Runs after the VIP colour is chosen, so the EP rules in setEPM decide the final badge
        // visibility and name colour.
        setEPM(item, isVip);

        MSImageLoader.displayImage(item.getPhoto(), user_photo);
    }

    /**
     * An EP member gets the EP badge and a red name whatever the VIP state. With neither VIP nor
     * EP, both badges are hidden and the name turns grey. A VIP without EP has the EP badge hidden
     * and leaves the other views as they are.
     */
    private void setEPM(FollowItem item, boolean isVip) {
        if (item.isEPMember()) {
            user_vip_ep.setVisibility(VISIBLE);
            user_vip.setVisibility(isVip ? VISIBLE : GONE);
            user_name.setTextColor(AppConfig.getInstance().getContext().getResources().getColor(R.color.c_fe0000));
        } else if (!isVip) {
            user_vip_ep.setVisibility(GONE);
            user_vip.setVisibility(GONE);
            user_name.setTextColor(AppConfig.getInstance().getContext().getResources().getColor(R.color.gray_text6));
        } else {
            user_vip_ep.setVisibility(GONE);
        }
    }

    public void setCallBack(IToggleCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * MAIN delivery runs the view updates in onEvent on the UI thread whatever thread posted the
     * item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowItem item) {
        // Only the row whose bound item has the same user id reacts, and every other attached row
        // ignores the event. The row must already have an item bound.
        if (item.userId.equals(this.item.userId)) {
            // The local flag is flipped and mirrored into selectMap: true stores the posted item
            // under its id, false removes that id.
            this.item.isSelect = !this.item.isSelect;
            if (this.item.isSelect) {
                ShareToOtherAdapter.selectMap.put(item.userId, item);
            } else {
                ShareToOtherAdapter.selectMap.remove(item.userId);
            }
            // Rebinding redraws the checkbox from the updated map; RefreshNumEvent then goes out
            // to its subscribers on the default bus.
            bindData(this.item);
            EventBus.getDefault().post(new RefreshNumEvent());
        }
    }

    public void setCanSelect(boolean canSelect) {
        isCanSelect = canSelect;
    }
}
