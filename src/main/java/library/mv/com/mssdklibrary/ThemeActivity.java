/*
 * Theme list screen that loads themes through MaterialControl, shows them with ThemeAdapter, and
 * lets MaterialManageController switch the adapter between the loaded list and an edit list. The
 * request is chosen from the intent extras and the user's type, and a successful response replaces
 * showDatas. If the response holds the theme whose id was passed in, its download dialog is opened
 * automatically. Tapping an item either posts a ThemeUseEvent and closes the screen (when opened
 * from the editor) or opens MediaActivity. EventBus events keep download states current and can
 * close the screen. A plain finish always posts a RefreshEvent first.
 */
package library.mv.com.mssdklibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.Utils.select.ISelectChangeCallBack;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.Interface.IClickThemeInfo;
import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.ThemeAdapter;
import library.mv.com.mssdklibrary.controler.IChangeModeCallback;
import library.mv.com.mssdklibrary.controler.MaterialControl;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;
import library.mv.com.mssdklibrary.event.RefreshEvent;
import library.mv.com.mssdklibrary.event.ThemeUseEvent;
import library.mv.com.mssdklibrary.theme.ThemeDownLoadDialog;
import library.mv.com.mssdklibrary.theme.ThemeInfoDownStateRefrsh;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主题列表页面。
 */
public class ThemeActivity extends BaseAcivity implements View.OnClickListener, IMaterialView<ThemeResp>, IClickThemeInfo
        , IOnStateViewRefresh {

    /**
     * Public, static and not final; loadData and the click handler compare fromWhere against it.
     */
    public static  int Theme_Edit=1; //编辑页面来的主题选择
    private View backButton; // 返回按钮
    private StateView sv_state; // 视图状态设置
    private RecyclerView rv_ms_content; // 主题内容
    private MaterialControl<IMaterialView, ThemeResp> control;//网络访问控制器
    private ThemeAdapter adapter; // 适配器
    /**
     * Raw list that holds the last loaded themes; the show-mode callback puts it back into the
     * adapter.
     */
    private List showDatas;//显示数据
    private MaterialManageController managerController;//管理控制器
    private boolean isSetAspectRatio = false;// 是否按比例筛选主题
    private int ratio;//比例高宽
    /**
     * When non-empty, success auto-opens the matching theme, and clicks pass actId and actName
     * along.
     */
    private String uuid = "";//需要直接打开的主题id
    private String actId = "";//当前活动的ActId
    private String actName = "";//当前活动的名称
    /**
     * Read directly from the intent rather than from the bundle; only startActivityCreate sets it
     * to true.
     */
    private boolean isCreate;//是否是在初始化以后的创建
    private int category;

    private int fromWhere=-1;//来自编辑页面时为Theme_Edit

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_tr;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ThemeActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, boolean isSetAspectRatio, int ratio) {
        Intent intent = new Intent(context, ThemeActivity.class);
        intent.putExtra("isSetAspectRatio", isSetAspectRatio);
        intent.putExtra("ratio", ratio);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String uuid, String actId, String actName) {
        Intent intent = new Intent(context, ThemeActivity.class);
        intent.putExtra("id", uuid);
        intent.putExtra("act_id", actId);
        intent.putExtra("act_name", actName);
        context.startActivity(intent);
    }

    /**
     * Only this starter sets category and fromWhere, so only it can make clicks return to the
     * editor.
     */
    public static void startActivityCreate(Context context, boolean isSetAspectRatio, int ratio,int category,int fromWhere) {
        Intent intent = new Intent(context, ThemeActivity.class);
        intent.putExtra("isSetAspectRatio", isSetAspectRatio);
        intent.putExtra("ratio", ratio);
        intent.putExtra("category", category);
        intent.putExtra("isCreate", true);
        intent.putExtra("fromWhere", fromWhere);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Missing extras fall back to an empty string, 0 or -1, so later TextUtils.isEmpty and
        // fromWhere checks are safe.
        uuid = bundle.getString("id", "");
        actId = bundle.getString("act_id", "");
        actName = bundle.getString("act_name", "");
        isSetAspectRatio = bundle.getBoolean("isSetAspectRatio", false);
        ratio = bundle.getInt("ratio", 0);
        category = bundle.getInt("category", 0);
        fromWhere = bundle.getInt("fromWhere", -1);
        Intent intent = getIntent();
        if (intent != null) {
            isCreate = intent.getBooleanExtra("isCreate", false);
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.theme_view).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
        backButton = findViewById(R.id.btn_material_back);
        sv_state = (StateView) findViewById(R.id.sv_state);
        rv_ms_content = (RecyclerView) findViewById(R.id.rv_ms_content);
        adapter = new ThemeAdapter(this, 1);
        rv_ms_content.setLayoutManager(new LinearLayoutManager(this));
        rv_ms_content.setAdapter(adapter);
        managerController = new MaterialManageController();
        adapter.setController(managerController);
        //---统计上报---
        AnalysysConfigUtils.browse_page("主题列表页面");
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        managerController.setBottomMenu(findViewById(R.id.manage_menu));
        // Any change of selection only redraws the list; the data stays the same.
        managerController.setSelectCallback(new ISelectChangeCallBack() {
            @Override
            public void change() {
                adapter.notifyDataSetChanged();
            }
        });
        // Edit mode shows the controller's edit list, and show mode restores showDatas, so
        // showDatas must hold the last successful load.
        managerController.setChangeModeCallback(new IChangeModeCallback() {
            @Override
            public void edit() {
                adapter.setData(managerController.getEditDatas());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void show() {
                adapter.setData(showDatas);
                adapter.notifyDataSetChanged();
            }
        });
        managerController.init();
        managerController.setClickThemeInfo(this);
        // This listener handles adapter item taps, while this activity's own clickItemView goes to
        // the controller. From the editor it posts the theme and calls finish(false), which skips
        // the RefreshEvent. Otherwise it logs the click and opens MediaActivity, adding the
        // activity data when a uuid was given.
        adapter.setmIClickThemeInfo(new IClickThemeInfo() {
            @Override
            public void clickItemView(ThemeInfo themeInfo) {
                if(fromWhere==Theme_Edit){
                    ThemeUseEvent event=new ThemeUseEvent();
                    event.setThemeInfo(themeInfo);
                    EventBus.getDefault().post(event);
                    finish(false);
                }else{
                    Map<String, Object> map = new HashMap<>();
                    map.put(AnalysysConfigUtils.btn_name, "立即使用");
                    map.put(AnalysysConfigUtils.page_name, "主题列表页面");
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);
                    if (TextUtils.isEmpty(uuid)) {
                        MediaActivity.startActivity(ThemeActivity.this, themeInfo);
                    } else {
                        MediaActivity.startActivity(ThemeActivity.this, themeInfo, actId, actName);
                    }
                }

            }
        });
        sv_state.setOnStateViewRefresh(this);

    }

    @Override
    public void initData() {
        showDatas = new ArrayList();
        // control must exist before loadData; refreshForNoData calls loadData again with the same
        // control.
        control = new MaterialControl<>(this);
        loadData();
    }

    private void loadData() {
        // The aspect-ratio filter has priority over the company-user branch. For example, ratio 2
        // and category 0 send acceptAspectRatio "2" and category "0".
        if (isSetAspectRatio) {
            Map map = new HashMap<>();
            map.put("type", "1");
            map.put("acceptAspectRatio", "" + ratio);
            map.put("category", "" + category);
            control.getNetLocalData(map, ThemeResp.class, 1);
        } else {
            //企业用户
            if (SettingParamsUtils.getInstance().isEPUser() && UserInfo.getUser().getUserInfo().isCompanyMember()) {
                Map map = new HashMap<>();
                map.put("type", "1");
                map.put("category", "3");
                control.getNetLocalData(map, ThemeResp.class, 1);
            } else {//不是EP用户
                control.getMaterial("1", ThemeResp.class, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }


    @Override
    public void success(ThemeResp themeResp, int errorType) {
        // The state view is hidden and the list shown even when the response carries an error
        // code.
        sv_state.hideAllView();
        rv_ms_content.setVisibility(View.VISIBLE);
        if (themeResp != null) {
            // -2 shows the server message, 0 fills the list, and any other code leaves the list as
            // it was.
            if (themeResp.errNo == -2) {
                ToastUtils.showLong(themeResp.errString);
            } else if (themeResp.errNo == 0) {
                List<ThemeInfo> themeInfos = themeResp.getList();
                ThemeInfo selectThemeInfo = null;
                // Each item is marked type 1. If several items match uuid, the last one is kept.
                for (ThemeInfo themeInfo : themeInfos) {
                    themeInfo.setType(1);
                    if (themeInfo.getId().equals(uuid)) {
                        selectThemeInfo = themeInfo;
                    }
                }
                showDatas = themeInfos;
                // The controller and the adapter get the same list instance, so the in-place
                // updates in onEvent show up in both.
                managerController.setAllShowDatas(themeInfos);
                adapter.setData(themeInfos);
                if (selectThemeInfo != null) {
                    // Opens the dialog for the requested theme, but clickItemView only acts if
                    // that theme has a demo video URL.
                    clickItemView(selectThemeInfo);
                }
            }
        }
    }

    @Override
    public void fail(String error, int errorType) {
        // For errorType 0, or 2 with an empty list, the state view replaces the list only when
        // hasNetWorkConnection is false. Otherwise only a toast is shown.
        if (errorType == 0 || (errorType == 2 && adapter.getList().size() == 0)) {
            if (!NetStateUtil.hasNetWorkConnection(this)) {
                sv_state.setNoNetWorkShow();
                rv_ms_content.setVisibility(View.INVISIBLE);
            } else {
                ToastUtil.showToast("网络异常");
                return;
            }
        } else {
            // Error types other than 0 and 2 (or 2 with a non-empty list) only show the error
            // text.
            ToastUtils.showLong(error);
        }
    }


    /**
     * true goes through the overridden finish and posts a RefreshEvent; false calls the base
     * finish directly and posts nothing.
     */
    public void finish(boolean isOnPenItem){
        if(isOnPenItem){
            finish();
        }else{
            super.finish();
        }
    }

    @Override
    public void finish() {

        // Every plain finish, including the back button, posts RefreshEvent type 0 before the
        // screen closes.
        RefreshEvent event = new RefreshEvent();
        event.type = 0;
        EventBus.getDefault().post(event);
        super.finish();

    }

    @Override
    public void clickItemView(ThemeInfo themeInfo) {
        // Themes without a demo video URL are ignored. Without a uuid the dialog gets fromWhere;
        // with one it gets the activity id and name.
        if (!TextUtils.isEmpty(themeInfo.getDemo_video_url())) {
            if (TextUtils.isEmpty(uuid)) {
                ThemeDownLoadDialog.start(this, themeInfo,fromWhere);
            } else {
                ThemeDownLoadDialog.start(this, themeInfo, actId, actName);
            }
        }
    }

    /**
     * 刷新主题内容下载状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeInfoDownStateRefrsh event) {
        // The download fields are copied onto the first adapter item with the same id, changing it
        // in place. The controller then gets the list again, and the view redraws even when no
        // item matched.
        ThemeInfo themeInfo = event.getThemeInfo();
        if (themeInfo == null || adapter == null) {
            return;
        }
        List<ThemeInfo> aspectInfos = adapter.getThemeList();
        for (ThemeInfo tmpThemeInfo : aspectInfos) {
            if (tmpThemeInfo.getId().equals(themeInfo.getId())) {
                tmpThemeInfo.setFilePath(themeInfo.getFilePath());
                tmpThemeInfo.setLicenseFilePath(themeInfo.getLicenseFilePath());
                tmpThemeInfo.setCategory(themeInfo.getCategory());
                tmpThemeInfo.setSupportedAspectRatio(themeInfo.getSupportedAspectRatio());
                tmpThemeInfo.setState(themeInfo.getState());
                break;
            }
        }
        managerController.setAllShowDatas(aspectInfos);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshForNoNetWork() {
    }

    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeUseEvent event) {
        // Only events marked close act. The finish waits 100 ms and goes through finish(false), so
        // no RefreshEvent is posted.
        if(event.isClose()){
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish(false);
                }
            },100L);

        }

    }
}
