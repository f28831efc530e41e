/*
 * Builds a drop-down menu anchored under the given view and toggles it with show(). While the menu
 * is open the host window is dimmed to 0.6 alpha, and full opacity returns on dismiss. Both menu
 * entries close the popup first and send a logged-out user to login. The upload entry opens
 * MediaActivity flagged as a home upload, while the diary entry asks HomeInvokeManager about an
 * existing diary and, on error 400, asks for confirmation before replacing it. The context must be
 * an Activity, because setBackgroundAlpha casts it.
 */
package com.ms.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.widget.CommonDialog;
import com.ms.app.manager.HomeInvokeManager;

import library.mv.com.mssdklibrary.ExtraMediaActivity;
import library.mv.com.mssdklibrary.MediaActivity;

public class UploadPopView implements View.OnClickListener {

    private LayoutInflater inflater;
    private View mPopView;
    private Context mContext;
    /**
     * The popup is created on the first show and reused afterwards, so its content and listeners
     * are set only once.
     */
    public PopupWindow uploadPop;
    private View parentView;

    private CommonDialog dialog;

    public UploadPopView(Context context,View view) {
        mContext = context;
        parentView = view;

    }

    /**
     * show handles three cases. A visible popup is dismissed, and its listener restores alpha 1. A
     * built but hidden popup is dimmed and shown again. Otherwise the popup is built first.
     * Consecutive calls therefore alternate between open and closed.
     */
    public void show() {

        if (uploadPop!=null && uploadPop.isShowing()){
            uploadPop.dismiss();
        } else if (uploadPop != null && !uploadPop.isShowing()){
            //产生背景变暗效果
            setBackgroundAlpha(0.6f);
            uploadPop.showAsDropDown(parentView, 0, 0);
        } else {
            initPopwindow();
            //产生背景变暗效果
            setBackgroundAlpha(0.6f);
            uploadPop.showAsDropDown(parentView, 0, 0);
        }

    }


    private void initPopwindow() {

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the PopupWindow's WRAP_CONTENT size decides its bounds.
        mPopView = inflater.inflate(R.layout.view_upload_pop, null);
        if (uploadPop == null){
            uploadPop = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        uploadPop.setContentView(mPopView);
        uploadPop.setFocusable(true);
        // A non-null background together with outside touch lets a tap outside the menu dismiss
        // it, which also restores the alpha.
        uploadPop.setBackgroundDrawable(new BitmapDrawable());
        uploadPop.setOutsideTouchable(true);
        uploadPop.update();
        // 关闭时恢复背景透明度
        uploadPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });


        mPopView.findViewById(R.id.upload_video_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPop.dismiss();
                // The popup is already closed before the login check, so a logged-out tap ends on
                // the login screen with no menu left open.
                if (!UserInfo.getUser().isLogin()) {
                    AKeyToLoginManager.getInstance().startLogin(mContext);
                    return;
                }
                //选择视频 图片
                Intent intent = new Intent(mContext, MediaActivity.class);
                intent.putExtra("isFormHomeUpload", true);
                mContext.startActivity(intent);
            }
        });

        mPopView.findViewById(R.id.create_diary_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPop.dismiss();
                if (!UserInfo.getUser().isLogin()) {
                    AKeyToLoginManager.getInstance().startLogin(mContext);
                    return;
                }
                HomeInvokeManager.isHasViedoDiary(new IUICallBack() {
                    @Override
                    public void onSuccessUIThread(Object result, int requestCode) {
                        ExtraMediaActivity.startExtraMediaActivity(mContext, 2, null, null);
                    }

                    @Override
                    public void onFailUIThread(String result, int requestCode, int errorCode) {
                        // Only error code 400 leads to the replace prompt. Any other failure opens
                        // the same screen as success.
                        if (errorCode == 400) {
                            showDiaryDialog();
                        } else {
                            ExtraMediaActivity.startExtraMediaActivity(mContext, 2, null, null);
                        }

                    }
                });
            }
        });


    }

    /**
     * The dialog is built once and cached, so later calls just show the same instance again.
     */
    public void showDiaryDialog() {
        if (dialog != null) {
            dialog.show();
            return;
        }

        dialog = new CommonDialog(mContext, "确定要替换这一天的日记？", "替换日记", false);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("替换");
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming opens the screen through its two-argument overload, then closes the
                // dialog.
                ExtraMediaActivity.startExtraMediaActivity(mContext, 2);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha)
    {
        // Throws ClassCastException when the context is not an Activity. The attributes are read,
        // changed and written back so that the window picks up the new alpha.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public void onDestory() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
