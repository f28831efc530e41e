/*
 * Shows one channel expert's profile card: avatar, name, ID, follow button, follow/fan/praise
 * counts, membership badges and up to four video tiles. The adapter calls reqData with an
 * ExpertUser. That method renders whatever ChannelUserActivity.dataList already caches for the
 * user id, or blanks the card if nothing is cached, and then always starts
 * ChannelUserModel.getChannelUserDetail. The result comes back as a ChannelUserInfoEvent, which
 * onEvent matches against query_user_id before binding. The view is registered with EventBus only
 * while attached, so onAttachedToWindow rereads the cache to pick up results that arrived while it
 * was detached.
 */
package ms.com.main.library.mine.main.channel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.follow.FollowDrawableTextView;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.personal.channel.ChannelUserResp;
import com.veltatix.personal.channel.ChannelUserVideoItem;
import com.veltatix.personal.channel.ExpertUser;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NumberUtils;
import com.veltatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelUserDetaiView extends RelativeLayout implements View.OnClickListener{
    private View itemView;
    private ImageView channel_number_1;
    private ImageView channel_number_2;
    private ImageView channel_number_3;
    private ImageView channel_number_4;
    private TextView channel_number_1_name;
    private TextView channel_number_2_name;
    private TextView channel_number_3_name;
    private TextView channel_number_4_name;
    private ImageView user_photo;
    private TextView user_name;
    private TextView user_id;
    private FollowDrawableTextView is_follow;
    private ImageView slide_edtor;
    private ImageView slide_vip1;
    /**
     * Detail currently rendered; it is null while the card is blanked and waiting for its request,
     * and onClick ignores taps in that state.
     */
    private ChannelUserResp item;
    private Context mContext;
    private RelativeLayout rl_channel_number_1;
    private RelativeLayout rl_channel_number_2;
    private RelativeLayout rl_channel_number_3;
    private RelativeLayout rl_channel_number_4;
    private TextView tv_more;
    private List<ChannelUserVideoItem> list;
    private LinearLayout user_follow_ll;
    private LinearLayout user_fans_ll;
    private LinearLayout user_praise_ll;
    private TextView user_follow;
    private TextView user_fans;
    private TextView user_praise;
    /**
     * Every asset from the last non-null list passed to setVideos, including any past the fourth;
     * the whole list goes to the video detail screen along with the tapped asset's id.
     */
    private List<IDetailReq> videoIds;
    private IToggleCallBack callBack;
    /**
     * User id from the last reqData call; it is both the cache key and the filter that picks this
     * card's event out of those posted for other cards.
     */
    private String query_user_id;

    public void setCallBack(IToggleCallBack callBack) {
        this.callBack = callBack;
    }

    public ChannelUserDetaiView(Context context) {
        super(context);
        initView(context);
    }

    public ChannelUserDetaiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChannelUserDetaiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    /**
     * Inflates the layout into this view and looks up its children. All four thumbnails share one
     * LayoutParams sized so that two tiles side by side fill the screen width minus 99dp, each at
     * a 16:9 ratio.
     */
    private void initView(Context context) {
        mContext = context;
        itemView = View.inflate(mContext, R.layout.view_item_channel_user_detail, this);
        this.user_photo = (ImageView) itemView.findViewById(R.id.user_photo);
        this.user_name = (TextView) itemView.findViewById(R.id.user_name);
        this.user_id = (TextView) itemView.findViewById(R.id.user_id);
        this.is_follow = (FollowDrawableTextView) itemView.findViewById(R.id.is_follow);
        this.slide_edtor = (ImageView) itemView.findViewById(R.id.slide_edtor);
        this.slide_vip1 = (ImageView) itemView.findViewById(R.id.slide_vip1);
        this.user_follow_ll = (LinearLayout) itemView.findViewById(R.id.user_follow_ll);
        this.user_fans_ll = (LinearLayout) itemView.findViewById(R.id.user_fans_ll);
        this.user_praise_ll = (LinearLayout) itemView.findViewById(R.id.user_praise_ll);
        this.user_follow = (TextView) itemView.findViewById(R.id.user_follow);
        this.user_fans = (TextView) itemView.findViewById(R.id.user_fans);
        this.user_praise = (TextView) itemView.findViewById(R.id.user_praise);
        this.channel_number_1 = (ImageView) findViewById(R.id.channel_number_1);
        this.channel_number_2 = (ImageView) findViewById(R.id.channel_number_2);
        this.channel_number_3 = (ImageView) findViewById(R.id.channel_number_3);
        this.channel_number_4 = (ImageView) findViewById(R.id.channel_number_4);
        this.channel_number_1_name = (TextView) findViewById(R.id.channel_number_1_name);
        this.channel_number_2_name = (TextView) findViewById(R.id.channel_number_2_name);
        this.channel_number_3_name = (TextView) findViewById(R.id.channel_number_3_name);
        this.channel_number_4_name = (TextView) findViewById(R.id.channel_number_4_name);
        this.rl_channel_number_1 = (RelativeLayout)findViewById(R.id.rl_channel_number_1);
        this.rl_channel_number_2 = (RelativeLayout)findViewById(R.id.rl_channel_number_2);
        this.rl_channel_number_3 = (RelativeLayout)findViewById(R.id.rl_channel_number_3);
        this.rl_channel_number_4 = (RelativeLayout)findViewById(R.id.rl_channel_number_4);
        this.tv_more = (TextView)findViewById(R.id.tv_more);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Example: on a 1080px screen at density 3, 99dp is 297px, so width is (1080 - 297) / 2 =
        // 391 with integer division, and height is 391 * 9 / 16 = 219.
        params.width = ((DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext,99)) / 2);
        params.height = params.width * 9 / 16;
        channel_number_1.setLayoutParams(params);
        channel_number_2.setLayoutParams(params);
        channel_number_3.setLayoutParams(params);
        channel_number_4.setLayoutParams(params);
    }
    /**
     * Wires every clickable region to onClick. It is called only after detail data has been
     * obtained, either from the cache on attach or from a successful event.
     */
    private void initListener() {
        this.user_photo.setOnClickListener(this);
        this.user_name.setOnClickListener(this);
        this.user_id.setOnClickListener(this);
        this.user_follow_ll.setOnClickListener(this);
        this.user_fans_ll.setOnClickListener(this);
        this.user_praise_ll.setOnClickListener(this);
        this.tv_more.setOnClickListener(this);
        this.rl_channel_number_1.setOnClickListener(this);
        this.rl_channel_number_2.setOnClickListener(this);
        this.rl_channel_number_3.setOnClickListener(this);
        this.rl_channel_number_4.setOnClickListener(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts until onDetachedFromWindow, so events posted while this card is
        // detached never reach it.
        EventBus.getDefault().register(this);
        // A response that arrived while detached has already been cached by ChannelUserModel, so
        // it is read back here. Otherwise the previously bound item, if any, is redrawn.
        if(ChannelUserActivity.dataList.containsKey(query_user_id)){
            item = ChannelUserActivity.dataList.get(query_user_id);
            initListener();
        }
        if(item != null){
            bindData(item);
        }
    }


    /**
     * Delivered on the main thread. Every attached card receives every event, so the id check
     * drops results meant for other users.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChannelUserInfoEvent event) {
        if(event.getQuery_user_id().equals(query_user_id)){
            if(event.isSuccess()){
                item = event.getResp();
                initListener();
                bindData(event.getResp());
            }else{
                String msg = event.getErrMsg();
                // Falls back to a fixed load-failure message when the server sent none.
                msg = TextUtils.isEmpty(msg)?"加载失败":msg;
                ToastUtil.showToast(msg);
            }
        }
    }

    /**
     * Binds a new expert to this possibly recycled card. Cached detail is shown at once; otherwise
     * every field is reset to a placeholder so the previous user's data does not linger. A fresh
     * request is sent in both cases, so cached data is refreshed when the matching event arrives.
     */
    public void reqData(ExpertUser data) {
        query_user_id = data.getUser_id();
        if(ChannelUserActivity.dataList.containsKey(query_user_id)){
            item = ChannelUserActivity.dataList.get(query_user_id);
            bindData(item);
        }else{
            // Clearing item and videoIds keeps a tap from opening the previous user's profile or
            // videos while the new request runs.
            item = null;
            videoIds = null;
            user_name.setText("");
            user_id.setText("");
            user_photo.setImageResource(R.mipmap.slide_signin);
            is_follow.setVisibility(View.GONE);
            user_follow.setText("");
            user_fans.setText("");
            user_praise.setText("");
            slide_edtor.setVisibility(View.GONE);
            slide_vip1.setVisibility(View.GONE);
            setVideos(null);
        }
        ChannelUserModel.getChannelUserDetail(data.getUser_id());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Renders every profile field from the response and records it as item. Counts go through
     * NumberUtils formatting, and the video tiles are filled by setVideos.
     */
    private void bindData(ChannelUserResp item) {
        this.item = item;
        user_name.setText(item.getUser_name());
        // The id is shown after a fixed label prefix.
        user_id.setText("云美摄ID：" + item.getUser_id());
        updateRelationView(item);
        MSImageLoader.displayCircleImage(item.getProfile_photo_url(),user_photo,R.mipmap.slide_signin, R.mipmap.slide_signin);
        user_follow.setText(NumberUtils.getStringFromNumNew(item.getFollow_count()));
        user_fans.setText(NumberUtils.getStringFromNumNew(item.getFans_count()));
        user_praise.setText(NumberUtils.getStringFromNumNew(item.getPraise_count()));
        slide_edtor.setVisibility(item.isIs_cutter() ?  View.VISIBLE: View.GONE);
        // Only one badge is shown, checked in the order company member, super member, member. For
        // example, a user flagged both company and super gets the company badge.
        if (item.isIs_company_member()){
            slide_vip1.setVisibility(VISIBLE);
            slide_vip1.setImageResource(R.mipmap.company_vip_20190410);
        } else if (item.isIs_super_member()){
            slide_vip1.setVisibility(VISIBLE);
            slide_vip1.setImageResource(R.mipmap.super_vip_20190410);
        } else if (item.isIs_member()){
            slide_vip1.setVisibility(VISIBLE);
            slide_vip1.setImageResource(R.mipmap.vip_20190410);
        } else {
            slide_vip1.setVisibility(GONE);
        }
        setVideos(item.getAssets());
    }

    /**
     * Fills tiles in list order and shows as many as there are items, up to four. For example,
     * five items show all four tiles while videoIds still holds all five. A null or empty list
     * hides every tile.
     */
    private void setVideos(List<ChannelUserVideoItem> data) {
        list = data;
        if(data != null){
            videoIds = new ArrayList<>();
            for (ChannelUserVideoItem video : data) {
                videoIds.add(video);
            }
        }
        if(data == null || data.size() == 0){
            rl_channel_number_1.setVisibility(GONE);
            rl_channel_number_2.setVisibility(GONE);
            rl_channel_number_3.setVisibility(GONE);
            rl_channel_number_4.setVisibility(GONE);
        }else if(data.size() == 1){
            setVideo1(data);
            rl_channel_number_1.setVisibility(VISIBLE);
            rl_channel_number_2.setVisibility(GONE);
            rl_channel_number_3.setVisibility(GONE);
            rl_channel_number_4.setVisibility(GONE);
        }else if(data.size() == 2){
            setVideo1(data);
            setVideo2(data);
            rl_channel_number_1.setVisibility(VISIBLE);
            rl_channel_number_2.setVisibility(VISIBLE);
            rl_channel_number_3.setVisibility(GONE);
            rl_channel_number_4.setVisibility(GONE);
        }else if(data.size() == 3){
            setVideo1(data);
            setVideo2(data);
            setVideo3(data);
            rl_channel_number_1.setVisibility(VISIBLE);
            rl_channel_number_2.setVisibility(VISIBLE);
            rl_channel_number_3.setVisibility(VISIBLE);
            rl_channel_number_4.setVisibility(GONE);
        }else if(data.size() >= 4){
            setVideo1(data);
            setVideo2(data);
            setVideo3(data);
            setVideo4(data);
            rl_channel_number_1.setVisibility(VISIBLE);
            rl_channel_number_2.setVisibility(VISIBLE);
            rl_channel_number_3.setVisibility(VISIBLE);
            rl_channel_number_4.setVisibility(VISIBLE);
        }
   }

    /**
     * Each setVideoN loads item N-1's thumbnail with 4dp rounded corners, using one drawable as
     * both placeholder and error image, and shows its description. The size checks in setVideos
     * ensure the index exists.
     */
    private void setVideo1(List<ChannelUserVideoItem> data) {
        ChannelUserVideoItem select = data.get(0);
        MSImageLoader.displayRoundImage(select.getThumb_file_path(), channel_number_1, DensityUtils.dp2px(mContext,4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
        channel_number_1_name.setText(select.getDesc());
    }

    private void setVideo2(List<ChannelUserVideoItem> data) {
        ChannelUserVideoItem select = data.get(1);
        MSImageLoader.displayRoundImage(select.getThumb_file_path(), channel_number_2, DensityUtils.dp2px(mContext,4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
        channel_number_2_name.setText(select.getDesc());
    }

    private void setVideo3(List<ChannelUserVideoItem> data) {
        ChannelUserVideoItem select = data.get(2);
        MSImageLoader.displayRoundImage(select.getThumb_file_path(), channel_number_3, DensityUtils.dp2px(mContext,4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
        channel_number_3_name.setText(select.getDesc());
    }

    private void setVideo4(List<ChannelUserVideoItem> data) {
        ChannelUserVideoItem select = data.get(3);
        MSImageLoader.displayRoundImage(select.getThumb_file_path(), channel_number_4, DensityUtils.dp2px(mContext,4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
        channel_number_4_name.setText(select.getDesc());
    }



    /**
     * Hides the follow button when the card shows the signed-in user. Otherwise a nonzero
     * relationship disables the button and shows the already-followed label, and zero enables it
     * with the follow label.
     */
    private void updateRelationView(ChannelUserResp data) {
        if (UserInfo.getUser().getUserId() != null && UserInfo.getUser().getUserId().equals(data.getUser_id())) {
            is_follow.setVisibility(View.GONE);
            return;
        } else {
            is_follow.setVisibility(View.VISIBLE);
        }
        int relationship = data.getRelationship();
        is_follow.setRelation(relationship);
        if (relationship != 0) {
            is_follow.setEnabled(false);
            is_follow.setText("已关注");
        } else {
            is_follow.setEnabled(true);
            is_follow.setText("关注");
        }
        is_follow.setFollowId(data.getUser_id(),data.getUser_name());
        // After a follow toggle, the new relationship is written into item and this method reruns,
        // which refreshes the label and installs a fresh callback.
        is_follow.setCallBack(new IToggleCallBack() {
            @Override
            public void toggle(ToggleResp resp, String msg) {
                if(item != null){
                    item.setRelationship(resp.relationship);
                    updateRelationView(item);
                }
            }

            @Override
            public void fail() {

            }
        });
    }


    /**
     * Taps on the avatar, name, id, the three count blocks or the more link open the personal
     * page. Tile N opens the video detail screen on videoIds with asset N-1 selected.
     */
    @Override
    public void onClick(View v) {
        // Listeners are never removed, so they stay attached after reqData clears item for a new
        // user; taps are dropped until data arrives.
        if(item == null){
            return;
        }
        if(v == user_photo || v == user_name || v == user_id | v == user_follow_ll | v == user_fans_ll | v == tv_more | v == user_praise_ll){
            PersonalPageActivity.startActivity(mContext, item.getUser_id(),item.getUser_name(),item.getProfile_photo_url());
        }else if(v == rl_channel_number_1){
            VideoDetailActivity.startActivity(mContext,videoIds,videoIds.get(0).getAssetId());
        }else if(v == rl_channel_number_2){
            VideoDetailActivity.startActivity(mContext,videoIds,videoIds.get(1).getAssetId());
        }else if(v == rl_channel_number_3){
            VideoDetailActivity.startActivity(mContext,videoIds,videoIds.get(2).getAssetId());
        }else if(v == rl_channel_number_4){
            VideoDetailActivity.startActivity(mContext,videoIds,videoIds.get(3).getAssetId());
        }
    }


}
