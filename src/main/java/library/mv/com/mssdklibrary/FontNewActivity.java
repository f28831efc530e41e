/*
 * Shows a two-column grid of font materials and lets the user apply the selected one to a new
 * caption in MediaActivity. The adapter reports selection through useShow, which stores
 * mSelectInfo and shows or hides the use button. A click on that button runs installFont, which
 * finds or unzips the font file on a worker thread. Back on the UI thread it stores the caption in
 * mCaptionstyleInfo and calls checkMember, which either opens MediaActivity at once or first shows
 * a VIP dialog whose buttons open it. A successful load fills the grid, and any load error shows
 * twelve placeholder cells instead.
 */
package library.mv.com.mssdklibrary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.Utils.select.ISelectChangeCallBack;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.CaptionstyleNewAdapter;
import library.mv.com.mssdklibrary.adapter.FontAdapterNew;
import library.mv.com.mssdklibrary.controler.IChangeModeCallback;
import library.mv.com.mssdklibrary.controler.MaterialControl;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.controler.ZipUtil;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;
import library.mv.com.mssdklibrary.domain.editdata.FirstThemeInfo;
import library.mv.com.mssdklibrary.event.RefreshEvent;
import library.mv.com.mssdklibrary.widget.VipNotifyDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FontNewActivity extends BaseAcivity implements View.OnClickListener, IMaterialView<ThemeResp>, CaptionstyleNewAdapter.IUseShow {
    /**
     * Type tag put on the RefreshEvent that finish posts.
     */
    public static final int FONT = 0X16;
    private CommonTopTitle tt_theme_top;
    private View backButton;
    private RecyclerView rv_ms_content;
    private FontAdapterNew adapter;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Last successful list, which show() restores when edit mode ends; placeholder lists never go
     * here.
     */
    private List showDatas;
    private MaterialControl<IMaterialView, ThemeResp> control;
    private String titleString;
    private boolean isFromEidt;
    private MaterialManageController managerController;
    private RelativeLayout use_rl;
    private VipNotifyDialog vipNotifyDialog;
    /**
     * Current adapter selection, or null; useShow sets and clears it, and installFont and
     * checkMember read it.
     */
    private ThemeInfo mSelectInfo;
    /**
     * Caption built for the chosen font. Each use click resets it to null, and it is set again
     * only when installFont succeeds while a selection still exists.
     */
    private FirstThemeInfo mCaptionstyleInfo;
    /**
     * Attached as the footer only after a successful load.
     */
    private View footView;


    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_font_new;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            isFromEidt = intent.getBooleanExtra("isFromEidt", false);
        }
    }

    @Override
    public void initView() {
        tt_theme_top = (CommonTopTitle) findViewById(R.id.tt_theme_top);
        titleString = getResources().getString(R.string.font);
        tt_theme_top.setTitle(titleString);
        backButton = tt_theme_top.getBackButton();
        tt_theme_top.getTitle_rl().setBackgroundColor(Color.WHITE);
        rv_ms_content = (RecyclerView) findViewById(R.id.rv_ms_content);
        footView = LayoutInflater.from(this).inflate(R.layout.footer_nodata_view, null);
        use_rl = (RelativeLayout) findViewById(R.id.use_rl);
        adapter = new FontAdapterNew(rv_ms_content, this);
        adapter.setUseShow(this);
        // The adapter receives the intent flag directly; nothing else in this activity reads it.
        adapter.setFromEidt(isFromEidt);

        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_ms_content.setLayoutManager(mLayoutManager);
        rv_ms_content.setAdapter(adapter);
        findViewById(R.id.manage_menu).setBackgroundColor(Color.WHITE);
        managerController = new MaterialManageController();
        adapter.setController(managerController);
        EventBus.getDefault().register(this);
        // Records a page view for analytics each time the views are built.
        AnalysysConfigUtils.browse_page("字体列表页面");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        // use_rl is made visible only together with a non-null mSelectInfo in useShow, and
        // installFont reads that selection.
        use_rl.setOnClickListener(this);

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
    }

    @Override
    public void initData() {
        if (control == null) {
            control = new MaterialControl<IMaterialView, ThemeResp>(this);
        }
        control.getMaterial("6", ThemeResp.class, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }else if (v == use_rl){

            // Clears the previous caption so that a failed install cannot leave an old one in
            // place.
            mCaptionstyleInfo = null;
            installFont();
        }
    }

    private void installFont(){
        // The item is captured in a final local, so the worker keeps using it even if the
        // selection changes meanwhile.
        final ThemeInfo mThemeInfo = mSelectInfo;
        final  FirstThemeInfo  captionstyleInfo = new FirstThemeInfo();
        // The charge flag copies the item's VIP flag; the type, time range and default title are
        // the same fixed values for every new caption.
        captionstyleInfo.setCharge(mSelectInfo.isVip());
        captionstyleInfo.setType(1);
        captionstyleInfo.setStartTime(0L);
        captionstyleInfo.setEndTime(4000000L);
        captionstyleInfo.setTitle("点击编辑文本");
        // File checks and unzipping run off the UI thread, and the result is handed back through
        // runOnUiThread.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                String filePath = mThemeInfo.getFilePath();
                File file = new File(filePath);
                // For a path like /sdcard/m/a.zip, fileDir is /sdcard/m/release/ and the target is
                // /sdcard/m/release/ + getFileName(path) + /id/font.ttf; the plain unzip below
                // extracts into fileDir.
                String fileDir = file.getParent() + "/release/";
                File destinationDir = new File(fileDir + ZipUtil.getFileName(filePath) + "/" + mThemeInfo.getId() + "/font.ttf");
                // 内置资源解压到外部存储
                if (filePath.startsWith("font/")) {
                    // Paths starting with font/ are relative asset paths, so the release folder
                    // moves under the external storage root. For example, font/a.zip gives
                    // root/font/release/; fileDir then gains the getFileName part, and the target
                    // is that folder + /id/font.ttf.
                    String releaseDir = Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+file.getParent() + "/release/";
                    fileDir = releaseDir + ZipUtil.getFileName(filePath);
                    destinationDir = new File(releaseDir + ZipUtil.getFileName(filePath) + "/" + mThemeInfo.getId() + "/font.ttf");
                }
                //已解压则直接使用
                    if (destinationDir.exists() && destinationDir.isFile()) {
                        String zipPath = destinationDir.getAbsolutePath();
                        captionstyleInfo.setLocalPath(zipPath);
                        captionstyleInfo.setId(mThemeInfo.getId());

                    }else if (filePath.endsWith(".zip"))  {
                        try {
                            if (filePath.startsWith("font/")) {
                                // Assets are read through unZipAsset and other paths through
                                // unzip; in both cases the target path and id are recorded
                                // afterwards.
                                ZipUtil.unZipAsset(filePath, fileDir);
                            } else {
                                ZipUtil.unzip(filePath, fileDir);
                            }
                            String zipPath = destinationDir.getAbsolutePath();
                            captionstyleInfo.setLocalPath(zipPath);
                            captionstyleInfo.setId(mThemeInfo.getId());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                FontNewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty id is the only failure signal from the worker.
                        // mCaptionstyleInfo is set only on success, and nothing opens when the
                        // selection was cleared in the meantime.
                        if (TextUtils.isEmpty(captionstyleInfo.getId())){
                            ToastUtils.showShort("资源损坏，请尝试其他资源");
                        }else if (mSelectInfo != null){
                            mCaptionstyleInfo = captionstyleInfo;
                            checkMember();
                        }


                    }
                });
            }
        });

    }
    /**
     * Sends a btn_click analytics event with fixed button and page names plus the given pop-up
     * label.
     */
    private void clickAnalysys(String pop_up02){
        Map<String,Object> eventMap = new HashMap<>();
        eventMap.put(AnalysysConfigUtils.btn_name,"立即使用");
        eventMap.put(AnalysysConfigUtils.page_name,"字体列表页面");
        eventMap.put(AnalysysConfigUtils.pop_up02,pop_up02);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click,eventMap );

    }
    private   void checkMember(){
        // VIP fonts for users without membership go through the dialog; all other cases record an
        // empty pop-up label and open MediaActivity at once.
        if (mSelectInfo.isVip() && !UserInfo.getUser().isHasMember()) {
            vipNotifyDialog = new VipNotifyDialog(FontNewActivity.this);
            vipNotifyDialog.setMemberListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This listener opens MediaActivity without recording any analytics.
                    MediaActivity.startActivity(FontNewActivity.this,mCaptionstyleInfo);
                }
            });
            vipNotifyDialog.setUseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickAnalysys("我先试用");
                    MediaActivity.startActivity(FontNewActivity.this,mCaptionstyleInfo);
                }
            });
            vipNotifyDialog.setAnalysysListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickAnalysys("开通会员");
                }
            });
            vipNotifyDialog.show();
        } else {
            clickAnalysys("");
            MediaActivity.startActivity(FontNewActivity.this,mCaptionstyleInfo);
        }


    }
    @Override
    protected void onResume() {
        super.onResume();

        // On return, an open VIP dialog is dismissed when the user is logged out, or logged in
        // without membership; it stays open only for a logged-in member.
        if (vipNotifyDialog != null && vipNotifyDialog.isShowing()) {
            if (UserInfo.getUser().isLogin()) {
                if (!UserInfo.getUser().isHasMember()) {

                    vipNotifyDialog.dismiss();

                }
            } else {

                vipNotifyDialog.dismiss();

            }

        }
    }

    @Override
    public void success(ThemeResp info, int action) {
        Log.i("zjd", "成功了");
        if (info != null) {
            // errNo -2, any other non-zero errNo and fail all show the placeholder grid, while a
            // null info leaves the grid unchanged.
            if (info.errNo == -2) {
                showNodataView();
                return;
            } else if (info.errNo == 0) {
                List<ThemeInfo> list = info.getList();
                for (ThemeInfo themeInfo : list) {
                    themeInfo.setType(6);
                }
                showDatas = list;
                managerController.setAllShowDatas(list);
                adapter.setData(list);
                // The footer is added only on this success path, never to the placeholder grid.
                adapter.setFooterView(footView);
            }else{
                showNodataView();
            }
        }
    }

    @Override
    public void fail(String failResult, int action) {

        showNodataView();
    }

    private void showNodataView() {
        // Builds twelve empty items flagged with setNull(true). They replace the controller's show
        // data, while showDatas keeps the last real list.
        List<ThemeInfo> nodataList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            ThemeInfo themeInfo = new ThemeInfo();
            themeInfo.setNull(true);
            nodataList.add(themeInfo);
        }
        managerController.setAllShowDatas(nodataList);
        adapter.setData(nodataList);
    }

    @Override
    public void finish() {
        // Posted before super.finish, so listeners get it for every way the screen closes.
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.type = FONT;
        EventBus.getDefault().post(refreshEvent);
        super.finish();
    }

    //登录成功接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent messageEvent) {
    }

    //退出登录接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
    }

    //退出应用接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent event) {
    }

    //购买会员成功接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyMemberSuccessEvent event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void useShow(ThemeInfo info, boolean isShow) {
        // A null info and an isShow of false both clear the selection and hide the use button.
        if (info == null ||!isShow){
            mSelectInfo = null;
            use_rl.setVisibility(View.GONE);
        }else{
            mSelectInfo = info;
            use_rl.setVisibility(View.VISIBLE);
        }
    }
}
