/*
 * Lists video effect materials in a three-column grid and lets the user switch between browsing
 * and editing that list. A MaterialControl fetches the materials and reports back through success
 * or fail; on success each item is tagged with type 2 and handed to both the adapter and a
 * MaterialManageController. The controller owns the title bar, bottom menu and selection state,
 * and through its callbacks swaps the adapter between its edit list and the shown list. Every
 * finish posts a RefreshEvent of type 8 on the default EventBus.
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
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.VideofxAdapter;
import library.mv.com.mssdklibrary.controler.IChangeModeCallback;
import library.mv.com.mssdklibrary.controler.MaterialControl;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;
import library.mv.com.mssdklibrary.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class VideofxActivity extends BaseAcivity implements View.OnClickListener, IMaterialView<ThemeResp> {

    private CommonTopTitle tt_theme_top;
    private RecyclerView rv_ms_content;
    private View backButton;
    private StaggeredGridLayoutManager mLayoutManager;
    private String titleString;
    private VideofxAdapter adapter;
    private MaterialControl<IMaterialView, ThemeResp> control;
    /**
     * Read from the launching intent in initParams; it must be set before initView uses it to hide
     * the title's right button.
     */
    private boolean isCreate;
    private MaterialManageController managerController;
    /**
     * Last list of materials received from the server; show() puts it back into the adapter when
     * leaving edit mode.
     */
    private List showDatas;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_theme;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            isCreate = intent.getBooleanExtra("isCreate", false);
        }
    }

    @Override
    public void initView() {
        tt_theme_top = (CommonTopTitle) findViewById(R.id.tt_theme_top_title);
        titleString = getResources().getString(R.string.videofx);
        tt_theme_top.setTitle(titleString);
        backButton = tt_theme_top.getBackButton();
        tt_theme_top.getTitle_rl().setBackgroundColor(Color.WHITE);
        rv_ms_content = (RecyclerView) findViewById(R.id.rv_ms_content);
        // When launched with isCreate true the right title button is hidden, otherwise shown.
        tt_theme_top.getRightButton().setVisibility(isCreate ? View.GONE : View.VISIBLE);
        rv_ms_content.setBackgroundColor(getResources().getColor(R.color.c_e9e9eb));
        adapter = new VideofxAdapter(this);
        mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rv_ms_content.setLayoutManager(mLayoutManager);
        rv_ms_content.setAdapter(adapter);
        managerController = new MaterialManageController();
        // The adapter and this activity share one controller, so selections made in the grid and
        // mode changes from the title bar act on the same state.
        adapter.setController(managerController);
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
                // Edit mode shows the controller's edit list instead of the fetched list.
                adapter.setData(managerController.getEditDatas());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void show() {
                adapter.setData(showDatas);
                adapter.notifyDataSetChanged();
            }
        });
        // Called last, after title, menu, view and both callbacks are set on the controller.
        managerController.init();
    }


    @Override
    public void initData() {
        // Starts as an empty list so a show() before any response still gives the adapter a
        // non-null list.
        showDatas = new ArrayList();
        control = new MaterialControl<IMaterialView, ThemeResp>(this);
        // Requests material type "2" with request type 0; the result arrives in success or fail.
        control.getMaterial("2", ThemeResp.class, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void success(ThemeResp data, int requestType) {
        Log.i("zjd", "成功了");
        if (null == data) return;
        // An errNo of -2 shows the server's errString in a long toast; any errNo other than -2 or
        // 0 is dropped without feedback.
        if (data.errNo == -2) {
            ToastUtils.showLong(data.errString);
            return;
        }
        if (data.errNo == 0) {
            List<ThemeInfo> infos = data.getList();
            for (ThemeInfo info : infos) {
                // Tags each item with type 2 before it reaches the adapter and controller.
                info.setType(2);
            }
            // The same list becomes the shown data, the controller's full list and the adapter
            // data, so all three stay in step.
            showDatas = infos;
            managerController.setAllShowDatas(infos);
            adapter.setData(infos);
        }
    }

    @Override
    public void fail(String msg, int requestType) {
        Log.i("zjd", "失败了");
    }

    @Override
    public void finish() {
        // Posted on every finish, including the back button, so listeners of RefreshEvent learn
        // this screen closed.
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.type = 8;
        EventBus.getDefault().post(refreshEvent);
        super.finish();
    }
}
