/*
 * Abstract FragmentActivity base with the same startup hook chain, shared loading dialog and
 * permission callback handling as the plain activity base, but without the option to skip the
 * chain. onCreate locks the orientation, then runs initState, sets the layout, passes intent
 * extras to initParams, creates the controller, and runs the view, data, lazy-load and listener
 * hooks in order. On destroy it marks itself invalid and releases the controller's view. On API 19
 * to 22 it also tells the input method manager, through reflection, that the window was dismissed.
 */
package com.veltatix.baselibrary.core.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.veltatix.baselibrary.R;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Interface.IPenddingCheckRunnable;
import com.veltatix.baselibrary.core.Utils.MSUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 基本的fragmentactivity类
 */
public  abstract  class BaseFragmentActivity extends FragmentActivity implements IView, IPenddingCheckRunnable {
    /**
     * Holds whatever initController returned; released in onDestroy.
     */
    private BaseController controller;
    public static final int White_LOAD_DIALOG = 1;
    public static final int Black_LOAD_DIALOG = 2;
    /**
     * Created by the first onCreateDialog call and shared by both dialog ids.
     */
    private CommonProgressDialog progressDialog;
    /**
     * Replaced on every isPermissions call, so only the latest callback receives a result.
     */
    private IMSPermissions mIMSPermissions;
    private boolean isFinish = false;


    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        // The bundle message is used only when the dialog is first built; messages from later
        // calls are not applied.
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(this);
            String msg = bundle != null ? bundle.getString("DIALOG_MESSAGE") : null;
            if (!TextUtils.isEmpty(msg)) {
                progressDialog.setMessage(msg);
            }
        }

        // Black returns the dialog unchanged, White sets the white animation first, and other ids
        // go to the framework.
        if (id == Black_LOAD_DIALOG) {
            return progressDialog;
        } else if (id == White_LOAD_DIALOG) {
            progressDialog.setAnimation(R.drawable.load_round_white);
            return progressDialog;
        }
        return super.onCreateDialog(id, bundle);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
        super.onPrepareDialog(id, dialog, bundle);
    }
    public CommonProgressDialog getProgressDialog(){
        return progressDialog;
    }
    //显示指定类型的加载对话框
    public void showLoaddingDialog(int id, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_MESSAGE", msg);
        showDialog(id, bundle);
    }


    public void showLoaddingDialog(int id) {
        // Returns early when the shared dialog is showing under any id; the empty message that
        // follows is skipped by onCreateDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        showLoaddingDialog(id,"");
    }

    public void dissmissLoaddingDialog(int id) {
        // dismissDialog looks the dialog up by id, so pass the id that showed it.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissDialog(id);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The portrait lock is requested before super.onCreate and before any content is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);
        // initState comes before setContentView so subclasses such as the immersive one can set
        // window flags first.
        initState();
        setContentView(initLayoutResouceId());
        // Called only when extras exist, never with null.
        if(getIntent()!=null&&getIntent().getExtras() != null){
            initParams(getIntent().getExtras());
        }
        controller=initController();
        initView();
        initData();
        onLazyLoad();
        initListener();
    }


    /**
     * Activity的状态具体需要实现的地方
     */

    protected void initState() {
    }

    /**
     * 初始化布局
     *
     * @return
     */
    public abstract int initLayoutResouceId();

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void initParams(Bundle bundle) {
    }

    public void onLazyLoad() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Marked first, so isValid is already false by the time the controller lets go of the
        // view.
        isFinish = true;
        if (controller!=null)
            controller.releaseView();
        // Runs before super.onDestroy, while the decor view and its window token can still be
        // reached.
        fixInputMethodManagerLeak(this);
        super.onDestroy();
    }


    /**
     * 解决输入法导致的内存泄露
     */
    private void fixInputMethodManagerLeak(Context destContext) {
        // Only API 19 to 22 inclusive proceed; for example, SDK 21 passes both checks, while SDK
        // 18 or 23 returns at once.
        if (Build.VERSION.SDK_INT < 19 || Build.VERSION.SDK_INT > 22) {
            return;
        }

        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        try {
            // 通知输入法当前窗口已关闭，释放其持有的引用
            Method method = imm.getClass().getDeclaredMethod("windowDismissed", IBinder.class);
            // setAccessible lets the declared method be invoked whatever its visibility; access is
            // closed again after the call.
            method.setAccessible(true);
            // Passes this window's decor view token, identifying the window the manager is told is
            // gone.
            method.invoke(imm, getWindow().getDecorView().getWindowToken());
            method.setAccessible(false);

        } catch (NoSuchMethodException e) {
            // Reflection failures, such as the method being absent on a device, are printed and
            // ignored so destruction continues.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Marked before super.finish so isValid is false from the moment finishing begins.
        isFinish=true;
        super.finish();
    }

    @Override
    public boolean isValid() {
        return isFinish == false;
    }

    /**
     * Returns true right away when MSUtils.isPermissions accepts the array. Otherwise it requests
     * with code and returns false, and the result arrives through onRequestPermissionsResult. The
     * callback is stored either way.
     */
    public boolean isPermissions(String[] permissions, int code, IMSPermissions iMSPermissions) {
        this.mIMSPermissions=iMSPermissions;
        if(!MSUtils.isPermissions(permissions)){
            ActivityCompat.requestPermissions(this, permissions,code);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first so FragmentActivity can do its own dispatch before the stored callback
        // is notified.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时结果为空，按未授权处理
        boolean isPermission=grantResults.length>0;
        // One non-granted entry fails the request; for example, {GRANTED, GRANTED, DENIED} leads
        // to callBackFail(requestCode).
        for(int i=0;i<grantResults.length;i++){
            if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                isPermission=false;
            }
        }
        if(isPermission){
            if(mIMSPermissions!=null){
                mIMSPermissions.callBackSuccess(requestCode);
            }
        }else {
            if(mIMSPermissions!=null){
                mIMSPermissions.callBackFail(requestCode);
            }
        }
    }

    /**
     * Sends an explicit intent for the given class through startActivity(Intent).
     */
    public void startActivity(Class clazz){
        Intent intent= new Intent();
        intent.setClass(this,clazz);
        startActivity(intent);
    }

    @Override
    public int getExecPriority() {
        return 0;
    }


    @Override
    public BaseController initController() {
        return null;
    }



    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return true;
    }

}
