/*
 * Lists caption style materials in a two-column staggered grid, lets the user pick one, installs
 * the chosen style, and then opens MediaActivity with a starter caption built from it. The adapter
 * reports each selection through useShow, which stores mSelectInfo and shows or hides the use
 * button. Tapping that button calls installFontStyle, and the install result comes back in
 * complete(), which builds a FirstThemeInfo and passes control to checkMember. For a VIP item and
 * a user without membership, checkMember shows VipNotifyDialog, whose buttons open MediaActivity;
 * otherwise it opens MediaActivity directly. Loading, management mode and the refresh event on
 * finish follow the same pattern as the other material lists.
 */
package library.mv.com.mssdklibrary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.Utils.select.ISelectChangeCallBack;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginSuccessEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.CaptionstyleNewAdapter;
import library.mv.com.mssdklibrary.controler.IChangeModeCallback;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.MaterialControl;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.FirstThemeInfo;
import library.mv.com.mssdklibrary.event.RefreshEvent;
import library.mv.com.mssdklibrary.widget.VipNotifyDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaptionstyleNewActivity extends BaseAcivity implements View.OnClickListener,IMaterialView<ThemeResp>, CaptionstyleNewAdapter.IUseShow, MSMaterilControl.InstallDtoCompleteListener {
    private MaterialControl<IMaterialView,ThemeResp> control;
    private CaptionstyleNewAdapter adapter;
    private RecyclerView rv_ms_content;
    private StaggeredGridLayoutManager mLayoutManager;
    private View backButton ;//返回键
    private TextView rightButton;//管理
    private List showDatas;
    private MaterialManageController managerController;
    private CommonTopTitle tt_theme_top;
    private RelativeLayout use_rl;
    /**
     * The item currently selected in the adapter, or null when nothing is selected.
     * installFontStyle and checkMember both dereference it, so they rely on a selection being
     * present.
     */
    private ThemeInfo mSelectInfo;
    /**
     * Kept in a field so onResume can dismiss the dialog if it is still showing.
     */
    private VipNotifyDialog vipNotifyDialog;
    private boolean isFromEidt;
    /**
     * Built in complete() and cleared on every tap of the use button. The dialog listeners read it
     * at click time, so they open MediaActivity with the most recent install result.
     */
    private FirstThemeInfo mFirstThemeInfo;
    /**
     * Inflated once here and attached as the adapter footer after each successful load.
     */
    private View footView;//"暂无数据"
    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_theme_caption_new;
    }

    @Override
    public void initParams(Bundle args) {
        super.initParams(args);
        Intent intent = getIntent();
        if (intent != null)
        {
            // Read from the "isFromEidt" extra and passed on to the adapter in initView; stays
            // false when there is no extra or no intent.
            isFromEidt = intent.getBooleanExtra("isFromEidt",false);
        }
    }

    @Override
    public void initView() {
       // 获取顶部标题栏
        tt_theme_top = (CommonTopTitle) findViewById(R.id.tt_theme_top);
        tt_theme_top.setTitle("字幕条");
        backButton = tt_theme_top.getBackButton();
        tt_theme_top.getTitle_rl().setBackgroundColor(Color.WHITE);
        rv_ms_content = (RecyclerView) findViewById(R.id.rv_ms_content);
        use_rl = (RelativeLayout) findViewById(R.id.use_rl);
        footView = LayoutInflater.from(this).inflate(R.layout.footer_nodata_view, null);
        // Unlike the other material adapters, this one also receives the RecyclerView it belongs
        // to.
        adapter = new CaptionstyleNewAdapter(rv_ms_content,this);
        adapter.setUseShow(this);
        adapter.setFromEidt(isFromEidt);
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_ms_content.setLayoutManager(mLayoutManager);
        findViewById(R.id.manage_menu).setBackgroundColor(Color.WHITE);
        rv_ms_content.setBackgroundColor(getResources().getColor(R.color.white));
        rv_ms_content.setAdapter(adapter);
        managerController = new MaterialManageController();
        adapter.setController(managerController);
        managerController.setAdapter(adapter);
        //字幕列表页面
        AnalysysConfigUtils.browse_page("字幕列表页面");
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        use_rl.setOnClickListener(this);
        managerController.setTitle("字幕");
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
        showDatas = new ArrayList();
        //请求数据
        control = new MaterialControl<>(this);
        control.getMaterial("3",ThemeResp.class,0);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton){
            finish();
        }else if (v == use_rl){
            // Clearing the previous result first means the dialog buttons never reuse a caption
            // from an earlier install while the new one is still pending.
            mFirstThemeInfo = null;
            installFontStyle();
        }
    }

    /*
            点击立刻使用按钮
             */
    private void clickAnalysys(String popUp) {
        // Records a button-click event with fixed button and page names. popUp is empty for a
        // direct open, or the label of the dialog button that was pressed.
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.btn_name, "立即使用");
        map.put(AnalysysConfigUtils.page_name, "字幕列表页面");
        map.put(AnalysysConfigUtils.pop_up02, popUp);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);
    }

    /**
     * Makes sure a streaming context exists, then asks MSMaterilControl to add the caption style
     * from the item's file and licence paths. This activity is the listener, so the result arrives
     * in complete().
     */
    private void installFontStyle() {
        ThemeInfo themeInfo = mSelectInfo;
        // Repeats the check from onCreate so that a context is in place just before the install
        // call.
        checkStreamingContext();
        MSMaterilControl.getInstance().addCaptionStyle(themeInfo.getFilePath(), themeInfo.getLicenseFilePath(),this,null);
    }

    @Override
    public void success(ThemeResp t, int type) {
        Log.i("zjd","成功了");
        if(t != null){
            if(t.errNo == -2){
                ToastUtils.showLong(t.errString);
                return;
            }
            if(t.errNo == 0){
                List<ThemeInfo> datas = t.getList();
                for(ThemeInfo themeInfo : datas){
                    themeInfo.setType(3);
                }
                showDatas = datas;
                managerController.setAllShowDatas(datas);
                adapter.setData(datas);
                // setFooterView runs again on every successful load, always with the same inflated
                // view.
                adapter.setFooterView(footView);
            }
        }
    }

    @Override
    public void fail(String msg, int type) {
        Log.i("zjd","失败了");
    }

    @Override
    public void finish() {
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.type = 2;
        EventBus.getDefault().post(refreshEvent);
        super.finish();
    }

    @Override
    public void useShow(ThemeInfo info,boolean needShow) {
        if(info != null && needShow){
            this.mSelectInfo = info;
            use_rl.setVisibility(View.VISIBLE);
        }else {
            mSelectInfo = null;
            use_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void complete(final String fontFxId, BaseStyleInfo info) {
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(fontFxId)) {
                    ToastUtils.showShort("资源损坏，请尝试其他资源");
                    return;
                }
                // Reads mSelectInfo when the runnable runs, not when complete() was called. A
                // selection cleared in the meantime opens nothing.
                if (mSelectInfo == null) {
                    return;
                }
                FirstThemeInfo firstThemeInfo = new FirstThemeInfo();
                // The item's VIP flag becomes the caption's charge flag.
                firstThemeInfo.setCharge(CaptionstyleNewActivity.this.mSelectInfo.isVip());
                firstThemeInfo.setType(2);
                firstThemeInfo.setStartTime(0L);
                firstThemeInfo.setEndTime(4000000L);
                firstThemeInfo.setTitle("点击编辑文本");
                // The id returned by the install becomes the style of the starter caption.
                firstThemeInfo.setFontStyleId(fontFxId);
                mFirstThemeInfo = firstThemeInfo;
                checkMember();
            }
        });

    }

    //检查会员
    private void checkMember() {
        if (mSelectInfo.isVip() && !UserInfo.getUser().isHasMember()) {
            vipNotifyDialog = new VipNotifyDialog(this);
            vipNotifyDialog.setMemberListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The membership button opens MediaActivity without logging anything here; the
                    // separate analysys listener records that click.
                    MediaActivity.startActivity(CaptionstyleNewActivity.this,mFirstThemeInfo);
                }
            });
            vipNotifyDialog.setUseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The trial button logs its own label first, then opens MediaActivity with the
                    // same caption.
                    clickAnalysys("我先试用");
                    MediaActivity.startActivity(CaptionstyleNewActivity.this,mFirstThemeInfo);
                }
            });
            vipNotifyDialog.setAnalysysListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAnalysys("开通会员");
                }
            });
            vipNotifyDialog.show();
        } else {
            clickAnalysys("");
            MediaActivity.startActivity(CaptionstyleNewActivity.this,mFirstThemeInfo);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //检查streaming
        checkStreamingContext();
        //注册事件
        EventBus.getDefault().register(this);
    }

    /**
     * Creates a context only when MSMaterilControl has none, using the application context and the
     * app's licence file, and hands it to the shared controller. Later calls find that context and
     * do nothing.
     */
    private void checkStreamingContext() {
        if (MSMaterilControl.getInstance().getM_streamingContext()==null) {
            NvsStreamingContext nvsStreamingContext = NvsStreamingContext.init(getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);
            MSMaterilControl.getInstance().init(nvsStreamingContext);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so the activity stops receiving events once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyMemberSuccessEvent event) {

    }
}
