/*
 * Hosts a cloud media folder browser in which each opened folder is a fragment tagged by its
 * folder id and kept on a stack in navigation order, so back presses unwind folder by folder
 * before the activity closes. The same screen runs in one of two modes. In normal mode it offers
 * file operations, a transfer-list shortcut and a pending-count badge. When started with the
 * upload flag, it instead lets the user pick an upload location through
 * FusionSelectUploadFragment. Fragments call back through IFusionMainCallback to open subfolders
 * and set the title bar, while FusionMediaOperaController handles folder creation and count
 * requests whose answers arrive as EventBus events on the main thread.
 */
package com.ms.app.fusionmedia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.ms.app.fusionmedia.controller.FusionMediaOperaController;
import com.ms.app.fusionmedia.event.FusionSpaceEvent;
import com.ms.app.fusionmedia.event.OperaNumEvent;
import com.ms.app.fusionmedia.fragment.BaseFusionFragment;
import com.ms.app.fusionmedia.fragment.FusionMainFragment;
import com.ms.app.fusionmedia.fragment.FusionSelectUploadFragment;
import com.ms.app.fusionmedia.interfaces.IFusionMainCallback;
import com.ms.app.fusionmedia.interfaces.IFusionMediaOperaCallback;
import com.ms.app.fusionmedia.interfaces.IFusionOperaView;
import com.ms.app.fusionmedia.view.CreateFolderDialog;
import com.ms.app.fusionmedia.view.OperaFilePopView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.fusionmedia.FormatUtils;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.fusionmedia.upload.OperaNumReqEvent;
import library.mv.com.mssdklibrary.MediaActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FusionMediaMainActivity extends BaseFragmentActivity implements View.OnClickListener,
        IFusionMediaOperaCallback,IFusionMainCallback,IFusionOperaView, IMSPermissions {
    /**
     * Result of the storage permission check made in onCreate, later updated by the permission
     * callbacks; count requests are only sent while it is true.
     */
    private boolean isPermissions;
    /**
     * Upload-location picker mode, read from the isUpload intent extra; it decides which fragment
     * type is created and hides the normal title actions.
     */
    private boolean isUpload;
    public static final String IS_ROOT_DIR = "is_root_dir";
    public static final String FUSION_FOLDER_ID = "fusion_folder_id";
    public static final String FUSION_FOLDER_NAME = "fusion_folder_name";
    private final String rootDir = "云端素材共享";
    /**
     * The root folder is identified by this id; comparing currentFolderId against it tells the
     * operations popup whether the user is at the top level.
     */
    private final String rootId = "";
    private OperaFilePopView operaPopView;
    private FusionMediaOperaController operaController;
    private CreateFolderDialog createFolderDialog;
    private FragmentManager fragmentManager;
    private ImageButton fusion_media_back_bt;
    private ImageView fusion_media_trans_iv, fusion_media_opera_iv;
    private TextView create_folder_tv;
    private LinearLayout title_capacity_ll;
    private TextView fusion_dirs_name_tv,fusion_capacity_tv,title_tv, list_num_tv;
    private BaseFusionFragment currentFragment;
    private String currentFolderName = rootDir;
    /**
     * Folder targeted by uploads and the operations popup; it starts at the root and follows
     * clickNextFloder and back navigation.
     */
    private String currentFolderId = rootId;
    /**
     * Fragments in navigation order, the last one being currentFragment; popping removes the last
     * entry and shows the one before it.
     */
    private List<BaseFusionFragment> fragmentStacks;
    /**
     * Last count received through OperaNumEvent, also shown on list_num_tv when positive.
     */
    private int operaNum;



    public FusionMediaMainActivity(){
        isUpload = false;
        fragmentStacks= new ArrayList<>();
        operaNum = 0;
    }

    /**
     * 从其他页面启动该页面
     *
     * @param context  上下文
     * @param isUpload    是否为选择上传位置模式
     */
    public static void startActivity(Context context, boolean isUpload) {
        Intent intent = new Intent(context, FusionMediaMainActivity.class);
        // The extra key must match the one initParams reads.
        intent.putExtra("isUpload", isUpload);
        context.startActivity(intent);
    }
    /**
     * 从其他页面启动该页面
     *
     * @param context  上下文
     */
    public static void startActivity(Context context) {
        startActivity(context, false);
    }

    @Override
    protected void initState() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getStatusBarColor();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Lays content out under the status bar and asks for dark status-bar icons, which
                // are available from API 23.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent status flag added above is cleared again, so the window draws its
            // own transparent status bar instead.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // A missing extra yields false, which means normal browsing mode.
        isUpload = bundle.getBoolean("isUpload");
    }

    @Override
    public void initView() {
        super.initView();
        fragmentManager = getSupportFragmentManager();
        // Hides any fragments the manager already holds, such as ones restored after the activity
        // was recreated, so only fragments this activity shows are visible; the stack is cleared
        // because it is not restored along with them.
        clearCrachFragment();
        fragmentStacks.clear();
        fusion_media_back_bt = (ImageButton) findViewById(R.id.fusion_media_back_bt);
        fusion_media_opera_iv = (ImageView) findViewById(R.id.fusion_media_opera_iv);
        fusion_media_trans_iv = (ImageView) findViewById(R.id.fusion_media_trans_iv);
        title_capacity_ll =(LinearLayout) findViewById(R.id.title_capacity_ll);
        fusion_dirs_name_tv = (TextView) findViewById(R.id.fusion_dirs_name_tv);
        fusion_capacity_tv =(TextView) findViewById(R.id.fusion_capacity_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        create_folder_tv = (TextView) findViewById(R.id.create_folder_tv);
        list_num_tv = (TextView) findViewById(R.id.list_num_tv);

        // Opens the root folder as the first stack entry; because currentFolderId still equals
        // rootId at this point, a main fragment receives IS_ROOT_DIR true.
        showFragment(rootId,rootDir);
        if (isUpload){
            showUploadTitleView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Checked before super.onCreate so the flag is already set during the base class setup; if
        // the request is pending, the answer arrives later through callBackSuccess or
        // callBackFail.
        isPermissions = isPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; every subscriber here runs on the main thread,
        // so each one may update views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FusionSpaceEvent spaceEvent) {
        // Shows the used and total space values exactly as the event carries them, joined by a
        // slash.
        fusion_capacity_tv.setText(spaceEvent.getSpace().getUsed()+"/"+spaceEvent.getSpace().getTotal());
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_fusionmedia_main;
    }

    @Override
    public void initListener() {
        super.initListener();
        fusion_media_back_bt.setOnClickListener(this);
        fusion_media_opera_iv.setOnClickListener(this);
        fusion_media_trans_iv.setOnClickListener(this);
        create_folder_tv.setOnClickListener(this);
        list_num_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // operaController is created in initController, which must have run first; no count
        // request is made in upload mode or without storage permission.
        if (isPermissions&&!isUpload){
            operaController.getRedPointData();
        }
    }

    /**
     * Returns false and changes nothing when only one fragment is left. Otherwise the top fragment
     * is removed from both the stack and the fragment manager, and the previous one is shown. The
     * current folder id and name are then taken back from that fragment before it refreshes the
     * title bar. For example, stack [root, A, B] becomes [root, A] with A current.
     */
    public boolean canPopBackFragment(){
        boolean canpopback = false;
        if (fragmentStacks.size()>1){
            fragmentStacks.remove(fragmentStacks.size()-1);
            BaseFusionFragment fusionFragment = fragmentStacks.get(fragmentStacks.size()-1);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(currentFragment);
            ft.show(fusionFragment);
            ft.commitAllowingStateLoss();
            currentFragment = fusionFragment;
            currentFolderId = currentFragment.getCurrentDir();
            currentFolderName = currentFragment.getCurrentName();
            currentFragment.notifyUpdateTitleView();
            canpopback = true;
        }
        return canpopback;
    }


    @Override
    public void onClick(View v) {
        if (v == fusion_media_back_bt) {
            // The fragment gets the first chance to consume the back action, then the folder
            // stack; only if neither does the activity close.
            if (currentFragment!=null&&currentFragment.dispatchBackEvent()){
                return;
            }
            if (canPopBackFragment()) {
                return;
            }
            finish();

        } else if (v== fusion_media_opera_iv){
            if (!NetStateUtil.hasNetWorkConnection(this)) {
                ToastUtil.showToast("哎呀，网络不太好");
                return;
            }
            if (operaPopView == null){
                operaPopView = new OperaFilePopView(this,fusion_media_opera_iv,this);
            }

            // The popup is created once and reused; show is told whether the current folder is the
            // root.
            operaPopView.show(currentFolderId.equals(rootId));

        } else if (v == fusion_media_trans_iv||v==list_num_tv ){
            FusionMediaTransferListActivity.startActivity(this);
        } else if (v== create_folder_tv){
            clickCreateFile();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Same order as the back button, but presses that are not consumed fall through to the
        // default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment!=null&&currentFragment.dispatchBackEvent()){
                return true;
            }

            if (canPopBackFragment()){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private void clearCrachFragment(){
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (Fragment fragment : fragments) {
                    transaction.hide(fragment);
                }
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * Reuses a fragment already registered under the folder id as its tag; otherwise it creates
     * one whose arguments carry the id and name, using the upload picker type in upload mode. The
     * shown fragment becomes current, the previous one is hidden rather than removed, and the
     * shown fragment is pushed onto fragmentStacks.
     */
    public void showFragment(String id,String name) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BaseFusionFragment showFragment = getCacheFragment(fragmentManager,id);
        if (showFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString(FUSION_FOLDER_ID,id);
            bundle.putString(FUSION_FOLDER_NAME,name);
            if (isUpload){
                showFragment = new FusionSelectUploadFragment();
            }else {
                showFragment = new FusionMainFragment();
                // clickNextFloder calls this before updating currentFolderId, so only the initial
                // root call, where id equals the current id, is flagged as root; opening folder X
                // from the root gives false.
                if (id.equals(currentFolderId)){
                    bundle.putBoolean(IS_ROOT_DIR,true);
                }else {
                    bundle.putBoolean(IS_ROOT_DIR,false);
                }
            }
            // Registers this activity so the fragment can open subfolders and set the title bar.
            showFragment.setShowMainTitleViewCallback(this);
            showFragment.setArguments(bundle);
            transaction.add(R.id.content, showFragment, id);
        }
        transaction.show(showFragment);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // State loss is allowed so the commit does not throw if the activity state was already
        // saved.
        transaction.commitAllowingStateLoss();
        currentFragment = showFragment;
        fragmentStacks.add(currentFragment);
    }

    public static BaseFusionFragment getCacheFragment(FragmentManager fragmentManager,
                                                 String tag) {
        return (BaseFusionFragment) fragmentManager.findFragmentByTag(tag);
    }


    @Override
    public void clickUploadVideo() {
        // Both upload entry points pass the currently open folder as the destination.
        MediaActivity.startActivityFusionUpload(this,currentFolderId,currentFolderName);
    }

    @Override
    public void clickUploadMusic() {
        SelectLocalMusicActivity.startActivity(this,currentFolderName,currentFolderId);
    }

    @Override
    public void clickCreateFile() {
        if (!NetStateUtil.hasNetWorkConnection(this)) {
            ToastUtil.showToast("哎呀，网络不太好");
            return;
        }
        // The dialog and its listeners are built once; later calls only reset the text and the
        // error message before showing it.
        if (createFolderDialog==null){
            createFolderDialog = new CreateFolderDialog(this,
                    "新建文件夹",true);
            createFolderDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createFolderDialog.dismiss();
                }
            });
            createFolderDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fileName = createFolderDialog.getMessage();
                    // Names that fail FormatUtils.checkFloderName stay in the dialog and a toast
                    // is shown. Valid names go to the controller along with the id from
                    // FusionMediaTransferManager. Loading dialog 2 then stays up until
                    // getCreateFolderSuccess or getCreateFolderFail dismisses it.
                    if (FormatUtils.checkFloderName(fileName)){
                        operaController.createNewFolder(fileName,
                                FusionMediaTransferManager.getmInstance().getFusionMediaId());
                        showLoaddingDialog(2);
                    }else {
                        ToastUtils.showShort("不可包括非法字符");
                    }
                }
            });
        }
        createFolderDialog.setMessage("");
        createFolderDialog.showErrorMsg("");
        createFolderDialog.show();
    }

    @Override
    public void showTitleView(boolean showCapacity, boolean isTitleMode, String content) {
        // Title mode replaces the folder bar and all action icons with a plain title. Otherwise
        // the folder name is shown, either as a 14sp line above the capacity or as a centered 18sp
        // line when capacity is hidden.
        if (isTitleMode){
            fusion_media_opera_iv.setVisibility(View.GONE);
            fusion_media_trans_iv.setVisibility(View.GONE);
            title_capacity_ll.setVisibility(View.GONE);
            list_num_tv.setVisibility(View.GONE);
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(content);
        }else {
            fusion_media_opera_iv.setVisibility(View.VISIBLE);
            fusion_media_trans_iv.setVisibility(View.VISIBLE);
            title_capacity_ll.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.GONE);
            if (showCapacity){
                fusion_capacity_tv.setVisibility(View.VISIBLE);
                fusion_dirs_name_tv.setTextSize(14);
                fusion_dirs_name_tv.setGravity(Gravity.BOTTOM);

            }else {
                fusion_dirs_name_tv.setGravity(Gravity.CENTER_VERTICAL);
                fusion_capacity_tv.setVisibility(View.GONE);
                fusion_dirs_name_tv.setTextSize(18);
            }
            fusion_dirs_name_tv.setText(content);
            // Each return to the folder title also refreshes the pending count when storage
            // permission is granted and the controller exists.
            if (isPermissions){
                if (operaController!=null){
                    operaController.getRedPointData();
                }
            }

        }
    }

    /**
     * Picker mode hides the operations icon, transfer icon and capacity bar, leaving only a fixed
     * prompt as the title.
     */
    private void showUploadTitleView(){
        fusion_media_opera_iv.setVisibility(View.GONE);
        fusion_media_trans_iv.setVisibility(View.GONE);
        title_capacity_ll.setVisibility(View.GONE);
        title_tv.setVisibility(View.VISIBLE);
        title_tv.setText("请选择上传位置");
    }



    @Override
    public BaseController initController() {
        // Kept in a field because the activity calls it directly for folder creation and count
        // requests.
        operaController = new FusionMediaOperaController(this);
        return operaController;
    }

    @Override
    public void clickNextFloder(String id,String name) {
        showFragment(id,name);
        currentFolderId = id;
        currentFolderName = name;
    }

    @Override
    public void showCreateFolder(boolean flag) {
        if (isUpload){
            if (flag&&UserInfo.getUser().getUserInfo().isManage()){
                create_folder_tv.setVisibility(View.VISIBLE);
            }else {
                create_folder_tv.setVisibility(View.VISIBLE);
            }
        }else {
            create_folder_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getCreateFolderFail(String result, int code, int requestCode) {
        dissmissLoaddingDialog(2);
        // An empty or null result is replaced by a default text, shown inside the still-open
        // dialog so the user can try again.
        if (TextUtils.isEmpty(result)){
            result = "创建文件夹失败";
        }
        if (createFolderDialog!=null){
            createFolderDialog.showErrorMsg(result);
        }

    }

    @Override
    public void getCreateFolderSuccess(int requestCode) {
        dissmissLoaddingDialog(2);
        createFolderDialog.dismiss();
        // Reloads the current folder's content so the new folder appears.
        currentFragment.initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OperaNumEvent event) {
        int num = event.getCount();
        // Zero or negative counts hide the badge; for example, a count of 3 shows the text 3.
        if (num>0){
            list_num_tv.setVisibility(View.VISIBLE);
            list_num_tv.setText(num+"");
        }else {
            list_num_tv.setVisibility(View.GONE);
        }
        this.operaNum = num;
    }

    public int getOperaNum(){
        return operaNum;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OperaNumReqEvent event) {
        // Lets other screens ask for a fresh count; the request is ignored without storage
        // permission or before the controller exists.
        if (isPermissions){
            if (operaController!=null){
                operaController.getRedPointData();
            }
        }
    }

    @Override
    public void callBackSuccess(int requestCode) {
        // Permission granted after the initial check: mark it and fetch the count as initData
        // would have, except in upload mode.
        isPermissions = true;
        if (!isUpload){
            operaController.getRedPointData();
        }
    }

    @Override
    public void callBackFail(int requestCode) {
        isPermissions = false;
    }
}
