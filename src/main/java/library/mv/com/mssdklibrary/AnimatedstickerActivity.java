/*
 * Shows one category of stickers fetched from the server in a four-column staggered grid with a
 * banner header, and lets the user apply a chosen sticker to a new edit. Callers use the static
 * starters, which pack the category id, name, banner url and description into the Intent. initData
 * reads them back and asks MaterialControl for the list, whose reply arrives in success. Picking
 * an item through useShow stores it and shows the use bar. Tapping the bar installs the sticker
 * through MSMaterilControl. complete then builds a FirstThemeInfo and opens MediaActivity, first
 * showing a membership dialog for member-only items when the user has no membership.
 */
package library.mv.com.mssdklibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginSuccessEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.AnimatedstickerAdapter;
import library.mv.com.mssdklibrary.adapter.CaptionstyleNewAdapter;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.MaterialControl;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;
import library.mv.com.mssdklibrary.domain.editdata.FirstThemeInfo;
import library.mv.com.mssdklibrary.widget.AnimatedstickerTopView;
import library.mv.com.mssdklibrary.widget.VipNotifyDialog;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动画贴纸合集页面
 */
public class AnimatedstickerActivity extends BaseAcivity implements View.OnClickListener, IMaterialView<ThemeResp>, CaptionstyleNewAdapter.IUseShow, MSMaterilControl.InstallCompleteLisenter {
    private StaggeredGridLayoutManager mLayoutManager;
    private AnimatedstickerAdapter adapter;
    private RecyclerView rv_ms_content;
    private AnimatedstickerTopView animatedstickerTopView;
    private View backButton;
    private TextView rightButton;
    private ImageView iv_matreil_banner_icon;
    private MaterialControl<IMaterialView, ThemeResp> control;
    /**
     * Read from the "isFromEidt" extra, which neither starter here sets, so it is false unless a
     * caller adds that extra itself.
     */
    private boolean isFromEidt;
    private CommonTopTitle tt_theme_top;
    /**
     * These Intent keys are shared by the starters, which write them, and initData, which reads
     * them.
     */
    public static final String CATEGORY = "category";
    public static final String CATEGORYNAME = "categoryName";
    private TextView tv_anim_title;
    private View v_anim_line;
    public static final String IMAGEURL = "imageUrl";
    public static final String SHORTDESC = "shortDesc";
    private String categoryName;
    /**
     * The item chosen through useShow, or null when none is chosen. installSticker and complete
     * read it, and the use bar is only visible while it is set.
     */
    private ThemeInfo mSelectInfo;
    private RelativeLayout use_rl;

    /**
     * Built in complete and passed to MediaActivity. It is cleared on each tap of the use bar, so
     * an earlier install's result is never reused.
     */
    private FirstThemeInfo mFirstThemeInfo;
    private VipNotifyDialog vipNotifyDialog;

    /**
     * 跳转到各个素材合集页面
     * @param context
     * @param type
     * @param id
     * @param bannerUrl
     * @param desc
     */
    public static void startAnimatedstickerActivity(Context context,int id, String  type, String bannerUrl, String desc){
        LogUtils.i("startActivity==id=="+ id+"==data=="+type +"==thumbnail2Url=="+bannerUrl+ "==desc=="+desc);
        // The int id is turned into text and passed on, so both starters build the same Intent.
        startAnimatedstickerActivityStr(context,String.valueOf(id),type,bannerUrl,desc);
    }

    public static void startAnimatedstickerActivityStr(Context context,String id, String  type, String bannerUrl, String desc){
        LogUtils.i("startActivity==id=="+ id+"==data=="+type +"==thumbnail2Url=="+bannerUrl+ "==desc=="+desc);
        Intent intent = new Intent(context, AnimatedstickerActivity.class);
        // A null id becomes the text "null" here, because String.valueOf on a null object returns
        // that string.
        intent.putExtra(CATEGORY,String.valueOf(id));
        intent.putExtra(CATEGORYNAME,type);
        intent.putExtra(IMAGEURL,bannerUrl);
        intent.putExtra(SHORTDESC,desc);
        context.startActivity(intent);
    }
    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_theme_animatesticker;
    }

    @Override
    public void initView() {
        tt_theme_top = (CommonTopTitle) findViewById(R.id.tt_theme_top);
        backButton = tt_theme_top.getBackButton();
        rightButton = tt_theme_top.getRightButton();
        rv_ms_content = (RecyclerView) findViewById(R.id.rv_ms_content);
        iv_matreil_banner_icon = (ImageView) findViewById(R.id.iv_matreil_banner_icon);
        use_rl = (RelativeLayout) findViewById(R.id.use_rl);
        v_anim_line = findViewById(R.id.v_anim_line);
        tv_anim_title = (TextView) findViewById(R.id.tv_anim_title);

        // The flag is read here because the adapter needs it at construction. initData reads it
        // again later.
        isFromEidt = getIntent().getBooleanExtra("isFromEidt", false);
        adapter = new AnimatedstickerAdapter(this,rv_ms_content);
        adapter.setUseShow(this);
        adapter.setFromEidt(isFromEidt);
        mLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        rv_ms_content.setLayoutManager(mLayoutManager);
        rv_ms_content.setAdapter(adapter);
        rv_ms_content.setBackgroundColor(Color.WHITE);
        tv_anim_title.setBackgroundColor(Color.WHITE);
        animatedstickerTopView = new AnimatedstickerTopView(this);

        // The banner view is the grid's header. initData fills it with the description and image
        // url from the Intent.
        adapter.setHeaderView(animatedstickerTopView);

        findViewById(R.id.theme_view).setBackgroundColor(Color.WHITE);

        AnalysysConfigUtils.browse_page("贴纸合集列表页面");
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        use_rl.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String category = intent.getStringExtra(CATEGORY);
        isFromEidt = intent.getBooleanExtra("isFromEidt", false);
        categoryName = intent.getStringExtra(CATEGORYNAME);
        String imageUrl = intent.getStringExtra(IMAGEURL);
        String shortDesc = intent.getStringExtra(SHORTDESC);
        animatedstickerTopView.setViewData(shortDesc,imageUrl);
        if(!TextUtils.isEmpty(categoryName)){
            tt_theme_top.setTitle(categoryName);
        }
        control = new MaterialControl<>(this);
        // Query sent to the server: type "4", the category id from the Intent and the current
        // user's id.
        Map<String,String> map = new HashMap<>();
        map.put("type","4");
        map.put("category",category);
        map.put("userId", UserInfo.getUser().getUserId());

        // The control was given this activity as its view, so the reply comes back through success
        // or fail with the page value 0.
        control.getAnima(map,ThemeResp.class,0);
    }

    @Override
    public void onClick(View v) {
        if(v == backButton){
            finish();
        }else if(v == rightButton){

        }else if(v == use_rl){
            mFirstThemeInfo = null;
            // installSticker reads mSelectInfo without a check. The use bar that leads here is
            // only shown once useShow has stored an item.
            installSticker();
        }
    }

    /**
     * Records a click on the use-now button for this page, with the given choice label as the
     * popup value.
     */
    private void clickAnalysys(String type){
        Map<String,Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.btn_name,"立即使用");
        map.put(AnalysysConfigUtils.page_name,"贴纸合集列表页面");
        map.put(AnalysysConfigUtils.pop_up02,type);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click,map);
    }

    private void installSticker() {
        ThemeInfo info = mSelectInfo;
        // The streaming context must exist before addSticky. The install result comes back through
        // complete.
        checkStreamingContext();
        MSMaterilControl.getInstance().addSticky(info.getFilePath(),info.getLicenseFilePath(), this);
    }

    @Override
    public void success(ThemeResp results, int pager) {
        LogUtils.v("success==成功了=="+pager+"==result=="+results);
        if(results != null){
            // errNo -2 shows the server's error text. errNo 0 with a list fills the grid. Any
            // other code, or a null list, changes nothing.
            if(results.errNo == -2){//失败
                ToastUtils.showShort(results.errString);
            }else if(results.errNo == 0){
                final List<ThemeInfo> list = results.getList();
                if(list != null){
                    // The status marking and per-item updates run on a worker thread. Only the
                    // adapter update is posted back to the UI thread, as Android requires for
                    // views.
                    ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                        @Override
                        public void run() {
                            MaterialManageController.setDataStatus(list);
                            for (ThemeInfo info : list) {
                                info.setCategoryName(categoryName);
                                // Each item takes the category name from the Intent and the same
                                // type value 4 used in the query.
                                info.setType(4);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setData(list);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    @Override
    public void fail(String message, int pager) {
        LogUtils.v("fail==失败了==");

    }

    @Override
    public void useShow(ThemeInfo info, boolean isShow) {
        // An item is kept only when it is non-null and isShow is true. Otherwise the selection is
        // cleared and the use bar hidden.
        if(info != null && isShow){
            mSelectInfo = info;
            use_rl.setVisibility(View.VISIBLE);
        }else{
            mSelectInfo = null;
            use_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void complete(final String id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty id from the install shows a damaged-resource toast and stops before any
                // FirstThemeInfo is built.
                if(TextUtils.isEmpty(id)){
                    ToastUtils.showShort("资源损坏，请尝试其他资源");
                    return;
                }
                // The new edit starts with the sticker at time 0 and end time 4000000. It carries
                // the chosen item's file path, its VIP flag as the charge flag and the installed
                // id.
                FirstThemeInfo info = new FirstThemeInfo();
                info.setType(3);
                info.setStartTime(0);
                info.setLocalPath(mSelectInfo.getFilePath());
                info.setCharge(mSelectInfo.isVip());
                info.setEndTime(4000000);
                info.setId(id);
                mFirstThemeInfo = info;
                checkMember();
            }
        });
    }

    private void checkMember() {
        // Only a VIP item opened by a user without membership shows the dialog. Everyone else goes
        // straight to MediaActivity.
        if(mSelectInfo.isVip() && !UserInfo.getUser().isHasMember()){
            vipNotifyDialog = new VipNotifyDialog(this);
            vipNotifyDialog.setMemberListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaActivity.startActivity(AnimatedstickerActivity.this,mFirstThemeInfo);
                }
            });

            // Choosing to try the item first still opens MediaActivity with the same info, after
            // recording the trial choice.
            vipNotifyDialog.setUseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickAnalysys("我先试用");
                    MediaActivity.startActivity(AnimatedstickerActivity.this,mFirstThemeInfo);
                }
            });
            vipNotifyDialog.setAnalysysListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickAnalysys("开通会员");
                }
            });
            vipNotifyDialog.show();
        }else {
            MediaActivity.startActivity(AnimatedstickerActivity.this,mFirstThemeInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user comes back, an open dialog is dismissed if they are logged out or still
        // not a member. It stays open only for a logged-in member. For example, someone who left
        // to buy a membership and returned as a member keeps the dialog.
        if(vipNotifyDialog != null && vipNotifyDialog.isShowing()){
            if(UserInfo.getUser().isLogin()){
                if(!UserInfo.getUser().isHasMember()){//如果依然不是会员关闭
                    vipNotifyDialog.dismiss();
                }
            }else{
                vipNotifyDialog.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context is created at start so it normally exists before any install. installSticker
        // checks again in case it was not.
        checkStreamingContext();

        //注册事件接收器
        EventBus.getDefault().register(this);
    }
    private void checkStreamingContext() {
        // The SDK context is created only once and shared through MSMaterilControl, using the
        // licence file from AppConfig.
        if(MSMaterilControl.getInstance().getM_streamingContext() == null){
            NvsStreamingContext streamingContext = NvsStreamingContext.init(getApplicationContext(),
                    AppConfig.getInstance().getLicFile(), 1);

            MSMaterilControl.getInstance().init(streamingContext);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so the bus holds no reference to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent  event){
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyMemberSuccessEvent  event){
    }


}
