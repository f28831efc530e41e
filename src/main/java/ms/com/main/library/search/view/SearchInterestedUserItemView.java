/*
 * A RelativeLayout row for suggested users in search, built as either a placeholder whose tap
 * posts a RefreshInterestedData event on the default EventBus or a full user row. bindData stores
 * an InterestedUserItem and fills the name, membership badge, editor marker, follow button, avatar
 * and counts. While attached, the view is registered on EventBus, and onEvent copies relationship
 * and fans count from a matching user into the stored item and rebinds. Tapping the avatar or name
 * opens the personal page, and the close icon hands the stored item to the delete callback.
 */
package ms.com.main.library.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.follow.FollowDrawableTextView;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NumberUtils;

import java.util.HashMap;
import java.util.Map;

import ms.com.main.library.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchInterestedUserItemView extends RelativeLayout {
    private View itemView;
    private ImageView searchCloseIcon;
    private CircleImageView user_photo;
    private TextView user_name;
    private FollowDrawableTextView is_follow;
    private TextView pariseNumTV;
    private IToggleCallBack callBack;
    private TextView fansNumTV;
    private ImageView slide_editor;
    private InterestedUserItem item;
    private ISearchDeleteCallback<InterestedUserItem> deleteCallback;

    /**
     * With isNullItem true only the placeholder layout is inflated and every child view field
     * stays null, so bindData must only be given an item on rows built with isNullItem false.
     */
    public SearchInterestedUserItemView(Context context, boolean isNullItem) {
        super(context);
        initView(context, isNullItem);
    }

    /**
     * Views inflated from XML always get the full user row.
     */
    public SearchInterestedUserItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, false);
    }

    public SearchInterestedUserItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, false);
    }

    private void initView(Context context, boolean isNullItem) {
        if (isNullItem) {
            // With this as root, inflate attaches the layout and returns this view, so the click
            // listener covers the whole placeholder.
            itemView = View.inflate(context, R.layout.search_interested_null_item, this);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new RefreshInterestedData());

                }
            });
            // Returning here skips the child lookups, which only exist in the full layout.
            return;
        }
        itemView = View.inflate(context, R.layout.search_interested_item, this);
        user_photo = itemView.findViewById(R.id.interested_user_photo);
        user_name = itemView.findViewById(R.id.interested_user_name_tv);
        is_follow = itemView.findViewById(R.id.is_follow);
        pariseNumTV = itemView.findViewById(R.id.interested_user_parise_tv);
        fansNumTV = itemView.findViewById(R.id.interested_user_fans_tv);
        slide_editor = itemView.findViewById(R.id.slide_editor);

        searchCloseIcon = itemView.findViewById(R.id.search_close_iv);

        searchCloseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // A tap before an item is bound or before setCallBack is called does nothing.
               if(deleteCallback!=null&&item!=null){
                    deleteCallback.deleteItem(item);
               }
            }
        });

        user_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem();
            }
        });
        user_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem();
            }
        });

    }


    /**
     * Expects a bound item; it is reached only from the avatar and name taps. A position of -1
     * skips analytics, and other positions are logged one-based, so position 0 is sent as 1.
     */
    private void clickItem(){
        PersonalPageActivity.startActivity(getContext(), item.getUser_name(), item.getUser_id(),
                item.getProfile_photo_url(), item.is_edtor(), item.is_member(),item.is_company_member());
        if(item.getPosition()!=-1) {
            Map<String, Object> map = new HashMap<>();
            map.put(AnalysysConfigUtils.Main1401, item.getUser_name());
            map.put(AnalysysConfigUtils.Main1402, item.getPosition() + 1);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.Main14, map);
        }
    }




    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keep the onEvent subscription paired
        // with window lifetime. Rebinding applies any item set while detached.
        EventBus.getDefault().register(this);
        if (item != null) {
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    public void bindData(InterestedUserItem item) {
        // The item is stored even when null, so a null bind clears what the close icon, reattach
        // and onEvent check, while the views keep their old content.
        this.item = item;

        if (item == null) {
            return;
        }
        user_name.setText(item.getUser_name());
        // Only one badge is shown, with company membership first, then super, then plain
        // membership; the else branch clears a badge left from an earlier bind.
        if (item.is_company_member()) {
            Drawable drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.company_vip_20190410);
            // setCompoundDrawables draws with the bounds as given, so the bounds must be set from
            // the drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            user_name.setCompoundDrawables(null, null, drawable, null);
        } else if (item.is_super_member()) {
            Drawable drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.super_vip_20190410);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            user_name.setCompoundDrawables(null, null, drawable, null);

        } else if (item.is_member()) {
            Drawable drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.vip_20190410);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            user_name.setCompoundDrawables(null, null, drawable, null);
        } else {
            user_name.setCompoundDrawables(null, null, null, null);
        }
        slide_editor.setVisibility(item.is_edtor() ? VISIBLE : GONE);

        updateRelationView(is_follow, item);
        MSImageLoader.displayImage(item.getProfile_photo_url(), user_photo);
        // Counts are formatted by NumberUtils, then followed by a fixed suffix word.
        pariseNumTV.setText(NumberUtils.getFormatNum(item.getPraise_count()) + "赞");
        fansNumTV.setText(NumberUtils.getFormatNum(item.getFans_count()) + "粉丝");
    }


    /**
     * 更新关注关系
     *
     * @param item
     */
    private void updateRelationView(FollowDrawableTextView textView, InterestedUserItem item) {
        // The follow button is hidden only when the row is the logged-in user; with no logged-in
        // user id it is always shown.
        if (UserInfo.getUser().getUserId() != null && UserInfo.getUser().getUserId().equals(item.getUserId())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            int relation = item.is_follow();
            textView.setRelation(relation);
            // Any nonzero relation shows the followed state and disables the button, so
            // unfollowing is not possible from this row; zero enables following.
            if (relation != 0) {
                textView.setEnabled(false);
                textView.setText("已关注");
            } else {
                textView.setEnabled(true);
                textView.setText("关注");
            }
            textView.setFollowId(item.getUserId(), item.getUser_name());
            // The callback is read at bind time, so it must be set before bindData to reach the
            // button.
            textView.setCallBack(callBack);
        }
    }

    /**
     * The follow callback reaches the button only on the next bindData, such as on reattach.
     */
    public void setCallBack(IToggleCallBack callBack, ISearchDeleteCallback deleteCallback) {
        this.callBack = callBack;
        this.deleteCallback = deleteCallback;
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so it can rebind views. Only relationship
     * and fans count are copied; the other fields of the stored item stay as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InterestedUserItem userItem) {
        if (this.item != null && userItem.getUser_id().equals(this.item.getUser_id())) {
            this.item.setRelationship(userItem.getRelationship());
            this.item.setFans_count(userItem.getFans_count());
            bindData(this.item);
        }

    }

   /**
    * Lets the owner remove the row's item when its close icon is tapped.
    */
   public interface ISearchDeleteCallback<T> {
        void deleteItem(T item);
    }

    /**
     * Styles all but the last lastcharnum characters at 11sp in opaque white and the tail at 9sp
     * in a partly transparent white. For "12.3k" with lastcharnum 1, "12.3" is large and "k" is
     * small.
     */
    public static Spannable setTextSize(Context context, String content, int lastcharnum) {
        Spannable span = new SpannableString(content);
        // If lastcharnum exceeds the length, the first setSpan gets a negative end and throws, so
        // the catch returns the text without styling.
        try {
            span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 11), false), 0, span.length() - lastcharnum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 9), false), span.length() - lastcharnum, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), 0, span.length() - lastcharnum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ccffffff")), span.length() - lastcharnum, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ex) {

        }
        return span;
    }
}
