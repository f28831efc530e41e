/*
 * Shows a grid of channels so the user can pick interests, and sends the picked channel ids as a
 * follow request. startActivity packs the extras that initParams reads back, initView builds the
 * grid and adapter, and initData then starts the channel request. That request's UI-thread
 * callbacks fill the adapter, either from the server list or from the built-in JSON list. Tapping
 * a cell flips the item's isSelect flag and keeps channelIds in step. The next button needs at
 * least one pick; it fires the follow request, runs goNext, and the activity finishes.
 */
package com.veltatix.user.interest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.NvUMStatisticsHelper;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.follow.status.ToggleModel;
import com.veltatix.home.redpaper.RedPaperManager;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.channel.model.ChannelItem;
import library.mv.com.mssdklibrary.channel.model.ChannelResp;
import library.mv.com.mssdklibrary.channel.model.HotChannelModel;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class InterestActivityNew extends BaseAcivity implements IUICallBack<ChannelResp>, View.OnClickListener {


    /**
     * Intent extra keys shared by startActivity and initParams; both sides must use the same
     * string or the value silently reads back as its default.
     */
    private static final String USERINFO = "USERINFO";
    private static final String ISREG = "isReg";
    /**
     * Never null after initParams runs with a non-null bundle, because a missing extra is replaced
     * by an empty bean.
     */
    private LoginInfoBean loginInfoBean;
    private UserInfoResp userInfo;
    /**
     * Read from the ISREG extra, false by default; goNext only posts the login event and counts
     * Login_Success when this is false.
     */
    private boolean isReg;
    private ToggleModel toggleModel;

    private CommonTopTitle setting_title;
    private GridView gridView;
    private TextView go_next;
    /**
     * Ids of the selected items as decimal strings, in tap order. Removal relies on String
     * equality, so adding and removing must both build the key as "" + id; item id 10 is stored as
     * "10".
     */
    private List<String> channelIds = new ArrayList<>();
    private HotChannelModel channelModel;
    private InterestAdapter interestAdapter;
    private InterestModel model;
    /**
     * Read from the isFromGiftPackage extra, false when absent.
     */
    private boolean isFromGiftPackage;
    // Fallback channel list used when the channel request fails
    private String channelJson = "[{\"id\":10,\"name\":\"美食\",\"thumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel_icon\\/channel_food_new.jpg\",\"tinyThumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel\\/food1.jpg\",\"tinyThumbnailUrl2\":\"http:\\/\\/media.example\\/image\\/channel\\/food2.png\"},{\"id\":2,\"name\":\"旅行\",\"thumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel_icon\\/channel_travel_new.jpg\",\"tinyThumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel\\/travel1.jpg\",\"tinyThumbnailUrl2\":\"http:\\/\\/media.example\\/image\\/channel\\/travel2.png\"},{\"id\":14,\"name\":\"游戏\",\"thumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel_icon\\/channel_game_new.jpg\",\"tinyThumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel\\/game.png\",\"tinyThumbnailUrl2\":\"http:\\/\\/media.example\\/image\\/channel\\/game2.png\"},{\"id\":1,\"name\":\"搞笑\",\"thumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel_icon\\/channel_funny_new.jpg\",\"tinyThumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel\\/funny1.jpg\",\"tinyThumbnailUrl2\":\"http:\\/\\/media.example\\/image\\/channel\\/funny2.png\"},{\"id\":15,\"name\":\"男神女神\",\"thumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel_icon\\/channel_beautyhandsome_new.jpg\",\"tinyThumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel\\/publish_beauty.png\",\"tinyThumbnailUrl2\":\"http:\\/\\/media.example\\/image\\/channel\\/beautyhandsome2.png\"},{\"id\":16,\"name\":\"原创短剧\",\"thumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel_icon\\/channel_original_new%20.jpg\",\"tinyThumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel\\/publish_drama.png\",\"tinyThumbnailUrl2\":\"http:\\/\\/media.example\\/image\\/channel\\/original2.png\"},{\"id\":17,\"name\":\"美妆\",\"thumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel_icon\\/channel_beauty_new.jpg\",\"tinyThumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel\\/publish_dressing.png\",\"tinyThumbnailUrl2\":\"http:\\/\\/media.example\\/image\\/channel\\/beauty2.png\"},{\"id\":5,\"name\":\"才艺\",\"thumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel_icon\\/channel_talent_new.jpg\",\"tinyThumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel\\/talent1.jpg\",\"tinyThumbnailUrl2\":\"http:\\/\\/media.example\\/image\\/channel\\/talent2.png\"},{\"id\":11,\"name\":\"音乐\",\"thumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel_icon\\/channel_music_new.jpg\",\"tinyThumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel\\/music1.jpg\",\"tinyThumbnailUrl2\":\"http:\\/\\/media.example\\/image\\/channel\\/music2.png\"},{\"id\":19,\"name\":\"家庭影像馆\",\"thumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel_icon\\/channel_adorkable_new%20.jpg\",\"tinyThumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel\\/publish_meng.png\",\"tinyThumbnailUrl2\":\"http:\\/\\/media.example\\/image\\/channel\\/adorkable2.png\"},{\"id\":18,\"name\":\"运动\",\"thumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel_icon\\/channel_sport_new.jpg\",\"tinyThumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel\\/publish_sport.png\",\"tinyThumbnailUrl2\":\"http:\\/\\/media.example\\/image\\/channel\\/sport2.png\"},{\"id\":8,\"name\":\"其他\",\"thumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel_icon\\/channel_others_new.jpg\",\"tinyThumbnailUrl\":\"http:\\/\\/media.example\\/image\\/channel\\/others1.jpg\",\"tinyThumbnailUrl2\":\"http:\\/\\/media.example\\/image\\/channel\\/others2.png\"}]";

    /**
     * Page timing is started here and ended in onPause, both keyed by the canonical class name so
     * the two calls pair up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JGStatistical.onPageStart(this, this.getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JGStatistical.onPageEnd(this, this.getClass().getCanonicalName());
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_interest_new;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        setting_title = findViewById(R.id.setting_title);
        gridView = findViewById(R.id.interestgridview);
        go_next = findViewById(R.id.go_next);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        interestAdapter = new InterestAdapter(this);
        gridView.setAdapter(interestAdapter);
        // Hiding the back button works together with onKeyDown swallowing the back key, so the
        // next button is the way forward from this screen.
        setting_title.getBackButton().setVisibility(View.GONE);
        // Counted each time the view is built, not each time the screen resumes.
        NvUMStatisticsHelper.UMStatsCountEvent(this, "Interest");

    }

    /**
     * The LoginInfoBean goes in as an extra that initParams reads with getSerializable. isReg and
     * isFromGiftPackage travel under their own keys.
     */
    public static void startActivity(Context context, LoginInfoBean userInfo, boolean isReg, boolean isFromGiftPackage) {
        Intent intent = new Intent();
        intent.setClass(context, InterestActivityNew.class);
        intent.putExtra(USERINFO, userInfo);
        intent.putExtra(ISREG, isReg);
        intent.putExtra("isFromGiftPackage", isFromGiftPackage);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {
        super.initListener();
        go_next.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggle: a selected item is cleared and its id removed from channelIds, otherwise
                // it is marked and its id appended. Tapping id 14 twice leaves channelIds
                // unchanged.
                if (interestAdapter.getItem(position).isSelect) {
                    interestAdapter.getItem(position).isSelect = false;
                    view.setSelected(false);
                    channelIds.remove("" + interestAdapter.getItem(position).id);
                } else {
                    interestAdapter.getItem(position).isSelect = true;
                    view.setSelected(true);
                    channelIds.add("" + interestAdapter.getItem(position).id);
                }
                // bindData draws the check icon and background from isSelect, so the grid must be
                // refreshed; view.setSelected alone does not switch those images.
                interestAdapter.notifyDataSetChanged();
                // The next button's selected state only mirrors whether anything is picked.
                // onClick checks channelIds again before acting.
                if (channelIds.size() > 0) {
                    go_next.setSelected(true);
                } else {
                    go_next.setSelected(false);
                }
            }
        });

    }

    @Override
    public BaseController initController() {
        return super.initController();
    }

    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
        // With a null bundle all three fields keep their defaults: a null bean and false flags.
        if (null != params) {
            loginInfoBean = (LoginInfoBean) params.getSerializable(USERINFO);
            if (loginInfoBean == null) {
                loginInfoBean = new LoginInfoBean();
            }
            isReg = params.getBoolean(ISREG, false);
            isFromGiftPackage = params.getBoolean("isFromGiftPackage", false);
        }
    }

    @Override
    public void initData() {
        super.initData();
        setting_title.setTitle("选择感兴趣的频道");
        setting_title.getTv_top_title().setTextSize(20);
        setting_title.getTv_top_title().setTextColor(getResources().getColor(R.color.c_282a38));
        setting_title.getTitleShadow().setVisibility(View.GONE);
        // The callback is set before getChannel so the response reaches onSuccessUIThread or
        // onFailUIThread on the UI thread.
        channelModel = new HotChannelModel();
        channelModel.setCallBackRef(this);
        channelModel.getChannel();
        go_next.setSelected(false);
        // Created after the channel request starts; it is first used when next is pressed.
        model = new InterestModel();
    }

    @Override
    public void onSuccessUIThread(ChannelResp result, int requestId) {
        // Replaces the whole grid contents with the server's list.
        interestAdapter.setDatas(result.list);
    }

    @Override
    public void onFailUIThread(String error, int requestId, int code) {
        // Parses the built-in JSON into ChannelItem objects, so a failed request still shows a
        // grid. Ids picked from this list are the ones later sent.
        List<ChannelItem> channelItems = MSJsonUtils.getArrayData(channelJson, ChannelItem.class);
        interestAdapter.setDatas(channelItems);
    }

    @Override
    public void onClick(View v) {
        if (R.id.go_next == v.getId()) {
            // With nothing picked, a toast asks for at least one channel and the screen stays
            // open.
            if (channelIds.size() > 0) {
                // The follow request is sent and goNext runs straight away, without waiting for
                // the request's result.
                SetInterestingCh();
                goNext();
            } else {
                ToastUtil.showToast("请至少选中1个频道");
            }
        }
    }

    /**
     * Turns channelIds back into integers for FollowChannelReq. Each entry came from an int id, so
     * the parse round-trips; "14" becomes 14. Order follows tap order.
     */
    private void SetInterestingCh() {
        FollowChannelReq req = new FollowChannelReq();
        List<Integer> list = new ArrayList<>();
        for (String key : channelIds) {
            int item = Integer.parseInt(key);
            list.add(item);
        }
        req.setChannel_list(list);
        model.followChannels(req, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp result, int requestId) {

            }

            @Override
            public void onFailUIThread(String error, int requestId, int code) {

            }
        });
    }

    private void goNext() {
        // The show-bind setting is the inverse of isReg.
        SettingParamsUtils.getInstance().setShowBind(!isReg);
        if (!isReg) {
            // Posted on the default EventBus so other screens can react to the finished login
            // flow.
            EventBus.getDefault().post(new LoginSuccessEvent());
            NvUMStatisticsHelper.UMStatsCountEvent(this, "Login_Success");
        }
        //弹出红包
        RedPaperManager.showDialogCheckUserBind(this);
        // Finishes after the red-packet check is started with this activity as its context.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back never dismisses this screen; other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
