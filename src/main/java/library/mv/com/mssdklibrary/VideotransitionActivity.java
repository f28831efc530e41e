/*
 * Lists transition materials in a four-column grid, either for browsing and management or for
 * picking a transition. The selectTransition launcher writes flags that initParams reads back:
 * whether a pick is expected, whether to filter by aspect ratio, the ratio itself and isCreate.
 * initData then chooses between an aspect-ratio-filtered request and a plain type "5" request, and
 * success tags the results with type 5 and feeds them to the adapter and a
 * MaterialManageController. The controller drives edit and show modes through callbacks, and
 * finish always posts a TransitionEvent on the default EventBus.
 */
package library.mv.com.mssdklibrary;

import android.content.Context;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.VideotransitionAdapter;
import library.mv.com.mssdklibrary.controler.IChangeModeCallback;
import library.mv.com.mssdklibrary.controler.MaterialControl;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;
import library.mv.com.mssdklibrary.event.TransitionEvent;

import org.greenrobot.eventbus.EventBus;

public class VideotransitionActivity extends BaseAcivity implements View.OnClickListener, IMaterialView<ThemeResp> {
    /**
     * When true the adapter works in pick mode and the title's right button is hidden.
     */
    private boolean selectTransition = false;
    private CommonTopTitle tt_theme_top;
    private RecyclerView rv_ms_content;
    private View backButton;
    private StaggeredGridLayoutManager mLayoutManager;
    private String titleString;
    private VideotransitionAdapter adapter;
    private MaterialControl<IMaterialView, ThemeResp> control;
    private boolean isCreate;
    private MaterialManageController managerController;
    /**
     * Stays null until the first successful response fills it; show() passes it to the adapter.
     */
    private List showDatas;
    private boolean isSetAspectRatio;
    /**
     * Aspect ratio sent as acceptAspectRatio, used only when isSetAspectRatio is true.
     */
    private int ratio;
    private static final String SELECTTRANSITION = "SELECTTRANSITION";

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_theme;
    }

    public static void selectTransition(Context context, boolean istransition, boolean isSetAspectRatio, int ratio) {
        Intent intent = new Intent(context, VideotransitionActivity.class);
        intent.putExtra("isSetAspectRatio", isSetAspectRatio);
        // This launcher always sets isCreate to true, so initView hides the right title button for
        // screens opened this way.
        intent.putExtra("isCreate", true);
        intent.putExtra("ratio", ratio);
        intent.putExtra(SELECTTRANSITION, istransition);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Keys match those written by selectTransition; each missing key falls back to false or 0.
        selectTransition = bundle.getBoolean(SELECTTRANSITION, false);
        isSetAspectRatio = bundle.getBoolean("isSetAspectRatio", false);
        ratio = bundle.getInt("ratio", 0);
        isCreate = bundle.getBoolean("isCreate", false);
    }

    @Override
    public void initView() {
        tt_theme_top = (CommonTopTitle) findViewById(R.id.tt_theme_top_title);
        titleString = getResources().getString(R.string.transition);
        tt_theme_top.getTitle_rl().setBackgroundColor(Color.WHITE);
        tt_theme_top.setTitle(titleString);
        backButton = tt_theme_top.getBackButton();
        tt_theme_top.getRightButton().setVisibility(isCreate ? View.GONE : View.VISIBLE);
        rv_ms_content = (RecyclerView) findViewById(R.id.rv_ms_content);
        adapter = new VideotransitionAdapter(this);
        // Must be set before the adapter binds rows, so the flag is passed right after the adapter
        // is created.
        adapter.setSelectTransition(selectTransition);
        mLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        rv_ms_content.setLayoutManager(mLayoutManager);
        findViewById(R.id.manage_menu).setBackgroundColor(Color.WHITE);
        rv_ms_content.setBackgroundColor(getResources().getColor(R.color.c_e9e9eb));
        rv_ms_content.setAdapter(adapter);
        managerController = new MaterialManageController();
        // The adapter and the activity share one controller, so grid selections and title bar mode
        // changes act on the same state.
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
                // Edit mode shows the controller's edit list instead of the fetched one.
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
        // Applied after managerController.init(), so in pick mode the right button ends up hidden
        // whatever isCreate set earlier.
        if (selectTransition) {
            tt_theme_top.getRightButton().setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        control = new MaterialControl<IMaterialView, ThemeResp>(this);
        // With an aspect ratio set, the request carries type "5" and the ratio as a string, for
        // example ratio 2 gives acceptAspectRatio "2", and uses request type 1; otherwise a plain
        // type "5" request with request type 0 is made.
        if (isSetAspectRatio) {
            Map<String, String> paramsmap = new HashMap<>();
            paramsmap.put("type", "5");
            paramsmap.put("acceptAspectRatio", "" + ratio);
            control.getNetLocalData(paramsmap, ThemeResp.class, 1);
        } else {
            control.getMaterial("5", ThemeResp.class, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Posted on every finish, including the back button, so listeners of TransitionEvent learn
        // the picker closed.
        EventBus.getDefault().post(new TransitionEvent());
        super.finish();
    }

    /**
     * Both request types, 0 and 1, are handled the same way; requestType is not read.
     */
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
                // Tags each item with type 5 before it reaches the adapter and controller.
                info.setType(5);
            }
            // The same list becomes the shown data, the controller's full list and the adapter
            // data, keeping the three in step.
            showDatas = infos;
            managerController.setAllShowDatas(infos);
            adapter.setData(infos);
        }
    }

    @Override
    public void fail(String msg, int requestType) {
        Log.i("zjd", "失败了");
    }
}
