/*
 * Shows sticker categories as ViewPager pages with an MSNewTabPageView tab strip, and passes the
 * user's chosen ThemeInfo and the submit tap to an outer ISelectPosition. initData clears the
 * adapter and fetches the sticker list for type "4" and the current user through
 * AnimatedstickersControl. success hands that list to StickyPagerController, whose category list
 * comes back through onSuccessUIThread to fill the adapter and tabs. Selecting a page requests
 * that category's items through MaterialControl. handle keeps them in the list field and feeds
 * them, with the controller's current list, into getDatasNew on a pool thread. RefreshEvent type 3
 * and successful ThemeInfoDownState events rerun that merge through reFresh, and EventBus delivers
 * them only between window attach and detach.
 */
package library.mv.com.mssdklibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.ui.TabPageView.MSNewTabPageView;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NetStateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.AnimatedstickersActivity;
import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.CategoryInfo;
import library.mv.com.mssdklibrary.adapter.ISelectPosition;
import library.mv.com.mssdklibrary.adapter.StickyPagerAdapter;
import library.mv.com.mssdklibrary.controler.AnimatedstickersControl;
import library.mv.com.mssdklibrary.controler.MaterialControl;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.controler.StickyPagerController;
import library.mv.com.mssdklibrary.domain.AnimatedstickersInfo;
import library.mv.com.mssdklibrary.domain.AnimatedstickersResp;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;
import library.mv.com.mssdklibrary.event.RefreshEvent;
import library.mv.com.mssdklibrary.theme.ThemeInfoDownState;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 贴纸自定义View
 */
public class StickyView extends LinearLayout implements View.OnClickListener, IMaterialView<AnimatedstickersResp>, IUICallBack<List<CategoryInfo>> {

    /**
     * Type code that onSuccessUIThread handles apart: with this type a null list is dropped once
     * the adapter already has pages, so a local read that finds nothing does not clear the
     * categories on show.
     */
    public static final int READLOCAL = 100;
    private ViewPager viewpager;
    private ImageView showallsticky;
    private MSNewTabPageView indicator;
    private StickyPagerAdapter adapter;
    private ISelectPosition selectCallback;
    private StickyPagerController controller;
    private ThemeInfo selectTheme;
    public ISelectPosition outerselectCallback;
    /**
     * Reports to materialView, not to this view, because this view already implements
     * IMaterialView for AnimatedstickersResp; getSticky creates it if initView has not.
     */
    private MaterialControl<IMaterialView, ThemeResp> control;
    /**
     * Items of the last category answer that handle accepted, kept so reFresh can rebuild the
     * pages with the same items and first category.
     */
    private List<ThemeInfo> list;
    private static final String TAG = "StickyView";
    private ImageView submit;

    /**
     * Receives the ThemeResp for per-category requests; only errNo 0 reaches handle, any other
     * code is only logged.
     */
    IMaterialView materialView = new IMaterialView<ThemeResp>() {
        @Override
        public void success(ThemeResp result, int type) {
            LogUtils.i("success==type==" + type + "==result==" + result);
            if (result.errNo == 0) {
                handle(result);
            }
        }

        @Override
        public void fail(String errorMsg, int type) {
            LogUtils.i("success==type==" + type + "==error==" + errorMsg);
        }

        @Override
        public BaseController initController() {
            return null;
        }

        @Override
        public boolean isValid() {
            return false;
        }
    };

    private void initMaterialControl() {
        control = new MaterialControl<IMaterialView, ThemeResp>(materialView);
    }

    /**
     * Category request with type "4", the category id and the current user id; the trailing 0 is
     * the type value given to the request.
     */
    private void getSticky(String categoryId) {
        LogUtils.i("getSticky==category==" + categoryId);
        Map<String, String> params = new HashMap<>();
        params.put("type", "4");
        params.put("category", categoryId);
        params.put("userId", UserInfo.getUser().getUserId());
        if (null == control) {
            initMaterialControl();
        }
        control.getAnima(params, ThemeResp.class, 0);
    }

    public StickyView(Context context) {
        super(context);
        initView();
    }

    public StickyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StickyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 给选择这个特效按钮添加监听
     *
     * @param outerselectCallback
     */
    public void setSelectCallback(ISelectPosition outerselectCallback) {
        this.outerselectCallback = outerselectCallback;
    }

    /**
     * Turns each category's haveNew flag into a tab badge visibility: 1 gives VISIBLE, any other
     * value GONE, so flags [1, 0, 1] give [VISIBLE, GONE, VISIBLE]. Returns null with no adapter
     * and an empty list when there are no categories.
     */
    private List<Integer> handleCategoryInfos() {
        List<Integer> haveNewList = null;
        if (null != adapter) {
            List<CategoryInfo> infos = adapter.getCategorys();
            haveNewList = new ArrayList<>();
            for (CategoryInfo info : infos) {
                int newstate = info.haveNew == 1 ? View.VISIBLE : View.GONE;
                haveNewList.add(newstate);
            }
        }
        return haveNewList;
    }

    public void initView() {
        LogUtils.i("initView==");
        //1.xml
        View view = LayoutInflater.from(getContext()).inflate(R.layout.downloadsticky_layout, null, false);
        // Inflated with a null parent and then added, so the root's layout params from the XML are
        // not applied against this view.
        this.addView(view);
        //2.view
        indicator = (MSNewTabPageView) findViewById(R.id.downsticky_indicator);
        indicator.setTabPaddingLeft(DensityUtils.dp2px(getContext(), 10));
        indicator.setTabPaddingRight(DensityUtils.dp2px(getContext(), 10));
        indicator.setTabPaddingTop(DensityUtils.dp2px(getContext(), 10));
        indicator.setTabPaddingRight(10);
        indicator.setDivide(false);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        showallsticky = (ImageView) findViewById(R.id.showallsticky);
        showallsticky.setOnClickListener(this);
        submit = (ImageView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        //3.controller
        controller = new StickyPagerController();
        //4.adapter
        adapter = new StickyPagerAdapter(getContext());
        viewpager.setAdapter(adapter);
        // The page listener goes in before the indicator is bound to the ViewPager at page 0.
        initVpListener();
        indicator.setViewPager(viewpager, 0);
        // Stores the latest chosen theme for the submit button and passes each choice straight on
        // to the outer callback when one is set.
        selectCallback = new ISelectPosition() {
            @Override
            public void selectTheme(ThemeInfo name) {//选择这个特效
                selectTheme = name;
                LogUtils.e("selectCallback==name==" + name);
                if (outerselectCallback != null) {
                    outerselectCallback.selectTheme(selectTheme);
                }
            }

            @Override
            public void submitTheme(ThemeInfo info) {

            }
        };
        // Pages built by the adapter report selections through selectCallback.
        adapter.setController(selectCallback);
        // Makes the controller deliver category results to onSuccessUIThread of this view.
        controller.setCallBackRef(this);
        initMaterialControl();
    }

    private void initVpListener() {
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.i("viewpager==onPageSelected==" + position);
                List<CategoryInfo> infos = adapter.getCategorys();
                // A selected position outside the adapter's category list is ignored; with three
                // categories, position 2 requests the id of infos.get(2) and position 3 does
                // nothing.
                if (infos == null || infos.size() <= position) {
                    return;
                }
                getSticky(infos.get(position).id + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // getContext() must be an Activity here for the cast; the grid screen opens with
        // isFromEidt set to true.
        if (v == showallsticky) {
            LogUtils.i("onClick==showallsticky==左上角“下箭头”按钮，进入贴纸汇总页网格页面");
            //此处做跳转
            Intent intent = new Intent();
            intent.setClass(getContext(), AnimatedstickersActivity.class);
            intent.putExtra("isFromEidt", true);
            ((Activity) getContext()).startActivity(intent);
        } else if (submit == v) {
            // Submits the last theme chosen through selectCallback, which is null if none has been
            // chosen yet.
            if (outerselectCallback != null) {
                outerselectCallback.submitTheme(selectTheme);
            }
        }
    }

    /**
     * 触发数据原请求
     */
    public void initData() {
        // Empties the adapter, lets the controller rebuild with no lists and category -1, then
        // asks for the full sticker list of type "4" for this user; the answer comes to success
        // below.
        adapter.setCategorys(new ArrayList<CategoryInfo>());
        controller.getDatasNew(null, null, -1);
        AnimatedstickersControl control = new AnimatedstickersControl(this);
        Map<String, String> params = new HashMap<>();
        params.put("type", "4");
        params.put("userId", UserInfo.getUser().getUserId());
        control.getNetData(params, AnimatedstickersResp.class, 0);
    }

    @Override
    public void success(AnimatedstickersResp result, int type) {
        LogUtils.i("StickyView==success==AnimatedstickersResp==type==" + type + "==result==" + result);
        // errNo -2 shows the server's message as a long toast; errNo 0 passes the sticker list to
        // the controller, whose categories come back in onSuccessUIThread; null results and other
        // codes are dropped.
        if (result == null) return;
        if (result.errNo == -2) {
            ToastUtils.showLong(result.errString);
            return;
        }
        if (result.errNo == 0) {
            List<AnimatedstickersInfo> list = result.getList();
            controller.getDatasNew(list, null, -1);
        }
    }

    @Override
    public void fail(String errorMsg, int errorNo) {

    }

    @Override
    public BaseController initController() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.i("onAttachedToWindow==RefreshEvent==executeRun");
        // Registered on attach and unregistered on detach, so the bus does not keep this view
        // after it leaves the window and no events arrive while it is detached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.i("onDetachedFromWindow==RefreshEvent==executeRun");
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        LogUtils.i("onEvent==RefreshEvent==" + event);
        // Only type 3 rebuilds the pages; other RefreshEvent types are only logged.
        if (event.type == 3) {
            LogUtils.i("onEvent==RefreshEvent==22");
            reFresh();
            LogUtils.i("onEvent==RefreshEvent==33");
        }
    }

    private void reFresh() {
        LogUtils.i("onEvent==RefreshEvent==executeRun");
        // With a stored non-empty list whose first item has an id, the rebuild passes that list
        // and the first item's category; otherwise it passes no list and -1. In both cases the
        // controller's current list goes in first.
        if (list != null && list.size() > 0 && list.get(0).getId() != null) {
            LogUtils.i("onEvent==RefreshEvent==11");
            // The callback is set again before each rebuild, so the result still lands in this
            // view's onSuccessUIThread.
            controller.setCallBackRef(StickyView.this);
            controller.getDatasNew(controller.getList(), list, list.get(0) != null ? list.get(0).getCategory() : -1);
        } else {
            LogUtils.i("onEvent==RefreshEvent==22");
            controller.setCallBackRef(StickyView.this);
            controller.getDatasNew(controller.getList(), null, -1);
        }
    }

    @Override
    public void onSuccessUIThread(List<CategoryInfo> list, int type) {
        LogUtils.i(TAG + "==onSuccessUIThread====type==" + type + "==result==" + list);
        // The null check applies only to READLOCAL with pages already shown; in every other case
        // the given list replaces the adapter's categories, null included.
        if (type == READLOCAL) {
            if (adapter.getCount() > 0) {
                if (list == null) {
                    return;//如果本地暂时读不到数据
                }
            }
        }
        adapter.setCategorys(list);
        // With a network connection the tabs are rebuilt with each category's badge from
        // handleCategoryInfos; without one the indicator is only told that the data changed.
        if (NetStateUtil.hasNetWorkConnection(getContext())) {//有网状态
            indicator.setTaps(handleCategoryInfos());
        } else {
            indicator.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailUIThread(String errorMsg, int type, int ErrorNo) {
        LogUtils.i(TAG + "==onFailUIThread====type==" + type + "==errorMsg" + errorMsg + "==ErrorNo==" + ErrorNo);
    }

    private void handle(ThemeResp result) {
        LogUtils.i("handle==result==" + result);
        if (result == null) return;
        // errNo -2 shows a short toast and stops; only errNo 0 stores the list, and a null list
        // stops there.
        if (result.errNo == -2) {
            ToastUtils.showShort(result.errString);
            return;
        }
        if (result.errNo == 0) {
            list = result.getList();
            if (list != null) {
                // The merge runs on a pool thread, after the list field is set, and uses the same
                // list that reFresh reads later.
                ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                    @Override
                    public void run() {
                        MaterialManageController.setDataStatus(list);
                        for (ThemeInfo info : list) {
                            // Each item gets an empty category name and type 4 before it goes to
                            // the controller.
                            info.setCategoryName("");
                            info.setType(4);
                        }
                        controller.setCallBackRef(StickyView.this);
                        // The category passed is that of the first item, or -1 when the list is
                        // empty or starts with null.
                        controller.getDatasNew(controller.getList(), list, list.size() > 0 && list.get(0) != null ? list.get(0).getCategory() : -1);
                    }
                });
            }
        }
    }

    /**
     * 订阅反馈的贴纸下载的状态信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeInfoDownState event) {
        LogUtils.i("onEvent==ThemeInfoDownState==" + event);
        // Only a successful download rebuilds the pages; failures are only logged.
        if (event.isSuccess()) {
            reFresh();
        }
    }
}
