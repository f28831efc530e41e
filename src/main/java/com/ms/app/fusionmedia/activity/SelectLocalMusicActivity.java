/*
 * Lets the user pick local audio files and queue them for upload. startActivity passes the target
 * directory and its id under the keys rootDir and rootId, which initParams reads. On creation the
 * activity checks storage permission, and then initData, or the permission-granted callback, asks
 * MediaControl for the audio list. The list arrives in success, which inserts letter header
 * entries and hands it to LocalMusicSelectAdapter. Each tick comes back through setSelectMusic,
 * and the upload button runs a network check before uploadSelectMusic converts the selection into
 * FusionUploadDTOs, stores them on FusionMediaNetTransferManager, opens the transfer list and
 * closes this screen.
 */
package com.ms.app.fusionmedia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.util.ImageUtils;
import com.ms.app.fusionmedia.adapter.LocalMusicSelectAdapter;
import com.ms.app.fusionmedia.interfaces.ISelectMusicCallback;
import com.ms.app.fusionmedia.view.FusionItemDecoration;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.fusionmedia.FormatMediaUtils;
import library.mv.com.fusionmedia.FusionMediaNetTransferManager;
import library.mv.com.fusionmedia.FusionUploadDTO;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.mssdklibrary.Interface.ICheckNetCallback;
import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.controler.MediaControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.widget.TransferNetCheckView;

public class SelectLocalMusicActivity extends BaseFragmentActivity implements View.OnClickListener, IMaterialView<List<MSMediaInfo>>, ISelectMusicCallback, IMSPermissions {

    private ImageButton fusion_media_back_bt;
    private TextView local_music_empty_tv;
    private RecyclerView mRecyclerView;
    private Button music_upload_bt;
    private String rootDir;
    private String rootId;
    private MediaControl control;
    /**
     * Entries ticked in the list, in tick order; it is read only when the upload button is
     * pressed.
     */
    private List<MSMediaInfo> selectedMSInfos = new ArrayList<>();
    /**
     * Network check dialog, created on the first upload tap and reused after that; onDestroy
     * dismisses it.
     */
    private TransferNetCheckView chekNetDialog;
    /**
     * Result of the storage permission check; initData loads audio only when it is true.
     */
    private boolean isPermissions;

    /**
     * 启动此界面
     *
     * @param context
     * @param rootDir 目录
     * @param rootId
     */
    public static void startActivity(Context context, String rootDir, String rootId) {
        Intent intent = new Intent(context, SelectLocalMusicActivity.class);
        // These keys must match the ones initParams reads back.
        intent.putExtra("rootDir", rootDir);
        intent.putExtra("rootId", rootId);
        context.startActivity(intent);
    }

    @Override
    protected void initState() {
        // Lets content draw under the system bars. On Lollipop and later the status bar is made
        // transparent, with dark icons from Marshmallow on; on KitKat both bars fall back to
        // translucent.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getStatusBarColor();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Translucent status is cleared again because setStatusBarColor only takes effect
            // while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and FLAG_TRANSLUCENT_STATUS is not.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The check runs before super.onCreate, so isPermissions is already set when the base
        // class begins creating the screen; this activity receives later outcomes through
        // callBackSuccess and callBackFail.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE};
        isPermissions = isPermissions(permissions, 0, this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        rootDir = savedInstanceState.getString("rootDir");
        rootId = savedInstanceState.getString("rootId");
    }

    @Override
    public void initView() {
        super.initView();
        fusion_media_back_bt = (ImageButton) findViewById(R.id.fusion_media_back_bt);
        local_music_empty_tv = (TextView) findViewById(R.id.local_music_empty_tv);
        mRecyclerView = (RecyclerView) findViewById(R.id.local_music_rv);
        music_upload_bt = (Button) findViewById(R.id.music_upload_bt);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new FusionItemDecoration());
    }

    @Override
    public void initListener() {
        super.initListener();
        fusion_media_back_bt.setOnClickListener(this);
        music_upload_bt.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Without permission nothing loads here; callBackSuccess performs the same load if
        // permission is granted later.
        if (isPermissions) {
            // The same dialog id 2 is closed in success and in fail.
            showLoaddingDialog(2, "");
            control.getAduioDataNew(this);
        } else {
            ToastUtils.showShort("当前应用无存储权限!");
        }

    }

    @Override
    public void onClick(View v) {
        if (v == fusion_media_back_bt) {
            finish();
        } else if (v == music_upload_bt) {
            // With nothing selected, the tap does nothing; the dialog's callback passes its toWifi
            // flag on to uploadSelectMusic.
            if (selectedMSInfos.size() > 0) {
                if (chekNetDialog == null) {
                    chekNetDialog = new TransferNetCheckView(SelectLocalMusicActivity.this);
                }
                chekNetDialog.checkNet(new ICheckNetCallback() {
                    @Override
                    public void transferMedia(boolean toWifi) {
                        uploadSelectMusic(toWifi);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chekNetDialog != null) {
            chekNetDialog.dissmiss();
        }

    }

    /**
     * 上传本地音乐
     *
     * @param toWifi
     */
    private void uploadSelectMusic(boolean toWifi) {
        List<FusionUploadDTO> uploadDTOs = new ArrayList<>();
        for (MSMediaInfo msMediaInfo : selectedMSInfos) {
            // Each DTO carries the target directory, its id and the current fusion media id; files
            // for which createUploadDTO returns null are skipped.
            FusionUploadDTO fusionUploadDTO = FusionUploadDTO.createUploadDTO(msMediaInfo.getFilePath(), 2,
                    rootDir, rootId, FusionMediaTransferManager.getmInstance().getFusionMediaId());
            if (fusionUploadDTO != null) {
                // Integer division truncates, e.g. 185700 becomes 185.
                fusionUploadDTO.setDuration(msMediaInfo.getDuration() / 1000L);
                fusionUploadDTO.setFormat(FormatMediaUtils.setFileType(msMediaInfo));
                uploadDTOs.add(fusionUploadDTO);
            }
        }
        // The list is handed over through the manager singleton rather than the intent; finishing
        // afterwards removes this picker from the back stack.
        FusionMediaNetTransferManager.getmInstance().setSelectedUploadMSInfos(uploadDTOs);
        FusionMediaTransferListActivity.startActivity(this, toWifi);
        finish();
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_select_local_music;
    }

    @Override
    public BaseController initController() {
        // Kept in control because initData and callBackSuccess both call it for the audio list.
        control = new MediaControl(this);
        return control;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void success(List<MSMediaInfo> msMediaInfoList, int type) {
        // Both outcomes close the loading dialog; a null or empty list shows the empty text in
        // place of the list.
        dissmissLoaddingDialog(2);
        if (msMediaInfoList == null || msMediaInfoList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            local_music_empty_tv.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            local_music_empty_tv.setVisibility(View.GONE);
            List<MSMediaInfo> list = new ArrayList<>();
            String tempPY = null;
            for (int i = 0; i < msMediaInfoList.size(); i++) {
                MSMediaInfo localMedia = msMediaInfoList.get(i);
                String name = localMedia.getPinyinName();
                String currentPY = "";
                if (TextUtils.isEmpty(name)) {
                    currentPY = "";
                } else {
                    // Only the first character is kept; a character not found in
                    // ImageUtils.PinYins is grouped under #, and an empty name forms its own group
                    // with an empty-string header.
                    currentPY = name.substring(0, 1);
                    if (!ImageUtils.PinYins.contains(currentPY)) {
                        currentPY = "#";
                    }
                }
                // insert a section header entry whenever the first letter changes
                if (!currentPY.equals(tempPY)) {
                    // Headers are fake entries marked by fileType -1, with the letter as their
                    // file name. Because tempPY starts as null, the first item always gets a
                    // header. Only changes of letter are detected, so the list must already be
                    // ordered by pinyin, or a letter gets more than one header. E.g. apple,
                    // avocado, banana gives a, apple, avocado, b, banana.
                    MSMediaInfo sortMediaInfo = new MSMediaInfo();
                    sortMediaInfo.setFileName(currentPY);
                    sortMediaInfo.setFileType(-1);
                    list.add(sortMediaInfo);
                    tempPY = currentPY;
                }
                list.add(localMedia);
            }
            LocalMusicSelectAdapter adapter = new LocalMusicSelectAdapter(this, list, this);
            mRecyclerView.setAdapter(adapter);

        }

    }

    @Override
    public void fail(String errorMsg, int netType) {
        // A failure only closes the dialog; the list keeps whatever it showed before.
        dissmissLoaddingDialog(2);
    }

    @Override
    public void setSelectMusic(MSMediaInfo mediaInfo, boolean isSelected) {
        // remove drops one equal entry. The upload button is visible exactly while at least one
        // entry is selected, so deselecting the last one hides it.
        if (isSelected) {
            selectedMSInfos.add(mediaInfo);
        } else {
            selectedMSInfos.remove(mediaInfo);
        }
        if (selectedMSInfos.size() > 0) {
            music_upload_bt.setVisibility(View.VISIBLE);
        } else {
            music_upload_bt.setVisibility(View.GONE);
        }
    }

    @Override
    public void callBackSuccess(int type) {
        // Marks permission as granted and runs the same load that initData would have run.
        isPermissions = true;
        showLoaddingDialog(2, "");
        control.getAduioDataNew(this);
    }

    @Override
    public void callBackFail(int type) {
        isPermissions = false;
    }
}
