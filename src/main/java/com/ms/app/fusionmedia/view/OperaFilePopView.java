/*
 * Shows a drop-down menu under parentView for uploading pictures or videos, uploading music and,
 * only for managers in the root directory, creating a file. Each call to show toggles the menu: it
 * builds the PopupWindow on first use, refreshes which entries are visible on later opens, and
 * closes it if it is already open. While the menu is open the host Activity's window is dimmed to
 * 0.6 alpha, and the dismiss listener sets it back to 1. A tap on an entry closes the menu and
 * reports the choice through IFusionMediaOperaCallback.
 */
package com.ms.app.fusionmedia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.user.UserInfo;
import com.ms.app.fusionmedia.interfaces.IFusionMediaOperaCallback;

/**
 * <pre>
 *     desc  : 文件操作弹框
 * </pre>
 */
public class OperaFilePopView implements View.OnClickListener {

    /**
     * Must be an Activity, because setBackgroundAlpha casts it to reach the window.
     */
    private Context mContext;
    private LayoutInflater inflater;
    private View mPopView;
    private View parentView;
    private TextView upload_pic_video_tv,create_file_tv,upload_music_tv;
    private View upload_music_v;

    private RelativeLayout fusion_root_rl;
    public PopupWindow uploadPop;

    private IFusionMediaOperaCallback callback;

    /**是否是根目录*/
    private boolean isRootDir;


    public OperaFilePopView(Context mContext, View parentView, IFusionMediaOperaCallback callback) {
        this.mContext = mContext;
        this.parentView = parentView;
        this.callback = callback;
    }

    /**
     * 显示弹框的背景颜色变化
     * @param isRootDir 是否是根目录
     */
    public void show(boolean isRootDir) {
        this.isRootDir = isRootDir;
        // A second show while the menu is open closes it; the dismiss listener then removes the
        // dim.
        if (uploadPop != null && uploadPop.isShowing()) {
            uploadPop.dismiss();// 关闭
        } else if(uploadPop != null && !uploadPop.isShowing()){
            setBackgroundAlpha(0.6f);
            uploadView();
            uploadPop.showAsDropDown(parentView,0,0);
        }
        else {
            // First call only: build the menu, which also applies the visibility for isRootDir.
            initPopwindow();
            setBackgroundAlpha(0.6f);
            uploadPop.showAsDropDown(parentView,0,0);
        }
    }

    private void initPopwindow() {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.view_fusion_media_pop, null);

        fusion_root_rl = (RelativeLayout) mPopView.findViewById(R.id.fusion_root_rl);
        upload_pic_video_tv = (TextView) mPopView
                .findViewById(R.id.upload_pic_video_tv);
        upload_music_tv = (TextView) mPopView
                .findViewById(R.id.upload_music_tv);
        create_file_tv = (TextView) mPopView
                .findViewById(R.id.create_file_tv);
        upload_music_v = (View) mPopView
                .findViewById(R.id.upload_music_v);
        upload_pic_video_tv.setOnClickListener(this);
        upload_music_tv.setOnClickListener(this);
        create_file_tv.setOnClickListener(this);

        if (uploadPop == null) {
            uploadPop = new PopupWindow(mPopView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        uploadPop.setContentView(mPopView);
        uploadPop.setFocusable(true);
        // A background is set together with outside-touchable so that a touch outside the menu
        // closes it.
        uploadPop.setBackgroundDrawable(new BitmapDrawable());
        uploadPop.setOutsideTouchable(true);

        uploadView();

        uploadPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Full opacity comes back however the menu closes, including outside touches and
                // entry taps.
                setBackgroundAlpha(1f);
            }
        });
    }

    private void uploadView(){

        // The extra entry and the alternate background appear only when both conditions hold.
        if (isRootDir && UserInfo.getUser().getUserInfo().isManage()){//根目录且是管理员
            fusion_root_rl.setBackgroundResource(R.mipmap.fusion_midea_opera_pop_bg2);
            create_file_tv.setVisibility(View.VISIBLE);
            upload_music_v.setVisibility(View.VISIBLE);
        }else {//非根目录或不是管理员
            fusion_root_rl.setBackgroundResource(R.mipmap.fusion_midea_opera_pop_bg);
            create_file_tv.setVisibility(View.GONE);
            upload_music_v.setVisibility(View.GONE);
        }
        // Applies the visibility and background changes to the popup window.
        uploadPop.update();
    }

    /**
     * 设置背景阴影效果
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Closing the menu first clears the dim before the callback runs.
        uploadPop.dismiss();
        if (v == upload_pic_video_tv){
            if (callback != null){
                callback.clickUploadVideo();
            }
        }else if (v == upload_music_tv){
            if (callback != null){
                callback.clickUploadMusic();
            }
        }else if (v == create_file_tv){
            if (callback != null){
                callback.clickCreateFile();
            }
        }
    }
}
