/*
 * Shows sticker categories as ViewPager pages with an MSTabPageView tab strip, and forwards the
 * user's chosen ThemeInfo and the submit tap to an outer ISelectPosition. initData empties the
 * adapter, calls controller.getDatas(null), then fetches the sticker list of type "4" through
 * AnimatedstickersControl. success gives that list to StickyPagerController, whose category list
 * comes back through onSuccessUIThread to refill the adapter and tabs. A RefreshEvent of type 3
 * reruns getDatas with the controller's current list on a pool thread. EventBus registration
 * follows window attach and detach.
 */
package library.mv.com.mssdklibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.ui.TabPageView.MSTabPageView;
import com.veltatix.baselibrary.core.view.BaseController;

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
import library.mv.com.mssdklibrary.controler.StickyPagerController;
import library.mv.com.mssdklibrary.domain.AnimatedstickersInfo;
import library.mv.com.mssdklibrary.domain.AnimatedstickersResp;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.event.RefreshEvent;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 贴纸自定义View
 */
public class StickyViewOld extends LinearLayout implements View.OnClickListener, IMaterialView<AnimatedstickersResp> ,IUICallBack<List<CategoryInfo>>{

    /**
     * Type code for which onSuccessUIThread keeps the current pages when a null list arrives and
     * the adapter is not empty.
     */
    public static final  int READLOCAL =100 ;
    private ViewPager viewpager;
    private ImageView showallsticky;
    private MSTabPageView indicator;
    private StickyPagerAdapter adapter;
    private ISelectPosition selectCallback;
    private StickyPagerController controller;
    private ThemeInfo selectTheme;
    public ISelectPosition outerselectCallback;
    private ImageView submit;

    public StickyViewOld(Context context) {
        super(context);
        initView();
    }

    public StickyViewOld(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StickyViewOld(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 给选择这个特效按钮添加监听
     * @param outerselectCallback
     */
    public void setSelectCallback(ISelectPosition outerselectCallback) {
        this.outerselectCallback = outerselectCallback;
    }

    public void initView() {
        LogUtils.i("initView==");
        //1.xml
        View view = LayoutInflater.from(getContext()).inflate(R.layout.downloadsticky_layout, null, false);
        this.addView(view);

        //2.view
        indicator = (MSTabPageView) findViewById(R.id.downsticky_indicator);
        indicator.setTabPaddingLeft(DensityUtils.dp2px(getContext(),10));
        indicator.setTabPaddingRight(DensityUtils.dp2px(getContext(),10));
        indicator.setTabPaddingTop(DensityUtils.dp2px(getContext(),10));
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

        // Tabs follow the ViewPager's pages from its adapter, starting at page 0.
        indicator.setViewPager(viewpager, 0);
        // Keeps the latest chosen theme for the submit button and hands each choice to the outer
        // callback when one is set.
        selectCallback = new ISelectPosition() {
            @Override
            public void selectTheme(ThemeInfo name) {//选择这个特效
                selectTheme = name;
                if(outerselectCallback != null){
                    outerselectCallback.selectTheme(selectTheme);
                }
            }

            @Override
            public void submitTheme(ThemeInfo info) {

            }
        };
        adapter.setController(selectCallback);
        // Points controller results at onSuccessUIThread of this view.
        controller.setCallBackRef(this);
    }

    @Override
    public void onClick(View v) {
        // The cast needs getContext() to be an Activity; the grid screen opens with isFromEidt set
        // to true.
        if(v == showallsticky){
            //此处做跳转
            Intent intent = new Intent();
            intent.setClass(getContext(), AnimatedstickersActivity.class);
            intent.putExtra("isFromEidt",true);
            ((Activity)getContext()).startActivity(intent);
        }else if(submit == v){
            // Submits the last chosen theme, which is null until something is chosen.
            if(outerselectCallback != null){
                outerselectCallback.submitTheme(selectTheme);
            }
        }
    }

    /**
     * 触发数据原请求
     */
    public void initData() {
        // Resets to no categories, lets the controller rebuild with a null list, then requests
        // stickers with type "4" as the only parameter; the answer comes to success.
        adapter.setCategorys(new ArrayList<CategoryInfo>());
        controller.getDatas(null);
        AnimatedstickersControl control = new AnimatedstickersControl(this);
        Map<String, String> params = new HashMap<>();
        params.put("type", "4");
        control.getNetData(params, AnimatedstickersResp.class, 0);
    }

    @Override
    public void success(AnimatedstickersResp result, int type) {
        Log.i("dev", "成功了");
        // errNo -2 shows the server's message as a long toast; errNo 0 passes the sticker list to
        // the controller; null results and other codes are dropped.
        if (result == null) return;
        if(result.errNo == -2){
            ToastUtils.showLong(result.errString);
            return;
        }
        if(result.errNo == 0){
            List<AnimatedstickersInfo> list = result.getList();
            controller.getDatas(list);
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
        // Events reach this view only between attach and detach, and the bus drops its reference
        // to the view on detach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only type 3 acts: the controller's callback is set to this view again and getDatas
        // reruns with the controller's own current list on a pool thread.
        if (event.type == 3) {
            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    controller.setCallBackRef(StickyViewOld.this);
                    controller.getDatas(controller.getList());
                }
            });
        }
    }

    @Override
    public void onSuccessUIThread(List<CategoryInfo> list, int type) {
        // Apart from READLOCAL with pages shown and a null list, the given list replaces the
        // adapter's categories and the tabs are told to redraw.
        if(type == READLOCAL){
            if(adapter.getCount()>0){
                if(list == null){
                    return;//如果本地暂时读不到数据
                }
            }
        }
        adapter.setCategorys(list);
        indicator.notifyDataSetChanged();
    }

    @Override
    public void onFailUIThread(String errorMsg, int type, int ErrorNo) {

    }
}
