/*
 * Shows a full-screen card for a team invite code, loads the team details through
 * CardInfoController and lets the user join. The code arrives in the rmtCode extra, and initData
 * sends the request. The controller's result switches the layout between a loading state, the team
 * name with a join button, and an error state with reload. Joining checks login, whether the team
 * accepts members and whether the user is already in a team before handing off to MemberUtils. The
 * screen reports level 2 to the pending-runnable system and always accepts pending work.
 */
package com.veltatix.home.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.util.ToastUtil;

public class RmtCardActivity extends BaseAcivity implements View.OnClickListener, ICardInfoView {

    /**
     * Created in initController and used both for the first load and for reloads.
     */
    private CardInfoController mController;

    private ImageView closeIV;

    private TextView rmt_name_tv;
    private TextView rmt_tips_tv;
    private Button add_team_bt;
    private ProgressBar progress_pb;
    private TextView no_data_one_tv;
    private TextView no_data_two_tv;
    private Button reload_bt;

    private String rmtCode;

    /**
     * Null until a successful response arrives. The join button becomes visible only after this is
     * set, so addRmtTeam never reads it while it is still null.
     */
    private RmtDataResp teamInfo;


    /**
     * Records loading level 2 with PenddingRunnalbeManager before launching, and the code travels
     * in the rmtCode extra.
     */
    public static void start(Context context, String rmtCode) {
        Intent intent = new Intent(context, RmtCardActivity.class);
        intent.putExtra("rmtCode", rmtCode);
        PenddingRunnalbeManager.setStartLoaddingActivityLevel(2);
        context.startActivity(intent);
    }


    @Override
    public int initLayoutResouceId() {
        return R.layout.view_card_rmt_code;
    }

    @Override
    public BaseController initController() {
        mController = new CardInfoController(this);
        return mController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate. The code is also read first, so it is set before the base class setup
        // runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去除状态栏
        dealIntentInfo();
        super.onCreate(savedInstanceState);
    }

    private void dealIntentInfo() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            rmtCode = intent.getStringExtra("rmtCode");
        }
    }

    /**
     * Only replaces the stored code. No new request is sent here, so the card keeps its old
     * content until a reload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            rmtCode = intent.getStringExtra("rmtCode");
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Stretches the window to fill the screen with no decor padding, then starts in the
        // loading state until a response arrives.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        closeIV = findViewById(R.id.close_iv);

        rmt_name_tv = findViewById(R.id.rmt_name_tv);
        rmt_tips_tv = findViewById(R.id.rmt_tips_tv);
        add_team_bt = findViewById(R.id.add_team_bt);
        progress_pb = findViewById(R.id.progress_pb);
        no_data_one_tv = findViewById(R.id.no_data_one_tv);
        no_data_two_tv = findViewById(R.id.no_data_two_tv);
        reload_bt = findViewById(R.id.reload_bt);
        showProgressbar();
    }

    @Override
    public void initData() {
        super.initData();
        mController.getRmtDataByNet(rmtCode);
    }

    /**
     * Each of the three show methods makes one group visible and hides the rest: the spinner, the
     * team name with the join button, or the error texts with reload.
     */
    private void showProgressbar() {
        progress_pb.setVisibility(View.VISIBLE);
        rmt_name_tv.setVisibility(View.GONE);
        rmt_tips_tv.setVisibility(View.GONE);
        add_team_bt.setVisibility(View.GONE);
        no_data_one_tv.setVisibility(View.GONE);
        no_data_two_tv.setVisibility(View.GONE);
        reload_bt.setVisibility(View.GONE);
    }

    private void showNormalView() {
        progress_pb.setVisibility(View.GONE);
        rmt_name_tv.setVisibility(View.VISIBLE);
        rmt_tips_tv.setVisibility(View.VISIBLE);
        add_team_bt.setVisibility(View.VISIBLE);
        no_data_one_tv.setVisibility(View.GONE);
        no_data_two_tv.setVisibility(View.GONE);
        reload_bt.setVisibility(View.GONE);
        if (null != teamInfo) {
            if (null != teamInfo.getTeam_name()) {
                // The name is wrapped in curly quotes, and a null name leaves whatever text the
                // layout sets.
                rmt_name_tv.setText("“" + teamInfo.getTeam_name() + "”");
            }
        }
    }

    private void showNoNetWorkView() {
        progress_pb.setVisibility(View.GONE);
        rmt_name_tv.setVisibility(View.GONE);
        rmt_tips_tv.setVisibility(View.GONE);
        add_team_bt.setVisibility(View.GONE);
        no_data_one_tv.setVisibility(View.VISIBLE);
        no_data_two_tv.setVisibility(View.VISIBLE);
        reload_bt.setVisibility(View.VISIBLE);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
    }

    @Override
    public void initListener() {
        super.initListener();
        closeIV.setOnClickListener(this);
        add_team_bt.setOnClickListener(this);
        reload_bt.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == closeIV) {
            finish();
        } else if (v == reload_bt) {
            // Reload reuses the current code and switches back to the spinner while the request
            // runs.
            mController.getRmtDataByNet(rmtCode);
            showProgressbar();
        } else if (v == add_team_bt) {
            //加入融媒体团队
            addRmtTeam();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getCardInfoSuccess(Object obj, int reType) {
        // A success callback with no data is shown as the error state, the same as a failure.
        RmtDataResp rmtDataResp = (RmtDataResp) obj;
        if (null != rmtDataResp) {
            teamInfo = rmtDataResp;
            showNormalView();
        } else {
            showNoNetWorkView();
        }
    }

    @Override
    public void getCardInfoFail(String errString, int reType, int errCode) {
        showNoNetWorkView();
    }

    private void addRmtTeam() {
        // The checks run in order: login first, then team_state, then the user's team type. Only
        // type 0 goes on to join and closes this screen; a user who is not logged in is sent to
        // login.
        if (UserInfo.getUser().isLogin()) {
            if (teamInfo.isTeam_state()) {
                if (UserInfo.getUser().getUserInfo().rmt_team_type == 0) {
                    MemberUtils.startAddTeamByCode(this, rmtCode, teamInfo.getTeam_type());
                    finish();
                } else {
                    ToastUtil.showToast("您已经是融媒体成员，不可再次加入");
                }
            } else {
                // When the team is not open to joining, the server's team_info text is shown, or a
                // fixed expiry message if that text is empty.
                String record = teamInfo.getTeam_info();
                ToastUtil.showToast(TextUtils.isEmpty(record) ? "融媒体已过期" : record);
            }
        } else {
            AKeyToLoginManager.getInstance().startLogin(this);
        }
    }

    /**
     * Level 2 is the same number CardManager passes to isCanAddRunnable before showing a card.
     */
    @Override
    public int getExecPriority() {
        return 2;
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return true;
    }
}
