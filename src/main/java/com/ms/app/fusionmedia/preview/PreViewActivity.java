/*
 * Full-screen preview of a single fusion resource, with a menu for downloading or deleting it.
 * startActivity packs the resource and a local flag into the intent, and initParams reads them
 * back. initData sets the title, hides the menu button for local items and adds an image or video
 * fragment chosen by resource type. The download entry builds download tasks after a network
 * check; the delete entry asks for confirmation and calls FusionOperaUtils.deleteFusion. The
 * delete result comes back as a FusionOperaEvent on the EventBus registered in onCreate, and a
 * success closes the screen.
 */
package com.ms.app.fusionmedia.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.fusion.FusionResourceDTO;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;
import com.ms.app.fusionmedia.event.FusionOperaEvent;
import com.ms.app.fusionmedia.interfaces.IFusionMediaSelectCallback;
import com.ms.app.fusionmedia.utils.FusionOperaUtils;
import com.ms.app.fusionmedia.view.NotifyFormatNoSupportDialog;
import com.ms.app.fusionmedia.view.SelectMediaPopView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.fusionmedia.downlaod.FusionDownloadDTO;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.mssdklibrary.Interface.ICheckNetCallback;
import library.mv.com.mssdklibrary.widget.TransferNetCheckView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreViewActivity extends BaseFragmentActivity implements View.OnClickListener {
    private FusionResourceDTO mMSMediaInfo;
    private ImageView fusion_media_back_bt;
    private ImageView fusion_media_opera_iv;
    private TextView title_tv;
    /**
     * True when previewing an on-device copy. The fragment then gets the local path instead of the
     * remote URL, and the operations button is hidden.
     */
    private boolean isLocal;
    /**
     * Folder uuid of the resource. initParams turns null into "", so onEvent can call equals on it
     * to match events for this folder.
     */
    private String parentId;
    /**
     * Created on the first menu tap and reused afterwards, so the callbacks given at creation stay
     * in place.
     */
    private SelectMediaPopView selectPopView;
    private CommonDialogNew deleteDialog;
    private NotifyFormatNoSupportDialog noSupportDialog;
    private TransferNetCheckView chekNetDialog;

    /**
     * Defaults to a remote preview, with isLocal false.
     */
    public static void startActivity(Context context, FusionResourceDTO info) {
        startActivity(context, info, false);
    }

    public static void startActivity(Context context, FusionResourceDTO info, boolean isLocal) {
        Intent intent = new Intent(context, PreViewActivity.class);
        intent.putExtra("PreViewMediaInfo", info);
        intent.putExtra("isLocal", isLocal);
        context.startActivity(intent);
    }

    /**
     * Makes the window draw behind the system bars. On Lollipop and above, the translucent status
     * flag is added and then cleared again in favour of drawing bar backgrounds with a transparent
     * status colour, while navigation stays translucent. Marshmallow and above also lay out full
     * screen with dark status bar icons. KitKat gets only the two translucent flags.
     */
    @Override
    protected void initState() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getStatusBarColor();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags((WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS));
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    private BaseFragment fragment;
    /**
     * Picks the preview fragment by resource type: 1 gives the image fragment, and 2, 3 and 4 give
     * the video fragment. "SourceUrl" is the local path when isLocal is set, else the remote URL.
     * "isMusic" is true only for type 2, and "CoverUrl" gives the video fragment its poster.
     */
    private void initFragment(){
       if(mMSMediaInfo==null)return;
        if(mMSMediaInfo.getType()==1){
            fragment = new ImagePreViewFragment();
        }else if(mMSMediaInfo.getType()==2){
            fragment = new VideoPreViewFragment();
        }else if(mMSMediaInfo.getType()==3){
            fragment = new VideoPreViewFragment();
        }else if(mMSMediaInfo.getType()==4){
            fragment = new VideoPreViewFragment();
        }

       Bundle args = new Bundle();
        args.putString("SourceUrl", isLocal ? mMSMediaInfo.getLocal_url() : mMSMediaInfo.getUrl());
        args.putBoolean("isMusic",mMSMediaInfo.getType() == 2 ? true : false);
        args.putBoolean("isLocal", isLocal);
        args.putString("CoverUrl",mMSMediaInfo.getCover_url());
        fragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content,fragment);
        // commitAllowingStateLoss lets the add go through even after state was saved, at the cost
        // of the transaction not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
    @Override
    public void initView() {
        super.initView();
        fusion_media_back_bt = (ImageView) findViewById(R.id.fusion_media_back_bt);
        fusion_media_opera_iv = (ImageView) findViewById(R.id.fusion_media_opera_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
    }

    @Override
    public void initListener() {
        super.initListener();
        fusion_media_back_bt.setOnClickListener(this);
        fusion_media_opera_iv.setOnClickListener(this);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Must be set here, because initData and initFragment read mMSMediaInfo afterwards.
        mMSMediaInfo = (FusionResourceDTO) bundle.getSerializable("PreViewMediaInfo");
        parentId = mMSMediaInfo.getFolder_uuid() == null? "" : mMSMediaInfo.getFolder_uuid() ;
        isLocal = bundle.getBoolean("isLocal", false);
    }

    @Override
    public void initData() {
        super.initData();
        if (mMSMediaInfo != null) {
            title_tv.setText(mMSMediaInfo.getName());
        }
        // Local items get no operations menu, so download and delete can only be reached for
        // remote resources.
        fusion_media_opera_iv.setVisibility(isLocal ? View.GONE : View.VISIBLE);
        initFragment();
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_preview;
    }

    @Override
    public void onClick(View v) {
        if (v == fusion_media_back_bt) {
            finish();
        } else if (v == fusion_media_opera_iv) {
            showSelectPopView(mMSMediaInfo);
        }
    }
    /**
     * The pop view is built once, with the resource from the first call, but show() receives the
     * current one each time. The select and rename callbacks do nothing here; download and delete
     * each wrap mMSMediaInfo in a one-item list.
     */
    private void showSelectPopView(FusionResourceDTO selectedInfo){
        if (selectPopView == null) {
            selectPopView = new SelectMediaPopView(this, fusion_media_opera_iv.getRootView(), selectedInfo, new IFusionMediaSelectCallback() {
                @Override
                public void clickSelectMedia() {
                }

                @Override
                public void clickRenameMedia() {
                }

                @Override
                public void clickDownlandMedia() {
                    List<FusionResourceDTO> list = new ArrayList<>();
                    list.add(mMSMediaInfo);
                    downloadAllSelect(list);
                }

                @Override
                public void clickDeleteMedia() {
                    List<FusionResourceDTO> list = new ArrayList<>();
                    list.add(mMSMediaInfo);
                    deleteAllSelect(list);
                }
            },true);
        }
        selectPopView.show(selectedInfo);
    }
    /**
     * Runs the network check first; the callback receives mobileNet as true on mobile data. Each
     * resource becomes a FusionDownloadDTO that copies its size, duration, author, md5, cover,
     * URL, name, format and dimensions. Type 4 is stored as file type 3 and other types are kept
     * as they are. The uuid serves as both task id and directory id, and status is 2 on mobile
     * data or 1 otherwise. All tasks go to the transfer manager in one call.
     */
    protected void downloadAllSelect(final List<FusionResourceDTO> selectedMSInfos){
        if (chekNetDialog == null) {
            chekNetDialog = new TransferNetCheckView(this);
        }
        chekNetDialog.checkNet(new ICheckNetCallback() {
            @Override
            public void transferMedia(boolean mobileNet) {
                List<FusionDownloadDTO> list = new ArrayList<>();
                boolean isContainMovFile = false;
                for (FusionResourceDTO temInfo : selectedMSInfos) {
                    FusionDownloadDTO info = new FusionDownloadDTO();
                    info.setFile_size(temInfo.getSize());
                    info.setDuration(temInfo.getDuration());
                    info.setFile_author(temInfo.getUser_name());
                    info.setFile_md5(temInfo.getMd5());
                    info.setCover_url(temInfo.getCover_url());
                    info.setFile_net_url(temInfo.getUrl());
                    info.setFile_name(temInfo.getName());
                    if (temInfo.getType() == 4) {
                        info.setFile_type(3);
                    } else {
                        info.setFile_type(temInfo.getType());
                    }
                    info.setFormat(temInfo.getFormat());
                    // Checks only the name suffix, and the check is case-sensitive: a file named
                    // "clip.mov" triggers the format notice after the tasks are queued, but
                    // "clip.MOV" does not.
                    if (info.getFile_name().endsWith("mov")) {
                        isContainMovFile = true;
                    }
                    info.setFusionMediaId(FusionMediaTransferManager.getmInstance().getFusionMediaId());
                    info.setUserId(UserInfo.getUser().getUserId());
                    info.setHeight(temInfo.getHeight());
                    info.setWidth(temInfo.getWidth());
                    info.setUpload_net_dir_id(temInfo.getUuid());
                    info.setTaskId(temInfo.getUuid());
                    info.setUpload_task_start_time(System.currentTimeMillis());
                    if (mobileNet) {
                        info.setStatus(2);
                    } else {
                        info.setStatus(1);
                    }
                    list.add(info);
                }
                FusionMediaTransferManager.getmInstance().addDownloadTask(list);
                ToastUtil.showToast("已加入下载列表");
                if (isContainMovFile) {
                    noSupportDialog = NotifyFormatNoSupportDialog.createDialog(PreViewActivity.this, true);
                    if (noSupportDialog != null) {
                        noSupportDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Returns with a toast when there is no connection. Otherwise it copies the list and shows a
     * confirmation dialog. The dialog and its button listeners are built on the first call and
     * reused; only the message is refreshed on each call.
     */
    protected void deleteAllSelect(List<FusionResourceDTO> selectedInfos){
        if (!NetStateUtil.hasNetWorkConnection(this)) {
            ToastUtil.showToast("哎呀，网络不太好");
            return;
        }
        final List<FusionResourceDTO> selectedList = new ArrayList<>(selectedInfos);
        if(deleteDialog==null) {
            deleteDialog = new CommonDialogNew(PreViewActivity.this, "确定删除“" +
                    mMSMediaInfo.getName() + "”吗？", "删除文件", true);
            deleteDialog.setLeftMsg("取消");
            deleteDialog.setRightMsg("确定");
            deleteDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    List<String> foldList = new ArrayList<String>();
                    List<String> fileList = new ArrayList<String>();
                    for (FusionResourceDTO temInfo : selectedList) {
                        // Type 0 entries go into foldList and all other types into fileList, both
                        // by uuid.
                        if (temInfo.getType() == 0) {
                            foldList.add(temInfo.getUuid());
                        } else {
                            fileList.add(temInfo.getUuid());
                        }
                    }
                    // Loading dialog 2 is dismissed in onEvent once the delete result arrives.
                    showLoaddingDialog(2);
                    FusionOperaUtils.deleteFusion(parentId, foldList, fileList);
                }
            });
        }
        // A single item puts its name in the message. Otherwise the message states the count, so
        // three items give the multi-file text with 3.
        int size = selectedList.size();
        String message = "";
        if (size == 1) {
            message = "确定删除“" + selectedList.get(0).getName() + "”吗？";
        } else {
            message = "确定删除选中的" + size + "个文件吗？";
        }
        deleteDialog.setMessage(message);
        deleteDialog.show();
    }
    /**
     * Runs on the main thread for every FusionOperaEvent. The loading dialog is dismissed for any
     * event, but the toast and finish happen only when the event's folder id equals parentId and
     * its type is 1. A success closes the preview; a failure shows the event's error message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FusionOperaEvent event){
        dissmissLoaddingDialog(2);
        if(event.isSuccess()==true){
            if(parentId.equals(event.getFolderId()) && event.getType() == 1) {
                ToastUtil.showToast("删除文件成功");
                //删除成功，关闭预览
                finish();
            }
        } else {
            if(parentId.equals(event.getFolderId()) && event.getType() == 1) {
                //删除失败
                ToastUtil.showToast(event.getErrMsg());
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so delete results reach onEvent only
        // while this activity exists.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs that are still showing are dismissed so they do not outlive the window.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (noSupportDialog != null && noSupportDialog.isShowing()) {
            noSupportDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

}
