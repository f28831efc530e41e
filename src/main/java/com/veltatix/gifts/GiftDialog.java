/*
 * Shows a bottom-anchored gift picker in which the user chooses a gift for the receiver of an
 * asset, sends it, and sees the most recent gifts already given. The caller passes the asset and
 * receiver ids and, optionally, a gift count and the latest gifts as JSON. When no count is
 * passed, initData asks GiftListModel for the list, and the reply comes back through this
 * activity's own onSuccessUIThread. The gift catalogue from GiftModel fills GiftAdapter, whose
 * selection callback turns the send button on and off. Balances are fetched on every resume and
 * cached for the affordability check made before a send.
 */
package com.veltatix.gifts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.detail.GiftListModel;
import com.veltatix.detail.dto.GiftInfo;
import com.veltatix.detail.dto.GiftListResp;
import com.veltatix.detail.view.GiftListActivity;
import com.veltatix.gifts.model.GiftItem;
import com.veltatix.gifts.model.GiftModel;
import com.veltatix.gifts.model.GiftResp;
import com.veltatix.gifts.model.SendGiftReq;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.AccountActivity;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.tasklist.TaskListManager;
import com.veltatix.user.userinfo.CreditsResp;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.userinfo.VitalityValueResp;
import com.veltatix.user.view.dto.IGetAcountCallBack;
import com.veltatix.util.DateFormat;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.widget.CommonDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GiftDialog extends BaseAcivity implements View.OnClickListener, IGetAcountCallBack, GiftCheckDialog.ICheckGiftCallback, IUICallBack<GiftListResp> {

    /**
     * Intent extra keys. startAcivity writes them and initParams reads them back.
     */
    public static final String ASSETID = "ASSETID";
    public static final String RECEIVERID = "RECEIVERID";

    GiftAdapter adapter;
    TextView meimeicount;
    TextView vitalitycount;
    TextView send_gift;
    LinearLayout recharge;
    LinearLayout exchange;

    private RecyclerView gift_list;
    private ImageView close;

    private String receiverId = null;
    private String assetId;
    private CreditsResp creditsResp;
    private VitalityValueResp vitalityValueResp;
    private GetUserInfoModel coinModel;
    private GiftListModel mModel;

    private List<GiftInfo> giftInfos;
    private RelativeLayout gift_1;
    private RelativeLayout gift_2;
    private RelativeLayout gift_3;
    private RelativeLayout gift_more;
    private TextView my_gift_total;
    private ImageView gift_total;
    private HorizontalScrollView gift_rl;
    private LinearLayout ll_gift;
    /**
     * -1 means no count was passed in. refreshGift overwrites it with the server total, and it is
     * passed on to GiftListActivity.
     */
    private int count = -1;
    private RelativeLayout my_gift_total_rl;

    /**
     * The "count" and "giftInfos" extras are written only when giftCount > 0. For example,
     * giftCount 0 leaves both out, so initParams keeps count at -1 and initData fetches the list
     * from the server instead.
     */
    public static void startAcivity(Activity activity, String assetId, String recevierId, int giftCount, List<GiftInfo> giftInfos) {

        Intent intent = new Intent();
        intent.putExtra(ASSETID, assetId);
        intent.putExtra(RECEIVERID, recevierId);
        if (giftCount > 0) {
            intent.putExtra("count",giftCount);
            intent.putExtra("giftInfos", MSJsonUtils.toJson(giftInfos));
        }

        intent.setClass(activity, GiftDialog.class);
        activity.startActivity(intent);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        assetId = bundle.getString(ASSETID);
        receiverId = bundle.getString(RECEIVERID);
        // Defaults to -1 when the extra is absent, which matches the starter skipping it for
        // non-positive counts.
        count = bundle.getInt("count",-1);
        // The JSON list is parsed only when a positive count came with it. An empty or missing
        // string leaves giftInfos null.
        if (count > 0) {
            String giftinfosStr = bundle.getString("giftInfos");
            if (!TextUtils.isEmpty(giftinfosStr)) {
                giftInfos = MSJsonUtils.getArrayData(giftinfosStr,GiftInfo.class);
            }
        }
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.gift_layout;
    }

    @Override
    public void initView() {
        super.initView();

        close = (ImageView) findViewById(R.id.close);
        gift_list = (RecyclerView) findViewById(R.id.gift_list);
        recharge = (LinearLayout) findViewById(R.id.recharge);
        exchange = (LinearLayout) findViewById(R.id.exchange);
        meimeicount = (TextView) findViewById(R.id.meimeicount);
        vitalitycount = (TextView) findViewById(R.id.vitalitycount);
        send_gift = (TextView) findViewById(R.id.send_gift);
        // Stays disabled until the adapter's SelectChange callback reports a selected gift.
        send_gift.setEnabled(false);
        gift_1 = (RelativeLayout) findViewById(R.id.gift_1);
        gift_2 = (RelativeLayout) findViewById(R.id.gift_2);
        gift_3 = (RelativeLayout) findViewById(R.id.gift_3);
        gift_more = (RelativeLayout) findViewById(R.id.gift_more);
        my_gift_total = findViewById(R.id.my_gift_total);
        gift_total = findViewById(R.id.gift_total);
        gift_rl = findViewById(R.id.gift_rl);
        ll_gift = findViewById(R.id.ll_gift);
        my_gift_total_rl = findViewById(R.id.my_gift_total_rl);

        // Lays the gift catalogue out as four vertical staggered columns.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        gift_list.setLayoutManager(staggeredGridLayoutManager);
        adapter = new GiftAdapter(this);
        gift_list.setAdapter(adapter);

        // Pins the window to the bottom edge at full width and content height. The decor padding
        // is cleared so the sheet reaches the screen edges.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wl);
    }

    @Override
    public void initListener() {
        super.initListener();
        close.setOnClickListener(this);
        recharge.setOnClickListener(this);
        exchange.setOnClickListener(this);
        send_gift.setOnClickListener(this);
        gift_1.setOnClickListener(this);
        gift_2.setOnClickListener(this);
        gift_3.setOnClickListener(this);
        my_gift_total_rl.setOnClickListener(this);
        my_gift_total.setOnClickListener(this);

        // The adapter calls this on each selection change, so the send button is enabled exactly
        // when an item is selected.
        adapter.setSelectChange(new GiftAdapter.SelectChange() {
            @Override
            public void select(boolean isEnabel) {
                if (isEnabel) {
                    send_gift.setEnabled(true);
                } else {
                    send_gift.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        mModel = new GiftListModel();
        mModel.setCallBackRef(this);
        //先从用户界面获取，如果没有再去后台获取
        if (count <= 0) {
            mModel.setmStartId("0");
            mModel.getGiftList(assetId, 2, 3);
        }

        // After the catalogue loads, the handed-in gifts are drawn. refreshGift ignores the call
        // when count is -1 or giftInfos is null, so the server path draws them instead.
        GiftModel.getGiftList(new IUICallBack<GiftResp>() {
            @Override
            public void onSuccessUIThread(GiftResp giftResp, int event00) {
                adapter.setGifts(giftResp.list);
                refreshGift(giftInfos,count);
            }

            @Override
            public void onFailUIThread(String failMessage, int code, int event00) {
                // Failure event 13 broadcasts ExitEvent and logs the user out. Other catalogue
                // failures are ignored.
                if (event00 == 13) {
                    EventBus.getDefault().post(new ExitEvent());
                    new LoginModel().logout();
                }
            }
        });

        // reloadData, called from onResume, uses coinModel. This activity receives the credits and
        // vitality results through the IGetAcountCallBack methods.
        coinModel = new GetUserInfoModel();
        coinModel.setAcallBack(this);
    }

    @Override
    public void onClick(View view) {
        if (view == close) {
            finish();
        } else if (view == send_gift) {
            // Sending needs a logged-in user. checkAndLogin decides and, when it returns false,
            // nothing more happens here.
            if (UserInfo.getUser().checkAndLogin(this)) {
                GiftItem item = adapter.getSelectItem();
                // The price and balance are parsed as ints. myCoin stays 0 until a credits
                // response is cached. For example, a price of "50" against totalCoins "30" gives
                // 30 < 50, which leads to the recharge prompt.
                int cost = Integer.valueOf(item.giftNormalPrice);
                int myCoin = 0;
                if (creditsResp != null) {
                    myCoin = Integer.valueOf(creditsResp.totalCoins);
                }
                if (myCoin >= cost) {
                    // A stored "SENDUNREMIND" flag skips confirmation. Otherwise GiftCheckDialog
                    // calls back checkFinish, which also ends in sendGift.
                    if (SharePreferencesUtil.getInstance().getBoolean("SENDUNREMIND")) {
                        sendGift(item);
                    } else {
                        GiftCheckDialog checkDialog = new GiftCheckDialog(this, item, this);
                        checkDialog.show();
                    }
                } else {
                    // The insufficient-balance prompt. The left button only dismisses it. The
                    // right button opens AccountActivity with the cached balance responses.
                    CommonDialog dialog = new CommonDialog(GiftDialog.this, "", "余额不足", true);
                    dialog.hideClose();
                    dialog.setLeftMsg("取消");
                    dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightMsg("立即充值");
                    dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountActivity.startActivity(GiftDialog.this, creditsResp, vitalityValueResp, true);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        } else if (view == meimeicount) {
            AccountActivity.startActivity(GiftDialog.this, creditsResp, vitalityValueResp, true);
        } else if (view == recharge) {
            AccountActivity.startActivity(GiftDialog.this, creditsResp, vitalityValueResp, true);
        } else if (view == exchange) {
            // Exchange only shows a toast.
            ToastUtils.showLong("马上开通");
        } else if (view == my_gift_total || view == my_gift_total_rl) {
            // The received-gifts list opens only when the current user is the receiver. The count
            // is passed as a string.
            if (UserInfo.getUser().getUserId().equals(receiverId))
            GiftListActivity.startActivity(this, assetId, count+"");
        } else if (view == gift_1) {
            // Slots gift_1 to gift_3 map to giftInfos indices 0 to 2, and each returns early when
            // its index is out of range. A sender equal to the current user opens the user's own
            // page, and any other sender opens that person's public page.
            if (giftInfos == null || giftInfos.size() < 1) {
                return;
            }
            //跳转到个人页面
            if (UserInfo.getUser().getUserId().equals(giftInfos.get(0).getSendUserId()+"")) {
                MinePageActivity.startActivity(this,
                        UserInfo.getUser().getUserInfo().userName,
                        UserInfo.getUser().getUserId(),
                        UserInfo.getUser().getUserInfo().profilePhotoUrl,
                        UserInfo.getUser().getUserInfo().isCommonMember(),
                        UserInfo.getUser().getUserInfo().isCompanyMember(),
                        UserInfo.getUser().getUserInfo().is_editor());
            } else {
                PersonalPageActivity.startActivity(this, giftInfos.get(0).getSendUserId()+"",
                        giftInfos.get(0).getSendUserName(), giftInfos.get(0).getSendUserImageUrl());
            }

        } else if (view == gift_2) {
            // Same flow as the first slot, for index 1.
            if (giftInfos == null || giftInfos.size() < 2) {
                return;
            }
            //跳转到个人页面
            if (UserInfo.getUser().getUserId().equals(giftInfos.get(1).getSendUserId()+"")) {
                MinePageActivity.startActivity(this,
                        UserInfo.getUser().getUserInfo().userName,
                        UserInfo.getUser().getUserId(),
                        UserInfo.getUser().getUserInfo().profilePhotoUrl,
                        UserInfo.getUser().getUserInfo().isCommonMember(),
                        UserInfo.getUser().getUserInfo().isCompanyMember(),
                        UserInfo.getUser().getUserInfo().is_editor());
            } else {
                PersonalPageActivity.startActivity(this, giftInfos.get(1).getSendUserId()+"",
                        giftInfos.get(1).getSendUserName(), giftInfos.get(1).getSendUserImageUrl());
            }

        } else if (view == gift_3) {
            // Same flow as the first slot, for index 2.
            if (giftInfos == null || giftInfos.size() < 3) {
                return;
            }
            //跳转到个人页面
            if (UserInfo.getUser().getUserId().equals(giftInfos.get(2).getSendUserId()+"")) {
                MinePageActivity.startActivity(this,
                        UserInfo.getUser().getUserInfo().userName,
                        UserInfo.getUser().getUserId(),
                        UserInfo.getUser().getUserInfo().profilePhotoUrl,
                        UserInfo.getUser().getUserInfo().isCommonMember(),
                        UserInfo.getUser().getUserInfo().isCompanyMember(),
                        UserInfo.getUser().getUserInfo().is_editor());
            } else {
                PersonalPageActivity.startActivity(this, giftInfos.get(2).getSendUserId()+"",
                        giftInfos.get(2).getSendUserName(), giftInfos.get(2).getSendUserImageUrl());
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads balances each time the activity returns to the foreground, for example after
        // recharging in AccountActivity, so the affordability check uses fresh numbers.
        reloadData();
    }

    public void reloadData() {
        // Logged-out users get no balance requests, so creditsResp stays null and myCoin stays 0.
        if (UserInfo.getUser().isLogin()) {
            coinModel.getCredits();
            coinModel.getVitalityValue();
        }
    }

    /**
     * Builds the send request from the screen's asset and receiver plus the current user's token,
     * id and the chosen goods id.
     */
    public void sendGift(final GiftItem item) {
        final SendGiftReq req = new SendGiftReq();
        req.asset_id = assetId;
        req.receive_user_id = receiverId;
        req.token = UserInfo.getUser().getUserToken();
        req.user_id = UserInfo.getUser().getUserId();
        req.goods_id = item.id;
        // from_type is 1 only when the stored "VideoDetailFromWhere" value is 1. Any other value,
        // including the default 0 when it is missing, sends 0.
        int type = SharePreferencesUtil.getInstance().getInt("VideoDetailFromWhere",0);
        if (type == 1) {
            req.from_type = 1;
        } else {
            req.from_type = 0;
        }
        GiftModel.sendGift(req, new IUICallBack<GiftModel.SendGiftResp>() {
            @Override
            public void onSuccessUIThread(GiftModel.SendGiftResp sendGiftResp, int event00) {
                ToastUtils.showLong("打赏成功");
                GiftInfo giftInfo = new GiftInfo();
                giftInfo.setGiftId(Integer.parseInt(req.goods_id));
                giftInfo.setGiftImageUrl(item.giftImageUrl);
                giftInfo.setGiftNameZhCN(item.giftNameZhCN);
                giftInfo.setSendGiftTime(DateFormat.getCurrentTime());
                giftInfo.setSendUserId(Integer.parseInt(UserInfo.getUser().getUserId()));
                giftInfo.setSendUserName(UserInfo.getUser().getUserInfo().userName);

                // After a successful send, the gift list is fetched again from the start. Its
                // callback then redraws the slots and posts a SendGiftEvent with the new total.
                mModel.setmStartId("0");
                mModel.getGiftList(assetId, 2, 3);

                // Reports the finished task to TaskListManager, along with the status and reward
                // carried in the send response.
                TaskListManager.runTaskFinish(AppConfig.getInstance().getContext(), 6, sendGiftResp.data.getStatus(), sendGiftResp.data.getReward());
            }

            @Override
            public void onFailUIThread(String failMessage, int code, int event00) {
                // Only failure event 4 shows the top-up toast. Every other send failure is silent.
                if (event00 == 4) {
                    ToastUtils.showLong("余额不足，请充值");
                }
            }
        });
    }

    @Override
    public void GetCreditsSuccess(CreditsResp creditsResp) {
        // Cached for the send check in onClick and for passing to AccountActivity.
        this.creditsResp = creditsResp;
        meimeicount.setText(creditsResp.totalCoins);
    }

    @Override
    public void GetCreditsFail(String failMessage, int code, int event00) {

    }

    @Override
    public void GetVitalitySuccess(VitalityValueResp vitalityValueResp) {
        // Cached only so it can be handed to AccountActivity with the credits.
        this.vitalityValueResp = vitalityValueResp;
        vitalitycount.setText(vitalityValueResp.totalCredits);
    }

    @Override
    public void GetVitalityFail(String failMessage, int code, int event00) {

    }

    @Override
    public void checkFinish(GiftItem item) {
        // The confirmation dialog's accept path. It sends the item the dialog was opened with.
        sendGift(item);
    }

    @Override
    public void onSuccessUIThread(GiftListResp giftListResp, int event00) {
        // Redraws from the server list, then broadcasts the new total. The event carries no gift
        // object, and its videoId field holds the asset id.
        refreshGift(giftListResp.giftList,giftListResp.giftCount);
        EventBus.getDefault().post(new GiftDialog.SendGiftEvent(null, receiverId, assetId, giftListResp.giftCount));
    }

    @Override
    public void onFailUIThread(String failMessage, int code, int event00) {

    }

    /**
     * Does nothing unless giftCount is positive and the list is non-empty, so an empty reply
     * leaves the earlier slots in place. Only the first three entries are drawn. For example,
     * giftCount 5 with two entries fills slots one and two and shows gift_more, because 5 > 3.
     */
    private void refreshGift(List<GiftInfo> infos,int giftCount) {
        if (giftCount > 0 && infos != null && infos.size() > 0) {
            // Kept so the slot click handlers and the list launch act on what is currently shown.
            giftInfos = infos;
            count = giftCount;
            gift_rl.setVisibility(View.VISIBLE);
            my_gift_total_rl.setVisibility(View.VISIBLE);
            gift_total.setVisibility(View.GONE);
            my_gift_total.setVisibility(View.VISIBLE);
            my_gift_total.setText(giftCount+"");
            for (int i = 0; i < infos.size(); i++) {
                if (i == 0) {
                    gift_1.setVisibility(View.VISIBLE);
                    setGiftView(gift_1,infos.get(i));
                } else if (i == 1) {
                    gift_2.setVisibility(View.VISIBLE);
                    setGiftView(gift_2,infos.get(i));
                } else if (i == 2) {
                    gift_3.setVisibility(View.VISIBLE);
                    setGiftView(gift_3,infos.get(i));
                }
            }
            gift_more.setVisibility(giftCount > 3 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each slot layout must contain an image view and a text view with the ids used here. The text
     * shows the sender's name, not the gift name.
     */
    private void setGiftView(RelativeLayout rl, GiftInfo info) {
        ImageView giftImage = rl.findViewById(R.id.image);
        TextView giftName = rl.findViewById(R.id.name);
        MSImageLoader.displayImage(info.getGiftImageUrl(),giftImage);
        giftName.setText(info.getSendUserName());
    }


    //打赏成功事件
    public static class SendGiftEvent {
        public GiftInfo sendGift;
        public String receiverId;
        public String videoId;
        public int count;


        public SendGiftEvent(GiftInfo sendGift, String receiverId, String videoId,int count) {
            this.sendGift = sendGift;
            this.receiverId = receiverId;
            this.videoId = videoId;
            this.count = count;
        }
    }
}
