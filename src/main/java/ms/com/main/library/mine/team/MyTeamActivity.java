/*
 * Shows a team: a header view with team details above a list of members, plus a title-bar popup
 * menu with help and invoice entries. The base activity hooks build the views and popup, read the
 * refresh flag, wire the buttons and start the team request through MyTeamModel, which answers
 * through getSuccess or getFail. getSuccess fills the header and the adapter and stores the team
 * id that the invoice entry passes on. Opening the popup dims the window, and its dismiss listener
 * restores it.
 */
package ms.com.main.library.mine.team;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.MSGetBarUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.account.RefreshUserDataEvent;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.widget.StateView;

import ms.com.main.library.R;
import ms.com.main.library.mine.friend.MyLinearLayoutManager;
import ms.com.main.library.mine.team.adapter.MyTeamAdapter;
import ms.com.main.library.mine.team.dto.MyTeamResp;
import ms.com.main.library.mine.team.dto.Team;
import ms.com.main.library.mine.team.interfaces.IGetTeamInfoCallBack;
import ms.com.main.library.mine.team.model.MyTeamModel;
import ms.com.main.library.mine.team.view.MyTeamView;

import org.greenrobot.eventbus.EventBus;

/**
 * My team
 **/
public class MyTeamActivity extends BaseAcivity implements View.OnClickListener, IGetTeamInfoCallBack
{
    private RelativeLayout team_title_rl;
    private ImageButton team_back_bt;
    private ImageButton team_more_bt;
    private RecyclerView rv_team;
    private StateView sv_state;
    private MyTeamModel mMyTeamModel;
    private MyTeamView mMyTeamView;
    private MyTeamAdapter myTeamAdapter;
    private PopupWindow popupWindow;
    private boolean isRefresh;        //Whether user data should be refreshed
    private View zw_view;
    /**
     * Set in getSuccess; it stays null until that runs, and onClick passes it as it is to the
     * invoice screen.
     */
    private String teamId;

    private TextView problems_tv;           //Frequently Asked Questions
    private TextView invoice_tv;            //Mailing Invoice

    @Override
    public int initLayoutResouceId()
    {
        return R.layout.activity_team;
    }

    @Override
    public void initView()
    {
        super.initView();
        team_title_rl = (RelativeLayout) findViewById(R.id.team_title_rl);
        team_back_bt = (ImageButton) findViewById(R.id.team_back_bt);
        team_more_bt = (ImageButton) findViewById(R.id.team_more_bt);
        sv_state = (StateView) findViewById(R.id.sv_state);
        rv_team = (RecyclerView) findViewById(R.id.rv_team);

        mMyTeamView = new MyTeamView(this);
        myTeamAdapter = new MyTeamAdapter(this);
        rv_team.setLayoutManager(new MyLinearLayoutManager(MyTeamActivity.this));
        rv_team.setAdapter(myTeamAdapter);
        myTeamAdapter.setHeaderView(mMyTeamView);

        // The popup is built here so problems_tv and invoice_tv exist before onClick compares
        // clicked views against them.
        initPopWindow();
    }

    @Override
    public void initParams(Bundle bundle)
    {
        super.initParams(bundle);
        isRefresh = bundle.getBoolean("isRefresh", false);
        if (isRefresh)
        {
            // Posted only when the caller passed isRefresh true; subscribers to
            // RefreshUserDataEvent on the default bus react to it.
            EventBus.getDefault().post(new RefreshUserDataEvent());
        }
    }

    @Override
    public void initListener()
    {
        super.initListener();
        team_back_bt.setOnClickListener(this);
        team_more_bt.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        super.initData();
        mMyTeamModel = new MyTeamModel();
        mMyTeamModel.setmIGetTeamInfoCallBack(this);
        mMyTeamModel.getTeamInfo();
    }

    @Override
    public void onClick(View view)
    {
        if (view == team_more_bt)
        {
            // A second tap on the more button closes an open popup instead of showing it again.
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
                return;
            }
            if (popupWindow != null)
            {
                // Worked example on a 1080 px wide screen at density 3: 131 dp is 393 px and 10 dp
                // is 30 px, so the x offset is (1080 - 393 - 30) / 2 = 328. The y offset is the
                // title bar height plus the status bar height, which places the popup just under
                // the title bar.
                int contentWidth = DensityUtils.dp2px(MyTeamActivity.this, 131);
                int rightMargin = DensityUtils.dp2px(MyTeamActivity.this, 10);
                int topMargin = DensityUtils.dp2px(MyTeamActivity.this, 10);
                setBackgroundAlpha(0.6f);
                popupWindow.showAtLocation(team_more_bt, Gravity.TOP, (DisplayMetricsUtils.getScreenWidth(MyTeamActivity.this) - contentWidth - rightMargin) / 2, team_title_rl.getHeight() + MSGetBarUtils.getStatusHeight());
            }
        } else if (view == team_back_bt)
        {
            finish();
        } else if (view == problems_tv)
        {
            // Each menu entry starts its screen and then closes the popup, which also restores the
            // window alpha.
            MemberUtils.startQuestionManager(MyTeamActivity.this);
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
        } else if (view == invoice_tv)
        {
            MemberUtils.startApplyReceipt(MyTeamActivity.this, teamId);
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
        }
    }

    @Override
    public void getSuccess(MyTeamResp myTeamResp)
    {
        // The team feeds both the header and teamId, so the invoice entry has an id only after
        // this runs.
        Team team = myTeamResp.getTeam();
        mMyTeamView.setData(team);
        teamId = team.getTeam_id();
        myTeamAdapter.addDatas(myTeamResp.getMember());
    }

    @Override
    public void getFail(String msg, int code, int errorNo)
    {
        //Abnormal scene: -1 or the "no network" message means no network
        if (-1 == errorNo || (!TextUtils.isEmpty(msg) && msg.equals("\u65e0\u7f51\u7edc")))
        {
            // Both branches hide the member list and differ only in the StateView message, so any
            // other error number shows the no-data state.
            rv_team.setVisibility(View.GONE);
            sv_state.setNoNetWorkShow();
        } else
        {
            rv_team.setVisibility(View.GONE);
            sv_state.setNoDataShow();
        }
    }

    /**
     * Initialize the pop-up box
     */
    private void initPopWindow()
    {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.view_team_title, null, false);
        problems_tv = (TextView) popupWindowView.findViewById(R.id.problems_tv);
        zw_view = (View) popupWindowView.findViewById(R.id.zw_view);
        invoice_tv = (TextView) popupWindowView.findViewById(R.id.invoice_tv);
        problems_tv.setOnClickListener(this);
        invoice_tv.setOnClickListener(this);
        // The invoice entry and zw_view are shown only for a manager. This is read once when the
        // popup is built, so later changes to that flag do not update the menu.
        invoice_tv.setVisibility(UserInfo.getUser().getUserInfo().isManage() ? View.VISIBLE : View.GONE);
        zw_view.setVisibility(UserInfo.getUser().getUserInfo().isManage() ? View.VISIBLE : View.GONE);
        // The width matches the 131 dp used in the position math in onClick; the final true makes
        // the popup focusable.
        popupWindow = new PopupWindow(popupWindowView, DensityUtils.dp2px(this, 131), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background, together with setOutsideTouchable, lets outside touches dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // Transparent background
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // Runs on every dismissal, whether from a menu entry, the more button or an
                // outside touch, so the dimming never stays behind.
                setBackgroundAlpha(1.0f);
            }
        });
    }

    public void setBackgroundAlpha(float alpha)
    {
        // Changes the alpha of this activity's whole window; the change takes effect only when the
        // attributes are set back on the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
}
