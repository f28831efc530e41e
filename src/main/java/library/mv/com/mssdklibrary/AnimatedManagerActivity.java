/*
 * Opens a management screen, already in edit mode, that lists stored materials from two database
 * helpers in a four-column sectioned grid. initView creates the grid, adapter and
 * MaterialManageController. initListener wires the controller to the title bar, bottom menu and
 * adapter, then calls init and edit. initData merges the database lists and gives the same list
 * object to both the controller and the adapter. Both later steps use objects created in initView,
 * so initView must run first. A successful delete reloads through initData, and leaving edit mode
 * closes the screen.
 */
package library.mv.com.mssdklibrary;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.select.ISelectChangeCallBack;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;

import java.util.List;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.AnimatedManagerAdapter;
import library.mv.com.mssdklibrary.adapter.SectionedSpanSizeLookup;
import library.mv.com.mssdklibrary.controler.IChangeModeCallback;
import library.mv.com.mssdklibrary.controler.IDeleteCallback;
import library.mv.com.mssdklibrary.controler.MaterialControl;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.db.DBStickyHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;

public class AnimatedManagerActivity extends BaseAcivity implements View.OnClickListener {
    private StaggeredGridLayoutManager mLayoutManager;
    private AnimatedManagerAdapter adapter;
    private RecyclerView rv_ms_content;
    private View backButton;
    private MaterialControl<IMaterialView, ThemeResp> control;
    private CommonTopTitle tt_theme_top;
    private String titleString;
    private MaterialManageController managerController;
    private List<ThemeInfo> showDatas;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_theme;
    }

    @Override
    public void initView() {
        tt_theme_top = (CommonTopTitle) findViewById(R.id.tt_theme_top_title);
        titleString = getResources().getString(R.string.sticky);
        tt_theme_top.setTitle(titleString);
        backButton = tt_theme_top.getBackButton();
        rv_ms_content = (RecyclerView) findViewById(R.id.rv_ms_content);
        adapter = new AnimatedManagerAdapter(this);
        GridLayoutManager layoutManager  = new GridLayoutManager(this,4);
        // SectionedSpanSizeLookup receives the adapter and this four-column manager, so each row's
        // span sizes follow the adapter's sections.
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter,layoutManager));
        rv_ms_content.setLayoutManager(layoutManager);
        rv_ms_content.setBackgroundColor(Color.WHITE);
        rv_ms_content.setAdapter(adapter);
        managerController = new MaterialManageController();
        findViewById(R.id.theme_view).setBackgroundColor(Color.WHITE);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        // The title text, bottom menu and title view are handed over before init and edit are
        // called at the end of this method.
        managerController.setTitle(titleString);
        managerController.setBottomMenu(findViewById(R.id.manage_menu));
        managerController.setTitleView(tt_theme_top);
        // The right title button is hidden on this screen.
        tt_theme_top.getRightButton().setVisibility(View.GONE);
        managerController.setSelectCallback(new ISelectChangeCallBack() {
            @Override
            public void change() {
                // Any change in selection redraws the whole list, so the selection marks on every
                // cell stay current.
                adapter.notifyDataSetChanged();
            }
        });

        managerController.setChangeModeCallback(new IChangeModeCallback() {
            @Override
            public void edit() {
                backButton.setVisibility(View.VISIBLE);
            }

            // The screen has no browse mode of its own, so switching the controller back to show
            // mode closes it.
            @Override
            public void show() {
                //退出
                finish();
            }
        });
        managerController.setDeleteCallback(new IDeleteCallback() {
            @Override
            public void success() {
                // After a delete, the merged list is rebuilt from the databases, so the controller
                // and the adapter both get the surviving items.
                initData();
            }
        });

        managerController.init();

        // The screen enters edit mode straight away instead of waiting for a tap.
        managerController.edit();
    }



    @Override
    public void initData() {
        List<ThemeInfo> all = DBMaterialFileHelper.getInstance().getDownLoadedMaterialsByUser(4, 10000);
        // Items are added to this list in place, so the helper must return a modifiable list.
        List<ThemeInfo> downLoadedNotRmtSticky = DBMaterialFileHelper.getInstance().getDownLoadedNotRmtSticky();

        List<ThemeInfo> customSticky = DBStickyHelper.getInstance().getCustomSticky();
        if(customSticky != null && customSticky.size() > 0){
            downLoadedNotRmtSticky.addAll(customSticky);
        }
        if(all != null && all.size() > 0){
            // The first result goes to the front and custom stickers go to the end. For example, 2
            // items from the first query, 3 from this helper and 1 custom sticker give 6 items in
            // that order.
            downLoadedNotRmtSticky.addAll(0,all);
        }

        // The controller and the adapter share one list instance. A change that either one makes
        // to it is seen by the other.
        managerController.setAllShowDatas(downLoadedNotRmtSticky);

        managerController.setAdapter(adapter);

        adapter.initData(downLoadedNotRmtSticky);
    }



    @Override
    public void onClick(View v) {
        if(v == backButton){
            finish();
        }
    }
}
