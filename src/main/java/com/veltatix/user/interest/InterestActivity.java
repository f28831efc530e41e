/*
 * Lets a newly signed-in user pick one to three interest channels from a grid filled through
 * HotChannelModel, and after each change shows users recommended for those picks in a horizontal
 * list. The go_next button saves the picks through InterestModel and, whether that save succeeds
 * or fails, sends one follow request per shown recommended user through ToggleModel. The page ends
 * either when the result for the last listed user arrives, at the first failed follow, or at once
 * if no users are listed. The isReg extra picks the ending: both update login info and post
 * LoginSuccessEvent on success, the registration path may open the gift package dialog, and the
 * other path opens PhoneBindActivity. channelIds is the state shared by the grid click handler and
 * both request builders.
 */
package com.veltatix.user.interest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.follow.status.ToggleModel;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.status.UserFollowReq;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.home.first.GiftPackageDialog;
import com.veltatix.search.SearchUserAdapter;
import com.veltatix.search.model.UserItem;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.phonebind.PhoneBindActivity;
import com.veltatix.util.GiftPackageSpUtils;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.view.InterestGridView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.channel.model.ChannelResp;
import library.mv.com.mssdklibrary.channel.model.HotChannelModel;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class InterestActivity extends BaseAcivity implements IUICallBack<ChannelResp>, View.OnClickListener {
    /**
     * Intent extra keys; the gift package flag uses a string literal instead, which must match in
     * both startActivity and initParams.
     */
    private static final String USERINFO = "USERINFO";
    private static final String ISREG = "isReg";
    private InterestGridView gridView;
    private HotChannelModel channelModel;
    private InterestAdapter interestAdapter;
    /**
     * Picked ids as strings, kept in the order they were chosen; once anything is picked the click
     * handler keeps its size between one and three, and positions 0, 1 and 2 fill channel1,
     * channel2 and channel3 in both requests.
     */
    private List<String> channelIds = new ArrayList<String>();
    private TextView go_next;
    private LinearLayout recommend_ll;
    private CommonTopTitle setting_title;
    private RecyclerView user_result;
    private SearchUserAdapter userAdapter;
    private UserInfoResp userInfo;
    private InterestModel model;
    private boolean isReg;
    private LoginInfoBean loginInfoBean;
    private ToggleModel toggleModel;
    private boolean isFromGiftPackage;

    public static void startActivity(Context context, LoginInfoBean loginInfoBean, boolean isReg, boolean isFromGiftPackage) {
        Intent intent = new Intent();
        intent.setClass(context, InterestActivity.class);
        intent.putExtra(USERINFO, loginInfoBean);
        intent.putExtra(ISREG, isReg);
        intent.putExtra("isFromGiftPackage", isFromGiftPackage);
        context.startActivity(intent);
    }

    /**
     * The recommendation row stays hidden until the first result arrives; a failure leaves the
     * previous list and visibility unchanged.
     */
    private IUICallBack<RecommendUsersRes> callBack = new IUICallBack<RecommendUsersRes>() {
        @Override
        public void onSuccessUIThread(RecommendUsersRes recommendUsersRes, int i) {
            recommend_ll.setVisibility(View.VISIBLE);
            userAdapter.setData(recommendUsersRes.getUsers());
        }

        @Override
        public void onFailUIThread(String s, int i, int j) {

        }
    };
    /**
     * Receives the outcome of each follow request sent by followAllUsers.
     */
    private IToggleCallBack callBackToggle = new IToggleCallBack() {
        @Override
        public void toggle(ToggleResp resp, String userId) {
            List<UserItem> userItems = userAdapter.getDatas();
            // Leave the page once the last recommended user has been followed
            if (userItems != null && userItems.size() > 0) {
                // Only the result whose user id matches the last item of the adapter's current
                // list ends the page; with users A, B and C listed, results for A and B do nothing
                // here and only C's result leaves.
                if (userId.equals(userItems.get(userItems.size() - 1).getUserId())) {
                    SettingParamsUtils.getInstance().setShowBind(!isReg);
                    if(isReg) {
                        UserInfo.getUser().updateLoginInfo(loginInfoBean);
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        // The dialog opens only when this page was not itself reached from the
                        // gift package flow and both stored gift flags are set.
                        if(!isFromGiftPackage && GiftPackageSpUtils.getInstance().getsetReceive() && GiftPackageSpUtils.getInstance().getNewUser()){
                            GiftPackageDialog.start(InterestActivity.this,true);
                        }
                        finish();
                    } else {
                        UserInfo.getUser().updateLoginInfo(loginInfoBean);
                        EventBus.getDefault().post(new LoginSuccessEvent());

                        // isReg is false on this branch, so true is passed on.
                        PhoneBindActivity.startActivity(InterestActivity.this, !isReg);

                        finish();
                    }
                }
            }
        }

        @Override
        public void fail() {
            if(isReg) {
                UserInfo.getUser().updateLoginInfo(loginInfoBean);
                EventBus.getDefault().post(new LoginSuccessEvent());
                finish();
            } else {
                PhoneBindActivity.startActivity(InterestActivity.this, !isReg);
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is keyed by the canonical class name and closed with the same key in
        // onPause.
        JGStatistical.onPageStart(this, getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JGStatistical.onPageEnd(this, getClass().getCanonicalName());
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_interest;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();

        setting_title = (CommonTopTitle) this.findViewById(R.id.setting_title);
        gridView = (InterestGridView) this.findViewById(R.id.interestgridview);
        user_result = (RecyclerView)findViewById(R.id.user_result);
        go_next = (TextView)this.findViewById(R.id.go_next);
        recommend_ll = (LinearLayout)this.findViewById(R.id.recommend_ll);

        userAdapter = new SearchUserAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        user_result.setLayoutManager(layoutManager);
        user_result.setAdapter(userAdapter);

        interestAdapter = new InterestAdapter(this);
        gridView.setAdapter(interestAdapter);

        // With the back key also swallowed in onKeyDown, the title offers no way back out of this
        // page.
        setting_title.getBackButton().setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        super.initListener();

        go_next.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on a picked item is refused when it is the only pick, and a click on an
                // unpicked item is refused when three are already picked; otherwise the item's
                // isSelect flag, the view's selected state and channelIds are changed together.
                if(interestAdapter.getItem(position).isSelect) {
                    if(channelIds.size() == 1){
                        ToastUtils.showLong("至少选择一个");
                        return;
                    } else {
                        interestAdapter.getItem(position).isSelect = false;
                        view.setSelected(false);
                        // The id is turned into a String so this removes by value, matching how
                        // add stored it.
                        channelIds.remove(""+interestAdapter.getItem(position).id);
                    }
                } else {
                    if(channelIds.size() == 3){
                        ToastUtils.showLong("最多只能选择三个");
                        return;
                    } else {
                        interestAdapter.getItem(position).isSelect = true;
                        view.setSelected(true);
                        channelIds.add(""+interestAdapter.getItem(position).id);
                    }
                }
                interestAdapter.notifyDataSetChanged();
                // Each accepted change fetches recommendations again for the new set; refused
                // clicks return before reaching this.
                getRemmendUser();
            }
        });
    }

    @Override
    public BaseController initController() {
        return super.initController();
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);

        // When extras are present, missing login info becomes an empty bean and absent flags read
        // false; without extras loginInfoBean stays null and both flags stay false.
        if(bundle != null) {
            loginInfoBean = (LoginInfoBean) bundle.getSerializable(USERINFO);
            if (loginInfoBean == null){
                loginInfoBean = new LoginInfoBean();
            }
            isReg = bundle.getBoolean(ISREG, false);
            isFromGiftPackage = bundle.getBoolean("isFromGiftPackage", false);
        }
    }

    @Override
    public void initData() {
        super.initData();
        setting_title.setTitle("选择兴趣");
        channelModel = new HotChannelModel();
        channelModel.setCallBackRef(this);
        // The channel list comes back in onSuccessUIThread below, which fills the grid.
        channelModel.getChannel();

        model = new InterestModel();
        model.setCallBackRef(callBack);

        toggleModel = new ToggleModel(callBackToggle);

        // Only when not registering does the button read the next-step text; otherwise it keeps
        // the layout's text.
        if(!isReg) {
            go_next.setText(R.string.next_step);
        }
    }

    /**
     * Slots beyond the number of picks stay unset: with two picks only channel1 and channel2 are
     * filled.
     */
    private void getRemmendUser() {
        RecommendUserReq req = new RecommendUserReq();
        for (int i=0; i<channelIds.size(); i++) {
            if (i == 0) {
                req.setChannel1Id(channelIds.get(0));
            }
            if (i == 1) {
                req.setChannel2Id(channelIds.get(1));
            }
            if (i == 2) {
                req.setChannel3Id(channelIds.get(2));
            }
        }

        model.sendRemmendUserReq(req);
    }

    @Override
    public void onSuccessUIThread(ChannelResp channelResp, int i) {
        // The received list replaces the grid's data; on failure the grid keeps whatever it had.
        interestAdapter.setDatas(channelResp.list);
    }

    @Override
    public void onFailUIThread(String s, int i, int i1) {

    }

    @Override
    public void onClick(View v) {
        if (R.id.go_next == v.getId()) {
            SetInterestingCh();
        }
    }

    /**
     * Sends the picks for the user id taken from the login info; if nothing was picked, none of
     * the channel fields is set.
     */
    private void SetInterestingCh() {
        SetInterestingChReq req = new SetInterestingChReq();
        req.setUserId(loginInfoBean.getUserInfo().userId);

        for (int i=0; i<channelIds.size(); i++) {
            if (i == 0) {
                req.setChannel1Id(channelIds.get(0));
            }
            if (i == 1) {
                req.setChannel2Id(channelIds.get(1));
            }
            if (i == 2) {
                req.setChannel3Id(channelIds.get(2));
            }
        }

        // A failed save does not stop the flow: both outcomes go on to follow the recommended
        // users.
        model.setUserInterestingCh(req, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp publicResp, int i) {
                followAllUsers();
            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {
                followAllUsers();
            }
        });
    }

    /**
     * Sends one follow request per recommended user. With a missing or empty list nothing is sent
     * and the page leaves the same way as after the last follow succeeds.
     */
    private void followAllUsers() {
        List<UserItem> userModelList = userAdapter.getDatas();
        // With no listed users no follow result would ever arrive to end the page, so the ending
        // is done here directly, including setShowBind, login update and the event.
        if (userModelList == null || userModelList.isEmpty()) {
            SettingParamsUtils.getInstance().setShowBind(!isReg);
            UserInfo.getUser().updateLoginInfo(loginInfoBean);
            EventBus.getDefault().post(new LoginSuccessEvent());
            if (isReg) {
                if(!isFromGiftPackage && GiftPackageSpUtils.getInstance().getsetReceive() && GiftPackageSpUtils.getInstance().getNewUser()){
                    GiftPackageDialog.start(InterestActivity.this,true);
                }
            } else {
                PhoneBindActivity.startActivity(InterestActivity.this, !isReg);
            }
            finish();
            return;
        }
        // One request per listed user; the page then ends in callBackToggle on the last user's
        // result or on the first failure.
        for(UserItem model : userModelList) {
            reqData(model.userId, model.getName());
        }
    }

    private void reqData(String userId, String userName) {
        UserFollowReq req = UserFollowReq.getFollowReq(userId, true);
        toggleModel.toggleUser(req, userName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed on this page
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
