/*
 * Decides whether a media upload or download may go ahead, and answers through
 * ICheckNetCallback.transferMedia(boolean). checkState first makes sure storage read and write
 * permission is granted through the host activity, then hands off to checkNet. checkNet approves
 * on Wi-Fi and refuses when offline. On other connections it follows the choice stored in the
 * FusionMediaNetTransferManager singleton. When that choice is neither allow nor no-allow, a
 * dialog asks the user, and both buttons store the answer, so later checks are settled without the
 * dialog.
 */
package library.mv.com.mssdklibrary.widget;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.util.NetStateUtil;
import com.veltatix.widget.CommonDialogNew;

import library.mv.com.fusionmedia.FusionMediaNetTransferManager;
import library.mv.com.mssdklibrary.Interface.ICheckNetCallback;
import library.mv.com.mssdklibrary.R;

public class TransferNetCheckView implements IMSPermissions {

    /**
     * Kept so that callBackSuccess can resume the check for the same caller once permission
     * arrives asynchronously.
     */
    private ICheckNetCallback callback;
    private Activity activity;
    CommonDialogNew dialogNew;
    /**
     * The dialog's listeners are bound only once, so they read this field rather than a captured
     * parameter. It is reassigned before every prompt so that the answer reaches the latest
     * caller.
     */
    private ICheckNetCallback dialogCallback;
    /**
     * Cached once true, so later checkState calls skip the permission request entirely.
     */
    private boolean isPermissions;

    public TransferNetCheckView(Activity activity) {

        this.activity = activity;

    }


    public void checkState(ICheckNetCallback callback) {
        this.callback = callback;

        // Only the two base activity types can request permissions. For any other activity the
        // flag stays false and only the toast below is shown.
        if (!isPermissions) {
            if (activity instanceof BaseAcivity) {
                isPermissions = ((BaseAcivity) activity)
                        .isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 0,this);
            }else if (activity instanceof BaseFragmentActivity){
                isPermissions = ((BaseFragmentActivity) activity)
                        .isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 0,this);
            }
        }

        // While the request is still pending this is false, and the check resumes later in
        // callBackSuccess.
        if (isPermissions) {
            checkNet(callback);
        } else {
            ToastUtils.showShort("当前应用无存储权限!");
        }


    }

    public void checkNet(final ICheckNetCallback callback) {
        checkNet(callback, false);
    }

    /**
     * isCallb decides whether the caller also hears false when there is no connection. The
     * one-argument overload passes false, so in that case only the toast appears.
     */
    public void checkNet( final ICheckNetCallback callback, boolean isCallb) {


        // Wi-Fi is tested only after a connection is known to exist, so the else branch covers any
        // connected non-Wi-Fi network.
        if (NetStateUtil.hasNetWorkConnection(activity)) {
            if (NetStateUtil.hasWifiConnection(activity)) {
                callback.transferMedia(true);
            } else {
                //是否允许4G上传
                if (FusionMediaNetTransferManager.getmInstance().getAllow4GTransferState() == FusionMediaNetTransferManager.Transfer_Net_Set_ALLOW) {
                    callback.transferMedia(true);
                } else if (FusionMediaNetTransferManager.getmInstance().getAllow4GTransferState() == FusionMediaNetTransferManager.Transfer_Net_Set_NOALLOW) {
                    callback.transferMedia(false);
                } else {
                    dialogCallback = callback;
                    // Built once and then reused. Later prompts only update dialogCallback and
                    // show the same dialog again.
                    if (dialogNew == null) {
                        dialogNew = new CommonDialogNew(activity, "检查到您当前为非Wi-Fi环境，上传或下载云端素材将产生流量费用，是否继续？", "温馨提示", true);
                        dialogNew.setLeftMsg("等待Wi-Fi");
                        dialogNew.setLeftMsgTextColor(activity.getResources().getColor(R.color.c_1a73e8));
                        dialogNew.setRightMsg("确定");
                        dialogNew.setRightMsgTextColor(activity.getResources().getColor(R.color.c_1a73e8));
                        dialogNew.setLeftButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Storing the refusal makes every later non-Wi-Fi check answer
                                // false directly through the NOALLOW branch, without the dialog.
                                FusionMediaNetTransferManager.getmInstance().setAllow4GTransferState(FusionMediaNetTransferManager.Transfer_Net_Set_NOALLOW);
                                dialogCallback.transferMedia(false);
                                dialogNew.dismiss();

                            }
                        });
                        dialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FusionMediaNetTransferManager.getmInstance().setAllow4GTransferState(FusionMediaNetTransferManager.Transfer_Net_Set_ALLOW);
                                dialogCallback.transferMedia(true);
                                dialogNew.dismiss();
                            }
                        });
                    }
                    dialogNew.show();
                }
            }
        } else {
            if (isCallb) {
                callback.transferMedia(false);
            }
            ToastUtils.showShort("哎呀，网络不太好");

        }
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    public void dissmiss() {
        if (dialogNew != null && dialogNew.isShowing()) {

            dialogNew.dismiss();
        }
    }


    /**
     * The request code is ignored, so any success resumes the network check with the callback
     * saved by checkState.
     */
    @Override
    public void callBackSuccess(int requestCode) {
        isPermissions = true;
        checkNet(callback);
    }

    @Override
    public void callBackFail(int requestCode) {
        isPermissions = false;
    }
}
