/*
 * Bottom-anchored popup that offers rename, upload, delete and cancel for a draft and reports the
 * choice through IDrafOperaCallback. Each call to show toggles it. If it is showing, it is
 * dismissed. If it is built but hidden, the window is dimmed and it is shown again. On the first
 * call the view and PopupWindow are built before showing. The host window is dimmed to 0.6 alpha
 * while the popup is open, and the dismiss listener restores full opacity on every dismissal path.
 * The context must be an Activity because of the window casts.
 */
package com.veltatix.user.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;

import library.mv.com.mssdklibrary.domain.DraftInfo;

/**
 * 草稿重命名、上传、删除 或关闭弹框
 */
public class DrafOperaPopView implements View.OnClickListener {
    private View parentView;
    private Context mContext;
    private LayoutInflater inflater;
    public PopupWindow uploadPop;
    private View mPopView;
    private RelativeLayout rename_rl;
    private RelativeLayout delete_rl;
    private RelativeLayout upload_rl;
    private TextView cancel_rl;
    private IDrafOperaCallback callback;
    private DraftInfo draftInfo;

    public DrafOperaPopView(Context context,View parentView,DraftInfo draftInfo,IDrafOperaCallback callback) {
        mContext = context;
        this.parentView = parentView;
        this.callback = callback;
        this.draftInfo = draftInfo;
    }

    public void show(DraftInfo draftInfo){
        // The draft is replaced on every call, including calls that only dismiss the popup.
        this.draftInfo = draftInfo;
        if(uploadPop != null && uploadPop.isShowing()){
            uploadPop.dismiss();
        }else if (uploadPop != null && !uploadPop.isShowing()){
            setBackgroundAlpha(0.6f);
            uploadView();
            uploadPop.showAtLocation(parentView, Gravity.BOTTOM,0, 0);
        }else{
            initPopwindow();
            setBackgroundAlpha(0.6f);
            uploadPop.showAtLocation(parentView, Gravity.BOTTOM,0, 0);
        }
    }

    /**
     * The popup window is created only on the first build; focusable mode with a background
     * drawable lets a touch outside or the back key close it.
     */
    private void initPopwindow() {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.view_draf_opera_pop, null);
        rename_rl = (RelativeLayout)mPopView.findViewById(R.id.rename_rl);
        delete_rl = (RelativeLayout)mPopView.findViewById(R.id.delete_rl);
        upload_rl = (RelativeLayout)mPopView.findViewById(R.id.upload_rl);
        cancel_rl = (TextView) mPopView.findViewById(R.id.cancel_rl);
        rename_rl.setOnClickListener(this);
        delete_rl.setOnClickListener(this);
        upload_rl.setOnClickListener(this);
        cancel_rl.setOnClickListener(this);
        if(uploadPop == null){
            uploadPop = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        uploadPop.setContentView(mPopView);
        uploadPop.setFocusable(true);
        // 设置允许在外点击消失
        uploadPop.setBackgroundDrawable(new BitmapDrawable());
        uploadPop.setOutsideTouchable(true);
        uploadView();
        uploadPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                DrafOperaPopView.this.setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Only refreshes the existing popup's layout through PopupWindow.update.
     */
    private void uploadView(){
        uploadPop.update();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole host activity window, not the popup's.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // The popup closes first for every tapped view. Cancel has no callback, so dismissing is
        // all it does. The other three call the callback only when one was supplied, and none of
        // them passes draftInfo.
        uploadPop.dismiss();
        if (view == rename_rl){
            if (callback != null){
                callback.clickRenameMedia();
            }
        }else if (view == delete_rl){
            if (callback != null){
                callback.clickDeleteMedia();
            }
        }else if (view == upload_rl){
            if (callback != null){
                callback.clickUploadMedia();
            }
        }
    }
}
