/*
 * Shows one recommended user as a row with name, badges, description, avatar and a follow button.
 * bindData stores the item and fills every child view from it. While attached, the row listens on
 * the default EventBus. A broadcast item with the same user id copies its relationship into the
 * stored item and rebinds the row. Reattaching also rebinds the last stored item.
 */
package ms.com.main.library.mine.friend.dto;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.follow.FollowDrawableTextView;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.user.UserInfo;
import com.veltatix.util.TextViewHelper;

import ms.com.main.library.R;
import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:推荐用户的Item
 */
public class InterestedUserItemView extends RelativeLayout {
    private View itemView;
    private CircleImageView user_photo;
    private TextView user_name;
    private FollowDrawableTextView is_follow;
    private TextView userDesc;
    private ImageView slide_vip, slide_firm, slide_edtor;
    private IToggleCallBack callBack;
    /**
     * The last bound item, null until bindData runs, which is why attaching and event handling
     * check it first.
     */
    private InterestedUserItem item;
    private TextView user_id;

    public InterestedUserItemView(Context context) {
        super(context);
        initView(context);
    }

    public InterestedUserItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InterestedUserItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        itemView = View.inflate(context, R.layout.interest_user_item, this);
        user_photo = itemView.findViewById(R.id.user_photo);
        user_name = itemView.findViewById(R.id.user_name);
        is_follow = itemView.findViewById(R.id.is_follow);
        userDesc = itemView.findViewById(R.id.tv_user_desc);
        slide_vip = itemView.findViewById(R.id.slide_vip);
        slide_firm = itemView.findViewById(R.id.slide_firm);
        slide_edtor = itemView.findViewById(R.id.slide_edtor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // Reattaching repaints from the stored item, so the row matches it without the caller
        // binding again.
        if (item != null) {
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 用于绑定用户信息数据
     *
     * @param item
     */
    public void bindData(InterestedUserItem item) {
        LogUtils.i("bindData==InterestedUserItem==" + item);
        this.item = item;
        user_name.setText(item.getUser_name());
        //编辑
        slide_edtor.setVisibility(item.is_edtor() ? View.VISIBLE : View.GONE);
        //公司
        slide_firm.setVisibility(item.is_company_member() ? View.VISIBLE : View.GONE);
        // Super member takes priority over member for the icon. When neither flag is set the image
        // is left as it was, but the next line hides it.
        if (item.is_super_member()) {
            slide_vip.setImageResource(R.mipmap.super_vip_20190410);
        } else if (item.is_member()) {
            slide_vip.setImageResource(R.mipmap.vip_20190410);
        }

        slide_vip.setVisibility((item.is_member() || item.is_super_member()) ? View.VISIBLE : View.GONE);
        TextViewHelper.getInstance(getContext());
        TextViewHelper.changeTextss(item.getTag_desc(), userDesc);
        updateRelationView(is_follow, item);
        MSImageLoader.displayImage(item.getProfile_photo_url(),user_photo);
    }

    private void updateRelationView(FollowDrawableTextView view, InterestedUserItem item) {
        // When the row shows the logged-in user, the follow button is made INVISIBLE, so it keeps
        // its space, and nothing else about it is set.
        if (UserInfo.getUser().getUserId() != null && UserInfo.getUser().getUserId().equals(item.getUserId())) {
            view.setVisibility(View.INVISIBLE);
            return;
        } else {
            view.setVisibility(View.VISIBLE);
        }
        int status = item.is_follow();
        view.setRelation(status);
        // Any non-zero relationship counts as followed and disables the button with the followed
        // label, so only unfollowed users can be tapped. Zero enables it with the follow label.
        if (status != 0) {
            view.setEnabled(false);
            view.setText("已关注");
        } else {
            view.setEnabled(true);
            view.setText("关注");
        }

        view.setFollowId(item.getUserId(), item.getUser_name());
        // The callback is read at bind time, so setCallBack must be called before bindData for the
        // button to receive it.
        view.setCallBack(callBack);
    }


    public void setCallBack(IToggleCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Runs on the main thread for each InterestedUserItem posted while this row is attached. Only
     * the relationship is copied from the event, then the whole row is rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InterestedUserItem meg) {
        // the view may be attached before any data has been bound
        if (this.item != null && meg.getUser_id().equals(this.item.getUser_id())) {
            this.item.setRelationship(meg.getRelationship());
            bindData(this.item);
        }
    }
}
