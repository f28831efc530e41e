/*
 * Shows a full-screen card for one user, built from a UserDetailResp, the target user id and a
 * no-network flag that start packs into the intent. The extras are read before the base onCreate
 * runs, and initData then shows either the normal layout or the no-network layout; onNewIntent
 * re-reads the extras and redraws. Either follow button reloads the user through
 * UserInfoController while the no-network flag is set. Otherwise it opens the user's own page or
 * another user's page and closes the card. onSuccess stores a matching reply and switches back to
 * the normal layout.
 */
package com.veltatix.home.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.personal.UserInfoController;
import com.veltatix.personal.dto.UserDetailResp;
import com.veltatix.personal.interfaces.IGetUserDetalCallBack;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NumberUtils;

public class UserCardActivity extends BaseAcivity implements View.OnClickListener,IGetUserDetalCallBack {
    private ImageView closeIV;
    private ImageView card_dialog_bg_head_iv;
    private CircleImageView userPhotoIV;
    private LinearLayout user_name_ll;
    private TextView usr_name_tv;
    private ImageView get_card_corporate_vip_iv;
    private ImageView get_card_svip_iv;
    private RelativeLayout user_parise_fans_rl;
    private TextView user_parise_tv;
    private TextView user_fans_tv;
    private ImageView iv_no_network_iv;//无网络图片
    private Button follow_card_bt;//关注按钮
    private String userId;
    private boolean isNoNetWork;
    private UserDetailResp userInfo;
    private UserInfoController mController;
    private Button follow_card_bt2;
    private ImageView get_card_editor_iv;//编辑器的logo

    /**
     * Writes the three values under the keys "userInfo", "userId" and "isNoNetwork", which
     * dealIntentInfo and onNewIntent read back. userinfo travels as a Serializable extra. Level 2
     * is recorded with PenddingRunnalbeManager before launching, the same number getExecPriority
     * returns.
     */
    public static void start(Context context, UserDetailResp userinfo, String userId, boolean isNoNetwork){
        Intent intent = new Intent(context,UserCardActivity.class);
        intent.putExtra("userInfo",userinfo);
        intent.putExtra("userId",userId);
        intent.putExtra("isNoNetwork",isNoNetwork);
        PenddingRunnalbeManager.setStartLoaddingActivityLevel(2);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.view_card_get;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 定义全屏参数
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 设置Window FLAG
        getWindow().setFlags(flag, flag);
        // Runs before super.onCreate so that userId, isNoNetWork and userInfo are already set for
        // any setup the base onCreate performs.
        dealIntentInfo();
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取参数
     */
    private void dealIntentInfo() {
        Intent intent = getIntent();
        // With no intent or no extras, the fields keep their defaults: null ids, null userInfo and
        // isNoNetWork false. ShowNormalView then stops at its null check before touching userId.
        if (intent == null)
            return;
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        userId = intent.getStringExtra("userId");
        isNoNetWork = intent.getBooleanExtra("isNoNetwork",false);
        userInfo = (UserDetailResp) intent.getSerializableExtra("userInfo");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent == null)
            return;
        Bundle bundle = intent.getExtras();
        if(bundle == null)
            return;
        userId = intent.getStringExtra("userId");
        isNoNetWork = intent.getBooleanExtra("isNoNetwork",false);
        userInfo = (UserDetailResp) intent.getSerializableExtra("userInfo");
        // Unlike initData, this also falls back to the no-network layout when the new intent
        // carries no userInfo.
        if(isNoNetWork || userInfo == null){
            showNoNetWorkView();
        }else {
            ShowNormalView();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Stretches the window to the full screen and clears the decor padding, so the card layout
        // fills the display instead of sitting in a default-sized window.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.MATCH_PARENT;   //高度设置为屏幕高度
        p.width = WindowManager.LayoutParams.MATCH_PARENT;    //宽度设为屏幕宽度
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(p);     //设置生效

        closeIV = findViewById(R.id.close_iv);
        card_dialog_bg_head_iv = findViewById(R.id.card_dialog_bg_head_iv);
        userPhotoIV = findViewById(R.id.user_photo_iv);
        user_name_ll = findViewById(R.id.user_name_ll);
        usr_name_tv = findViewById(R.id.usr_name_tv);
        get_card_editor_iv = findViewById(R.id.get_card_editor_iv);
        get_card_corporate_vip_iv = findViewById(R.id.get_card_corporate_vip_iv);
        get_card_svip_iv = findViewById(R.id.get_card_svip_iv);
        user_parise_fans_rl = findViewById(R.id.user_parise_fans_rl);
        user_parise_tv = findViewById(R.id.user_parise_tv);
        user_fans_tv = findViewById(R.id.user_fans_tv);
        iv_no_network_iv = findViewById(R.id.iv_no_network_iv);
        follow_card_bt = findViewById(R.id.follow_card_bt);
        follow_card_bt2 = findViewById(R.id.follow_card_bt2);
    }

    @Override
    public void initData() {
        super.initData();
        // The controller is created before either layout is chosen, so the reload button in the
        // no-network layout always has a controller to call.
        mController = new UserInfoController(this);
        mController.setGetUserDetalCallBack(this);
        if(isNoNetWork){
          showNoNetWorkView();
        }else {
          ShowNormalView();
        }
    }

    /**
     * 正常样式
     */
    private void ShowNormalView() {
        iv_no_network_iv.setVisibility(View.GONE);
        card_dialog_bg_head_iv.setVisibility(View.VISIBLE);

        user_name_ll.setVisibility(View.VISIBLE);
        user_parise_fans_rl.setVisibility(View.VISIBLE);

        userPhotoIV.setVisibility(View.VISIBLE);

        // The visibility switches above run even without data, so a null userInfo shows the normal
        // frame with whatever text and images the views already held.
        if(userInfo == null)
            return;
        MSImageLoader.displayImage(userInfo.getProfile_photo_url(), userPhotoIV);
        usr_name_tv.setText(userInfo.getUser_name());
        if (userInfo.is_edtor()){
            get_card_editor_iv.setVisibility(View.VISIBLE);
        }else {
            get_card_editor_iv.setVisibility(View.GONE);
        }
        if (userInfo.is_company_member()) {
            get_card_corporate_vip_iv.setVisibility(View.VISIBLE);
        } else {
            get_card_corporate_vip_iv.setVisibility(View.GONE);
        }
        // Super membership is checked first, so a user flagged as both super member and member
        // gets the super VIP image. The editor badge and the company badge are set independently
        // of this.
        if (userInfo.is_super_member()) {
            get_card_svip_iv.setVisibility(View.VISIBLE);
            get_card_svip_iv.setImageResource(R.mipmap.super_vip_20190410);
        } else if(userInfo.is_member()) {
            get_card_svip_iv.setVisibility(View.VISIBLE);
            get_card_svip_iv.setImageResource(R.mipmap.vip_20190410);
        }else {
            get_card_svip_iv.setVisibility(View.GONE);
        }
        // Counts are formatted by NumberUtils and get the 赞 and 粉丝 suffixes, for example a praise
        // count shown with "赞" appended.
        user_parise_tv.setText(NumberUtils.getFormatNum(userInfo.getPraise_count()) + "赞");
        user_fans_tv.setText(NumberUtils.getFormatNum(userInfo.getFans_count()) + "粉丝");

        // Own card or relationship of 1 or more shows 查看, and relationship below 1 shows 关注. For
        // example, relationship 0 on another user's card gives 关注; the click handler still opens
        // that user's page in both cases.
        if(userId.equals(UserInfo.getUser().getUserId())){//自己
            follow_card_bt.setText("查看");
        }else {//非自己
            if(userInfo.getRelationship() < 1){//未关注
                follow_card_bt.setText("关注");
            }else {
                follow_card_bt.setText("查看");
            }
        }
    }

    /**
     * 无网络样式
     */
    private void showNoNetWorkView() {
        userPhotoIV.setVisibility(View.GONE);
        iv_no_network_iv.setVisibility(View.VISIBLE);

        user_parise_fans_rl.setVisibility(View.GONE);
        card_dialog_bg_head_iv.setVisibility(View.GONE);
        user_name_ll.setVisibility(View.GONE);
        // The same follow button is reused as the retry button. onClick sends it to
        // getUserInfoByNet while isNoNetWork is true.
        follow_card_bt.setText("重新加载");
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
    }

    @Override
    public void initListener() {
        super.initListener();
        closeIV.setOnClickListener(this);
        // Both follow buttons share one click path in onClick.
        follow_card_bt.setOnClickListener(this);
        follow_card_bt2.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v == closeIV){
            finish();
        }else if(v == follow_card_bt || v == follow_card_bt2){
            // While the flag is set, a click only requests fresh data; the flag is cleared only in
            // onSuccess.
            if(isNoNetWork){
                getUserInfoByNet();
                return;
            }
            if(userId.equals(UserInfo.getUser().getUserId())){//自己
                // Without userInfo there is nothing to pass to the next page, so the click does
                // nothing.
                if(userInfo == null)
                    return;
                MinePageActivity.startActivity(UserCardActivity.this, userInfo.getUser_name()
                        , userId, userInfo.getProfile_photo_url(), userInfo.is_edtor(), userInfo.is_member(), userInfo.is_company_member());
                // The card closes once the target page is launched.
                finish();
            }else {//非自己
                if(userInfo == null)
                    return;
                // The trailing true is passed only on the other-user path.
                PersonalPageActivity.startActivity(UserCardActivity.this, userInfo.getUser_name()
                        , userId, userInfo.getProfile_photo_url(),userInfo.is_edtor(), userInfo.is_member(), userInfo.is_company_member(),true);
                finish();
            }
        }
    }

    private void getUserInfoByNet() {
        // The reply comes back through onSuccess or onFail, because initData registered this
        // activity as the controller's callback.
        mController.getUserDetailInfo(userId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(UserDetailResp response, int nextPageIndex) {
        if(response == null)
            return;
        // Replies whose user id differs from userId are dropped. Only a matching reply replaces
        // userInfo, clears the flag and redraws.
        if(userId.equals(response.getUser_id())){
            userInfo = response;
            isNoNetWork = false;
            ShowNormalView();
        }
    }

    /**
     * A failed reload changes nothing, so the no-network layout and its retry button stay as they
     * were.
     */
    @Override
    public void onFail(String errorInfo, int error_code, int sub_error_code) {

    }

    /*
    * 获取执行优先级
    * */
    @Override
    public int getExecPriority() {
        return 2;
    }

    /**
     * 判断是否允许等赞操作执行自动获取数据的操作
     */
    @Override
    public boolean isAllowedExecPenddingRunnable() {
        // Always returns true, so pending runnables may run for this activity.
        return true;
    }
}
