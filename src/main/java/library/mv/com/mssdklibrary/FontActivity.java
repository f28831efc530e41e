/*
 * Shows a three-column grid of font materials that it fetches through MaterialControl, with a
 * manage mode run by MaterialManageController. initView builds the views and registers with
 * EventBus. initListener wires the controller's mode and selection callbacks to the adapter, and
 * initData requests the list. On success every item is tagged with type 6, and the same list goes
 * to both the adapter and the controller; it is also kept in showDatas so that leaving edit mode
 * can restore it. Closing the screen posts a RefreshEvent tagged FONT, and each login, logout,
 * exit or membership event reloads the list.
 */
package library.mv.com.mssdklibrary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.Utils.select.ISelectChangeCallBack;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;

import java.util.List;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.FontAdapter;
import library.mv.com.mssdklibrary.controler.IChangeModeCallback;
import library.mv.com.mssdklibrary.controler.MaterialControl;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;
import library.mv.com.mssdklibrary.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FontActivity extends BaseAcivity implements View.OnClickListener, IMaterialView<ThemeResp> {
    /**
     * Type tag put on the RefreshEvent that finish posts.
     */
    public static final int FONT = 0X16;
    private CommonTopTitle tt_theme_top;
    private View backButton;
    private RecyclerView rv_ms_content;
    private FontAdapter adapter;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Last list received in success, which show() restores after edit mode; it stays null until
     * the first successful load.
     */
    private List showDatas;
    private MaterialControl<IMaterialView, ThemeResp> control;
    private String titleString;
    /**
     * Read from the intent extra; when true, the title bar's right button is hidden.
     */
    private boolean isCreate;
    private MaterialManageController managerController;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_font;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves isCreate false, so the right button stays visible.
            isCreate = intent.getBooleanExtra("isCreate", false);
        }
    }

    @Override
    public void initView() {
        tt_theme_top = (CommonTopTitle) findViewById(R.id.tt_theme_top);
        titleString = getResources().getString(R.string.font);
        tt_theme_top.setTitle(titleString);
        backButton = tt_theme_top.getBackButton();
        tt_theme_top.getTitle_rl().setBackgroundColor(Color.WHITE);
        tt_theme_top.getRightButton().setVisibility(isCreate ? View.GONE : View.VISIBLE);
        rv_ms_content = (RecyclerView) findViewById(R.id.rv_ms_content);
        adapter = new FontAdapter(this);
        mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rv_ms_content.setLayoutManager(mLayoutManager);
        rv_ms_content.setAdapter(adapter);
        findViewById(R.id.manage_menu).setBackgroundColor(Color.WHITE);
        managerController = new MaterialManageController();
        // The adapter and the title and menu wiring in initListener share this one controller
        // instance.
        adapter.setController(managerController);
        // Paired with unregister in onDestroy, and needed for the onEvent handlers below to
        // receive anything.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        managerController.setTitle(titleString);
        managerController.setBottomMenu(findViewById(R.id.manage_menu));
        managerController.setTitleView(tt_theme_top);
        managerController.setSelectCallback(new ISelectChangeCallBack() {
            @Override
            public void change() {
                adapter.notifyDataSetChanged();
            }
        });
        managerController.setChangeModeCallback(new IChangeModeCallback() {
            @Override
            public void edit() {
                // Edit mode points the adapter at the controller's edit list, and show() points it
                // back at showDatas.
                adapter.setData(managerController.getEditDatas());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void show() {
                adapter.setData(showDatas);
                adapter.notifyDataSetChanged();
            }
        });
        // Called last, after the title, menu, title view and both callbacks are set.
        managerController.init();
    }

    @Override
    public void initData() {
        // Reloads triggered by the event handlers reuse the same control.
        if (control == null) {
            control = new MaterialControl<IMaterialView, ThemeResp>(this);
        }
        control.getMaterial("6", ThemeResp.class, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void success(ThemeResp info, int action) {
        Log.i("zjd", "成功了");
        if (info != null) {
            // errNo -2 shows the server message and keeps the current list; a null info, or any
            // errNo other than 0 or -2, changes nothing.
            if (info.errNo == -2) {
                ToastUtils.showLong(info.errString);
                return;
            } else if (info.errNo == 0) {
                List<ThemeInfo> list = info.getList();
                for (ThemeInfo themeInfo : list) {
                    // Each item gets type 6 before it reaches the adapter and the controller.
                    themeInfo.setType(6);
                }
                showDatas = list;
                managerController.setAllShowDatas(list);
                adapter.setData(list);
            }
        }
    }

    @Override
    public void fail(String failResult, int action) {
        // Failures are only logged, and the grid keeps whatever it showed before.
        Log.i("zjd", "失败了");
    }

    @Override
    public void finish() {
        // Posted before super.finish, so it is sent both for the back button and for any other
        // call to finish.
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.type = FONT;
        EventBus.getDefault().post(refreshEvent);
        super.finish();
    }

    //登录成功接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent messageEvent) {
        // Each of these account and exit events re-requests the list through initData.
        initData();
    }

    //退出登录接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        initData();
    }

    //退出应用接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent event) {
        initData();
    }

    //购买会员成功接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyMemberSuccessEvent event) {
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
