/*
 * Renders one editor row: avatar, name, badges, follow and chat buttons, tag chips and a
 * horizontal strip of the editor's assets. bindData copies an EditorItem into the child views. It
 * runs again on attach and whenever an InterestedUserItem event for the same user arrives on the
 * EventBus, so follow state stays current while the view is shown. Tapping the avatar or name
 * opens a profile page, and tapping chat opens a private conversation after login and
 * phone-binding checks.
 */
package ms.com.main.library.mine.editor.dto;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.im.SiXinChatActivity;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.user.phonebind.IGetBindPhone;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.user.view.FlowLinearLayout;

import java.util.List;

import ms.com.main.library.R;
import ms.com.main.library.mine.editor.EditorSubAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditorItemView extends RelativeLayout implements View.OnClickListener
{
    /**
     * The layout is inflated into this view itself, so itemView refers to this same view.
     */
    private View itemView;
    private Context mContext;
    private CircleImageView user_photo;
    private TextView user_name;
    private FollowTextView is_follow;
    private ImageView slide_vip;
    private ImageView slide_edtor;
    private ImageView slide_firm;
    private FlowLinearLayout editor_tags;
    private RecyclerView rv_editor_video;
    private TextView tv_chat;
    private LinearLayout item_user_ll;
    /**
     * Last item bound; null until the first bindData call, and reused to redraw the row when the
     * view is re-attached.
     */
    private EditorItem item;
    /**
     * Handed to the follow button on each bind, so setCallBack must run before bindData for the
     * button to receive it.
     */
    private IToggleCallBack callBack;

    public EditorItemView(Context context)
    {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public EditorItemView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public EditorItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    private void initView(Context context)
    {
        itemView = View.inflate(context, R.layout.item_editor_list, this);
        user_photo = itemView.findViewById(R.id.user_photo);
        user_name = itemView.findViewById(R.id.user_name);
        is_follow = itemView.findViewById(R.id.tv_ship);
        slide_vip = itemView.findViewById(R.id.slide_vip);
        slide_firm = itemView.findViewById(R.id.slide_firm);
        slide_edtor = itemView.findViewById(R.id.slide_edtor);
        editor_tags = itemView.findViewById(R.id.editor_tags);
        rv_editor_video = itemView.findViewById(R.id.rv_editor_video);
        tv_chat = itemView.findViewById(R.id.tv_chat);
        item_user_ll = itemView.findViewById(R.id.item_user_ll);
        initListener();
    }


    /**
     * 配置选中的标签
     */
    public void setFieldTags(List<String> fieldTags)
    {
        // A null list hides the tag row, while an empty list keeps it visible with no chips.
        if (fieldTags != null)
        {
            editor_tags.setVisibility(View.VISIBLE);
            editor_tags.removeAllViews();
            for (int i = 0; i < fieldTags.size(); i++)
            {
                String label = fieldTags.get(i);
                // Each chip is inflated without a parent, so its layout params come from the
                // FlowLinearLayout when it is added.
                View sub_label = LayoutInflater.from(mContext).inflate(R.layout.view_editor_list_field, null);
                TextView uitextview = sub_label.findViewById(R.id.tag_label_item);
                uitextview.setText(label);
                editor_tags.addView(sub_label);
            }
            editor_tags.measure(0, 0);
        } else
        {
            editor_tags.setVisibility(View.GONE);
        }
    }

    private void initListener()
    {
        tv_chat.setOnClickListener(this);
        item_user_ll.setOnClickListener(this);
        user_photo.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registration follows attachment, so a detached view receives no follow events; register
        // needs the @Subscribe method below to exist.
        EventBus.getDefault().register(this);
        if (item != null)
        {
            // Rebinding on attach redraws the row from the stored item, so any change made to that
            // object while the view was detached is shown.
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void bindData(EditorItem item)
    {
        this.item = item;
        user_name.setText(item.getUser_name());
        slide_edtor.setVisibility(item.isEditor() ? VISIBLE : GONE);
        slide_firm.setVisibility(item.is_company_member() ? VISIBLE : GONE);
        // A super member gets the super badge and is shown without checking is_member; otherwise
        // the plain badge is set and shown only if is_member is true.
        boolean ismember = item.is_super_member();
        if (ismember)
        {
            slide_vip.setImageResource(com.soltevio.videoold360.R.mipmap.super_vip_20190410);
        } else
        {
            ismember = item.is_member();
            slide_vip.setImageResource(com.soltevio.videoold360.R.mipmap.vip_20190410);
        }
        slide_vip.setVisibility(ismember ? VISIBLE : GONE);
        int relation = item.getRelationship();
        // Relationship -1 hides both follow and chat; 0 leaves follow enabled, and any other value
        // shows it disabled.
        if (relation == -1)
        {
            is_follow.setVisibility(GONE);
            tv_chat.setVisibility(GONE);
        } else
        {
            is_follow.setVisibility(VISIBLE);
            tv_chat.setVisibility(VISIBLE);
            if (relation == 0)
            {
                is_follow.setEnabled(true);
            } else
            {
                is_follow.setEnabled(false);
            }
            is_follow.setRelation(relation);
            is_follow.setFollowId(item.getUser_id(), item.getUser_name());
            is_follow.setCallBack(callBack);
        }
        setFieldTags(item.getTag_list());
        MSImageLoader.displayImage(item.getProfile_photo_url(), user_photo, R.drawable.err_f2_bg, R.drawable.err_f2_bg);
        // A new layout manager and adapter are built on every bind, so a follow event also
        // rebuilds the asset strip.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_editor_video.setLayoutManager(mLayoutManager);
        EditorSubAdapter editorSubAdapter = new EditorSubAdapter(mContext);
        rv_editor_video.setAdapter(editorSubAdapter);
        editorSubAdapter.refreshList(item.getAsset_list());
    }

    public void setCallBack(IToggleCallBack callBack)
    {
        this.callBack = callBack;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InterestedUserItem followBean)
    {
        // Only events for the user shown here apply; the new relationship is written into the item
        // before rebinding, so it survives a later re-attach.
        if (item != null && followBean.getUser_id().equals(item.getUser_id()))
        {
            item.setRelationship(followBean.getRelationship());
            bindData(item);
        }
    }


    @Override
    public void onClick(View v)
    {
        if (v == user_photo || v == item_user_ll)
        {
            // Opens MinePageActivity when the row is the signed-in user and PersonalPageActivity
            // otherwise, passing the same name, id, avatar and badge flags.
            if (item.getUser_id().equals(UserInfo.getUser().getUserId()))
            {
                MinePageActivity.startActivity(mContext, item.getUser_name(), item.getUser_id(),
                        item.getProfile_photo_url(), item.isEditor(), item.is_member(), item.is_company_member());
            } else
            {
                PersonalPageActivity.startActivity(mContext, item.getUser_name(), item.getUser_id(),
                        item.getProfile_photo_url(), item.isEditor(), item.is_member(), item.is_company_member());
            }
        } else if (v == tv_chat)
        {
            // Guests are sent to login, and the chat is not opened on this tap.
            if (!UserInfo.getUser().isLogin())
            {
                AKeyToLoginManager.getInstance().startLogin(mContext);
                return;
            }
            PhoneBindUtils.getInstance().getBindPhone(new IGetBindPhone()
            {
                @Override
                public void onSuccess(String phone)
                {
                    if (TextUtils.isEmpty(phone))
                    {
                        // With no bound phone, the chat opens only when showBindDialog returns
                        // false; a true result stops here.
                        if (!PhoneBindUtils.getInstance().showBindDialog(mContext))
                        {
                            SiXinChatActivity.startActivity(mContext, item.getUser_name(),
                                    item.getUser_id(), item.getUser_id(), item.getProfile_photo_url());
                        }
                    } else
                    {
                        SiXinChatActivity.startActivity(mContext, item.getUser_name(),
                                item.getUser_id(), item.getUser_id(), item.getProfile_photo_url());
                    }
                }

                @Override
                public void onFail()
                {
                    // A failed lookup takes the same path as an empty phone.
                    if (!PhoneBindUtils.getInstance().showBindDialog(mContext))
                    {
                        SiXinChatActivity.startActivity(mContext, item.getUser_name(),
                                item.getUser_id(), item.getUser_id(), item.getProfile_photo_url());
                    }
                }
            });
        }
    }
}
