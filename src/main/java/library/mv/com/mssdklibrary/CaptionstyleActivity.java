/*
 * Lists caption style materials in a three-column staggered grid and supports a management mode in
 * which the same adapter shows an editable list. MaterialManageController and the adapter hold
 * references to each other. The controller's IChangeModeCallback switches the adapter between
 * showDatas and the controller's edit data, and its select callback redraws the grid. The list is
 * requested through MaterialControl with material code "3". A successful reply marks each item
 * with type 3 and hands it to both the controller and the adapter, and finish posts a RefreshEvent
 * of type 2.
 */
package library.mv.com.mssdklibrary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.Utils.select.ISelectChangeCallBack;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.CaptionstyleAdapter;
import library.mv.com.mssdklibrary.controler.IChangeModeCallback;
import library.mv.com.mssdklibrary.controler.MaterialControl;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;
import library.mv.com.mssdklibrary.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class CaptionstyleActivity extends BaseAcivity implements View.OnClickListener,IMaterialView<ThemeResp> {
    private MaterialControl<IMaterialView,ThemeResp> control;
    private CaptionstyleAdapter adapter;
    private RecyclerView rv_ms_content;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Read from the "isCreate" extra in initParams; when true, initView hides the manage button.
     * The flag only has an effect if initParams has run before initView.
     */
    private boolean isCreate;
    private View backButton ;//返回键
    private TextView rightButton;//管理
    private String titleString;
    /**
     * A raw List that starts empty in initData and is replaced by each successful load. show()
     * puts it back into the adapter when management mode ends.
     */
    private List showDatas;
    private MaterialManageController managerController;
    private CommonTopTitle tt_theme_top;
    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_theme;
    }

    @Override
    public void initParams(Bundle args) {
        super.initParams(args);
        Intent intent = getIntent();
        if (intent != null)
        {
            isCreate = intent.getBooleanExtra("isCreate",false);
        }
    }

    @Override
    public void initView() {
       // 获取顶部标题栏
        tt_theme_top = (CommonTopTitle) findViewById(R.id.tt_theme_top_title);
        titleString = getResources().getString(R.string.caption);
        tt_theme_top.setTitle(titleString);
        backButton = tt_theme_top.getBackButton();
        rightButton = tt_theme_top.getRightButton();
        // GONE rather than INVISIBLE, so the hidden manage button also takes no space in the title
        // bar.
        rightButton.setVisibility(isCreate ? View.GONE : View.VISIBLE);
        tt_theme_top.getTitle_rl().setBackgroundColor(Color.WHITE);
        rv_ms_content = (RecyclerView) findViewById(R.id.rv_ms_content);
        adapter = new CaptionstyleAdapter(this);
        mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rv_ms_content.setLayoutManager(mLayoutManager);
        findViewById(R.id.manage_menu).setBackgroundColor(Color.WHITE);
        rv_ms_content.setBackgroundColor(getResources().getColor(R.color.c_e9e9eb));
        rv_ms_content.setAdapter(adapter);
        // The controller and the adapter are linked in both directions here, before initListener
        // gives the controller its views and callbacks.
        managerController = new MaterialManageController();
        adapter.setController(managerController);
        managerController.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // All configuration is set on the controller before init() is called last, at the end of
        // this method.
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
                // Entering edit mode shows the controller's edit list in place of the normal list.
                adapter.setData(managerController.getEditDatas());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void show() {
                // Leaving edit mode restores showDatas. Before the first reply arrives, that is
                // the empty list created in initData.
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
        // Request code 0 comes back as the type argument of success and fail.
        control.getMaterial("3",ThemeResp.class,0);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; clicks on any other view do nothing in this
        // method.
        if (v == backButton){
            finish();
        }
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
                // Each item is tagged with type 3 before the list reaches the controller and the
                // adapter, so both of them see the tagged items.
                for(ThemeInfo themeInfo : datas){
                    themeInfo.setType(3);
                }
                // showDatas, the controller and the adapter all receive this same list object.
                showDatas = datas;
                managerController.setAllShowDatas(datas);
                adapter.setData(datas);
            }
        }
    }

    @Override
    public void fail(String msg, int type) {
        // Failure is only logged; the grid keeps its current contents.
        Log.i("zjd","失败了");
    }

    @Override
    public void finish() {
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.type = 2;
        EventBus.getDefault().post(refreshEvent);
        super.finish();
    }
}
