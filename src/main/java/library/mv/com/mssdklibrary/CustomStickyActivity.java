/*
 * Shows a three-column grid of custom sticker templates loaded through MaterialControl with type
 * "4" and category "20000". The response arrives in success, where each item is tagged with type
 * 8. The items are then kept as showDatas and handed to both the manage controller and the
 * adapter. MaterialManageController switches the adapter between its edit list and showDatas.
 * Closing posts a RefreshEvent tagged CUSTOMSTICKY so CreateStickyActivity reloads its templates.
 */
package library.mv.com.mssdklibrary;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.Utils.select.ISelectChangeCallBack;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.VideofxAdapter;
import library.mv.com.mssdklibrary.controler.IChangeModeCallback;
import library.mv.com.mssdklibrary.controler.MaterialControl;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;
import library.mv.com.mssdklibrary.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class CustomStickyActivity extends BaseAcivity implements View.OnClickListener, IMaterialView<ThemeResp> {

    private View backButton;
    private CommonTopTitle tt_theme_top;
    private RecyclerView rv_ms_content;
    private StaggeredGridLayoutManager mLayoutManager;
    private MaterialControl<IMaterialView, ThemeResp> control;
    /**
     * List shown in normal mode; show() puts it back into the adapter after editing.
     */
    private List showDatas;
    private VideofxAdapter adapter;
    private MaterialManageController managerController;
    private String titleString;
    /**
     * Event tag that CreateStickyActivity.onEvent checks before reloading its list.
     */
    public static final int CUSTOMSTICKY = 111;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_theme;
    }

    @Override
    public void initView() {
        tt_theme_top = ((CommonTopTitle) findViewById(R.id.tt_theme_top_title));
        titleString = getResources().getString(R.string.custom_sticky);
        tt_theme_top.setTitle(titleString);
        backButton = tt_theme_top.getBackButton();
        tt_theme_top.getTitle_rl().setBackgroundColor(Color.WHITE);
        rv_ms_content = ((RecyclerView) findViewById(R.id.rv_ms_content));
        rv_ms_content.setBackgroundColor(getResources().getColor(R.color.c_e9e9eb));
        adapter = new VideofxAdapter(this);
        mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rv_ms_content.setLayoutManager(mLayoutManager);
        rv_ms_content.setAdapter(adapter);
        managerController = new MaterialManageController();
        // Adapter and controller share selection state, so selection changes must redraw the grid.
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
        // Switching modes swaps the adapter's whole data set between the controller's edit list
        // and showDatas.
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
        // Starts empty so show() has a non-null list even before the response arrives.
        showDatas = new ArrayList<>();
        control = new MaterialControl<IMaterialView, ThemeResp>(this);
        Map<String, String> param = new HashMap<>();
        param.put("type", "4");
        param.put("category", "20000");
        control.getAnima(param, ThemeResp.class, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void success(ThemeResp ret, int t) {
        Log.i("zjd", "成功了");
        if (ret != null) {
            // Error code -2 shows the server's message, and 0 loads the list; any other code is
            // ignored.
            if (ret.errNo == -2) {
                ToastUtils.showLong(ret.errString);
            } else if (ret.errNo == 0) {
                List<ThemeInfo> themeInfos = ret.getList();
                //为了区别分类的类型
                for (ThemeInfo themeInfo : themeInfos) {
                    // Type 8 is the same kind value CreateStickyActivity passes to
                    // getDownLoadedMaterials.
                    themeInfo.setType(8);
                }
                showDatas = themeInfos;
                managerController.setAllShowDatas(themeInfos);
                adapter.setData(themeInfos);
            }
        }
    }

    @Override
    public void fail(String ret, int t) {
        // Failure is only logged; the grid keeps whatever it showed before.
        Log.i("zjd", "失败了");
    }

    @Override
    public void finish() {
        // Posted on every finish, before the activity closes, so the creating screen reloads even
        // when nothing changed.
        RefreshEvent event = new RefreshEvent();
        event.type = CUSTOMSTICKY;
        EventBus.getDefault().post(event);
        super.finish();
    }
}
