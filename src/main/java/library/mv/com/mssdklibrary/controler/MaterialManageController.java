/*
 * Controls the manage mode of a material list, switching between browsing and editing, tracking
 * which items are ticked and deleting their files and database records. The host wires the title
 * bar and bottom menu, calls init, then supplies the list through setAllShowDatas, which also
 * fills in each item's download state. The right title button toggles modes, and entering edit
 * mode rebuilds the list of deletable items that the selection, select-all and delete steps work
 * against. Item clicks either toggle selection or go to the click listener, depending on the mode.
 */
package library.mv.com.mssdklibrary.controler;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.select.ISelectChangeCallBack;
import com.veltatix.baselibrary.core.Utils.select.SelectSet;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.Interface.IClickThemeInfo;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.db.DBStickyHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;

/**
 * 描述:素材管理控制类
 */

public class MaterialManageController implements View.OnClickListener {

    private ISelectChangeCallBack callBack;          //当有选中条目改变时的回掉
    /**
     * Items ticked in edit mode; the listener installed by init reacts to its changes, so init
     * must run before any item is clicked.
     */
    private SelectSet<ThemeInfo> selectSet = new SelectSet<>();
    private List<ThemeInfo> allShowDatas;        //所有显示的数据的集合
    /**
     * Built only by edit() and null before that, so isSelected(int), select-all, delete and the
     * selection listener rely on edit mode having been entered first.
     */
    private List<ThemeInfo> allEditDatas;         //所有能删除的数据
    /**
     * Decides whether clickItem toggles selection (true) or forwards the click (false).
     */
    private boolean editFlag;               //是否是编辑模式
    private TextView rightButton;            //右边的管理或者取消按钮
    private View backButton;                 //退出按钮
    private View bottomMenu;                //底部的菜单
    private TextView selectImage;     //全选状态的图标
    private LinearLayout ll_selectImage;      //选中的图标的LinearLayout
    private TextView selectAll;
    private TextView delete;
    private IDeleteCallback deleteCallback;  //删除完成后的回掉
    private RecyclerView.Adapter adapter;    //刷新的适配器
    private IClickThemeInfo clickThemeInfo;
    private String normalTitle;
    private CommonTopTitle tt_theme_top;
    private IChangeModeCallback changeModeCallback;

    public void setClickThemeInfo(IClickThemeInfo clickThemeInfo) {
        this.clickThemeInfo = clickThemeInfo;
    }

    public void setDeleteCallback(IDeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    /**
     * Fills download state for each non-null, non-custom item, first from local material files and
     * then from the database; a database record found after a local hit overwrites the file and
     * license paths.
     */
    public static void setDataStatus(List<ThemeInfo> datas) {
        if(datas == null)return;
        for (ThemeInfo item:datas){
            if(item == null || item.isCustom()){
                continue;
            }
            // A non-empty local path marks the item as both present and local, which later keeps
            // it out of the deletable list.
            String path = MSLocalMaterilManager.getInstance().getLocalPath(item.getId());
            if (!TextUtils.isEmpty(path)){
                String licenseFileUrl = MSLocalMaterilManager.getInstance().getLicenseFileUrl(item.getId());
                item.setFilePath(path);
                item.setCategory(item.getCategory());
                item.setLicenseFilePath(licenseFileUrl);
                item.setCategory(MSLocalMaterilManager.getInstance().getCategory(item.getId()));
                item.setSupportedAspectRatio(MSLocalMaterilManager.getInstance().getSupportedAspectRatio(item.getId()));
                item.setHave(true);
                item.setLocal(true);
            }
            // Remote materials are looked up by id and current user; other items by id alone.
            ThemeInfo themeInfo = DBMaterialFileHelper.getInstance().isHaveMaterialByID(item.getId());
            if(item.isRmtMaterial()){
                themeInfo = DBMaterialFileHelper.getInstance().isHaveMaterialByIDAndUser(item.getId());
            }
            // A database hit sets have but leaves local unchanged, so a downloaded, non-local item
            // becomes deletable.
            if (themeInfo != null) {
                item.setFilePath(themeInfo.getFilePath());
                item.setLicenseFilePath(themeInfo.getLicenseFilePath());
                item.setCategory(item.getCategory());
                item.setSupportedAspectRatio(item.getSupportedAspectRatio());
                item.setHave(true);
            }
        }
    }

    /**
     * Keeps the caller's list itself and fills in the download state of its items in place.
     */
    public void setAllShowDatas(List<ThemeInfo> list) {
        allShowDatas = list;
        setDataStatus(allShowDatas);
    }

    public void setChangeModeCallback(IChangeModeCallback changeModeCallback) {
        this.changeModeCallback = changeModeCallback;
    }

    public void setSelectCallback(ISelectChangeCallBack callBack) {
        this.callBack = callBack;
    }

    public void setTitle(String string) {
        this.normalTitle = string;
    }

    /**
     * Must run before show or edit, which use the back button, right button and title view taken
     * here.
     */
    public void setTitleView(CommonTopTitle tt_theme_top) {
        this.tt_theme_top = tt_theme_top;
        this.backButton = tt_theme_top.getBackButton();
        this.rightButton = tt_theme_top.getRightButton();
        this.rightButton.setText(R.string.manage);
        this.rightButton.setOnClickListener(this);
    }

    /**
     * Must run before init and edit, which change the delete button and select-all icon found
     * here.
     */
    public void setBottomMenu(View bottomMenu) {
        this.bottomMenu = bottomMenu;
        this.selectImage = (TextView) bottomMenu.findViewById(R.id.selectImage);
        this.ll_selectImage = (LinearLayout) bottomMenu.findViewById(R.id.ll_selectImage);
        this.selectAll = (TextView) bottomMenu.findViewById(R.id.selectAll);
        this.delete = (TextView) bottomMenu.findViewById(R.id.delete);
        this.ll_selectImage.setOnClickListener(this);
        this.delete.setOnClickListener(this);
    }

    public void init() {
        // On every selection change the outer callback runs first, then the delete button is
        // enabled only when something is ticked, and the select-all icon shows checked only when
        // all deletable items are ticked.
        selectSet.setCallBack(new ISelectChangeCallBack() {
            @Override
            public void change() {
                if (callBack != null) {
                    callBack.change();
                }
                if (selectSet.size() > 0) {
                    delete.setEnabled(true);
                    delete.setTextColor(AppConfig.getInstance().getContext().getResources().getColor(R.color.c_19bcfc));
                } else {
                    delete.setEnabled(false);
                    delete.setTextColor(AppConfig.getInstance().getContext().getResources().getColor(R.color.c_4_1b1b1b));
                }
                // With 3 deletable items, ticking 3 shows the checked icon and ticking 2 shows
                // unchecked; with 0 items the first test keeps it unchecked.
                if (selectSet.size() > 0 && selectSet.size() == allEditDatas.size()) {
                    selectImage.setBackgroundResource(R.mipmap.materia_sel);
                } else {
                    selectImage.setBackgroundResource(R.mipmap.materia_unsel);
                }
            }
        });
    }

    /**
     * In edit mode a click toggles the item in the selection; otherwise it goes to the click
     * listener if one is set.
     */
    public void clickItem(ThemeInfo themeInfo) {
        if (isEdit()) {
            if (selectSet.contains(themeInfo)) {
                selectSet.remove(themeInfo);
            } else {
                selectSet.add(themeInfo);
            }
        }else {
            if(clickThemeInfo!=null){
                clickThemeInfo.clickItemView(themeInfo);
            }
        }
    }


    /**
     * Position indexes the deletable list, not the shown list; a position past its end gives
     * false.
     */
    public boolean isSelected(int position) {
        if (allEditDatas.size() > position) {
            return selectSet.contains(allEditDatas.get(position));
        }
        return false;
    }
    public boolean isSelected(ThemeInfo mediaItem) {
        return selectSet.contains(mediaItem);
    }

    /**
     * Leaves edit mode: restores the back button, the manage label and the plain title, hides the
     * bottom menu and notifies the mode callback.
     */
    public void show() {
        editFlag = false;
        backButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.manage);
        bottomMenu.setVisibility(View.GONE);
        tt_theme_top.setTitle(normalTitle);
        if (changeModeCallback != null) {
            changeModeCallback.show();
        }
    }

    public List<ThemeInfo> getEditDatas() {
        return allEditDatas;
    }


    /**
     * Recreated on each call, so items deleted or downloaded since the last edit session are
     * picked up.
     */
    private void initAllEditDatas() {
        allEditDatas = new ArrayList<>();
        if (allShowDatas != null) {
            for (ThemeInfo themeInfo : allShowDatas) {
                // As written, && binds tighter than ||: an item qualifies when it is downloaded
                // and not local, or when it is custom whatever its download state.
                if (themeInfo.getHave() != null && themeInfo.getHave() && !themeInfo.isLocal() || themeInfo.isCustom()) {
                    allEditDatas.add(themeInfo);
                }
            }
        }
    }

    /**
     * Starts each session with the delete button disabled and greyed, since no item is ticked yet.
     */
    public void edit() {
        initAllEditDatas();
        delete.setEnabled(false);
        delete.setTextColor(AppConfig.getInstance().getContext().getResources().getColor(R.color.c_4_1b1b1b));
        editFlag = true;
        backButton.setVisibility(View.INVISIBLE);
        rightButton.setText(R.string.cancel);
        bottomMenu.setVisibility(View.VISIBLE);
        // Prefixes the normal title with a select prompt while editing.
        tt_theme_top.setTitle("请选择" + normalTitle);
        if (changeModeCallback != null) {
            changeModeCallback.edit();
        }
    }

    @Override
    public void onClick(View v) {
        // The right button toggles modes, and the selection is then emptied so ticks never carry
        // into the next session.
        if (v == rightButton) {
            changeMode();
            selectSet.clear();
        } else if (v == ll_selectImage) {
            // Select-all acts as a toggle: with 4 deletable items and 4 ticked it clears all; with
            // 2 ticked it adds all 4.
            if (selectSet.size() == allEditDatas.size()) {
                selectSet.clear();
                selectImage.setBackgroundResource(R.mipmap.materia_unsel);
            } else {
                selectSet.addAll(allEditDatas);
                selectImage.setBackgroundResource(R.mipmap.materia_sel);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (v == delete) {
            // Deleted items leave the deletable list first, so the select-all count stays right
            // afterwards.
            allEditDatas.removeAll(selectSet.getDatas());
            for (ThemeInfo themeInfo : selectSet.getDatas()) {
                if(themeInfo.isCustom()){
                    // A custom cover file is removed only when its database row was actually
                    // deleted.
                    if(themeInfo.getCoverUrl()!=null && DBStickyHelper.getInstance().deleteCustomSticky(themeInfo.getCoverUrl())>0){
                        File file = new File(themeInfo.getCoverUrl());
                        if(file.exists()){
                            file.delete();
                        }
                    }
                }else {
                    // Downloaded material loses its file, its database record and its license
                    // file, and its fields are reset so the list shows it as not downloaded.
                    if (themeInfo.getFilePath() != null) {
                        File file = new File(themeInfo.getFilePath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // Remote materials are deleted by id and user, matching how setDataStatus
                    // looked them up.
                    if (themeInfo.isRmtMaterial()) {
                        DBMaterialFileHelper.getInstance().deleteMaterialByIDAndUserId(themeInfo.getId());
                    } else {
                        DBMaterialFileHelper.getInstance().deleteMaterialByID(themeInfo.getId());
                    }
                    if (themeInfo.getLicenseFilePath() != null) {
                        File file1 = new File(themeInfo.getLicenseFilePath());
                        if (file1.exists()) {
                            file1.delete();
                        }
                    }
                    themeInfo.setLicenseFilePath(null);
                    themeInfo.setHave(null);
                    themeInfo.setFilePath(null);
                    themeInfo.setState(0);
                }
            }
            selectSet.clear();
            // Without a delete callback the controller falls back to leaving edit mode itself.
            if (this.deleteCallback != null) {
                deleteCallback.success();
            } else {
                show();
            }
            // The icon is reset directly, as the selection is now empty.
            selectImage.setBackgroundResource(R.mipmap.materia_unsel);
        }
    }

    private void changeMode() {
        if (editFlag) {
            show();
        } else {
            edit();
        }
    }

    public boolean isEdit() {
        return editFlag;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

}
