/*
 * Abstract activity base that runs a fixed chain of subclass hooks in onCreate, keeps one shared
 * loading dialog, passes runtime permission results to a single stored callback, and tracks
 * whether it is still usable. onCreate locks the orientation, then calls initState, sets the
 * layout, passes intent extras to initParams, creates the controller, and calls initView,
 * initData, onLazyLoad and initListener in that order. The controller is released in onDestroy.
 * isValid turns false once finish or onDestroy has run, so controllers can check it before
 * touching the view.
 */
package com.veltatix.baselibrary.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.veltatix.baselibrary.R;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Interface.IPenddingCheckRunnable;
import com.veltatix.baselibrary.core.Utils.MSUtils;

/**
 * 基本的Activity类
 */
public  abstract class BaseAcivity<T extends BaseController> extends Activity implements IView, IPenddingCheckRunnable {
    /**
     * Dialog ids for showLoaddingDialog; both return the same cached progressDialog, and
     * White_LOAD_DIALOG also sets the white round animation.
     */
    public static final int White_LOAD_DIALOG = 1;
    public static final int Black_LOAD_DIALOG = 2;
    protected T controller;
    /**
     * Created lazily by the first onCreateDialog call and reused for both dialog ids after that.
     */
    private CommonProgressDialog progressDialog;
    /**
     * Callback from the most recent isPermissions call; a later call replaces it, so only the last
     * caller hears a pending result.
     */
    private IMSPermissions mIMSPermissions;
    /**
     * Set by finish and onDestroy; isValid returns its inverse.
     */
    private boolean isFinish = false;
    /**
     * If this is true when onCreate runs, onCreate skips the whole layout and hook chain and does
     * only the orientation lock and super.onCreate.
     */
    private boolean cancelLoading=false;

    public boolean isCancelLoading() {
        return cancelLoading;
    }

    public void setCancelLoading(boolean cancelLoading) {
        this.cancelLoading = cancelLoading;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Locks the activity to portrait while letting the sensor choose normal or upside-down
        // portrait; requested before super.onCreate and before any layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);

        if(!cancelLoading){
            // initState runs before setContentView so subclasses can change window flags before
            // content is attached.
            initState();
            setContentView(initLayoutResouceId());
            // initParams is called only when extras exist, so it never receives null here.
            if(getIntent()!=null&&getIntent().getExtras() != null){
                initParams(getIntent().getExtras());
            }
            // Stored so onDestroy can release the controller's view reference; initController
            // returns null by default.
            controller=initController();
            initView();
            initData();
            onLazyLoad();
            initListener();
        }
    }

    @Override
    public void finish() {
        // Marked before super.finish so isValid is already false while finishing is in progress.
        isFinish=true;
        super.finish();
    }


    /**
     * Activity的状态具体需要实现的地方
     */

    protected void initState() {
    }

    /**
     *  需要先设置 Layout
     * @return
     */
    public abstract int initLayoutResouceId();

    /**
     * 初始化View
     */
    public void initView() {
    }

    /**
     * 初始化数据
     */
    public void initData() {
    }

    /**
     * 初始化事件
     */
    public void initListener() {
    }

    /**
     * 初始化参数
     */
    public void initParams(Bundle bundle) {
    }

    public void onLazyLoad() {
    }


    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        // The dialog is built only once, and the bundle message is applied only at that first
        // creation; a message passed on a later call does not reach this branch.
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(this);
            String msg = bundle != null ? bundle.getString("DIALOG_MESSAGE") : null;
            if (!TextUtils.isEmpty(msg)) {
                progressDialog.setMessage(msg);
            }
        }

        // Black returns the dialog unchanged, White sets the white animation first, and any other
        // id falls through to the framework default.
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

    //显示指定类型的加载对话框
    public void showLoaddingDialog(int id, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_MESSAGE", msg);
        showDialog(id, bundle);
    }


    public void showLoaddingDialog(int id) {
        // Returns early if the shared dialog is already on screen, whichever id showed it;
        // otherwise it shows with an empty message, which onCreateDialog skips because
        // TextUtils.isEmpty is true.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
       showLoaddingDialog(id,"");
    }

    public void dissmissLoaddingDialog(int id) {
        // Dismisses only when the shared dialog is showing; pass the id that showed it, because
        // dismissDialog looks the dialog up by id.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissDialog(id);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public void startActivity(Class clazz){
        Intent intent= new Intent();
        // Builds an explicit intent for the given class and sends it through
        // startActivity(Intent), so overrides of that method still apply.
        intent.setClass(this,clazz);
        startActivity(intent);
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
        // Exceptions from releasing the controller or from super.onDestroy are printed and
        // swallowed rather than propagated.
        try {
            isFinish = true;
            if(controller!=null){
               controller.releaseView();
            }
            super.onDestroy();
        }catch (Exception e){
           e.printStackTrace();
        }
    }

    @Override
    public T initController() {
        // No controller by default; a subclass that returns one gets it released in onDestroy.
        return null;
    }

    @Override
    public boolean isValid() {
        return isFinish == false;
    }


    /**
     * Returns true at once when MSUtils.isPermissions accepts the array. Otherwise it starts a
     * request with code and returns false, and the outcome arrives later through
     * onRequestPermissionsResult. The callback is stored in both cases.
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
      // 请求被中断时结果为空，按未授权处理
      boolean isPermission=grantResults.length>0;
      // Any single non-granted entry fails the whole request; for example, results {GRANTED,
      // DENIED} end with isPermission false and a call to callBackFail(requestCode).
      for(int i=0;i<grantResults.length;i++){
          if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
              isPermission=false;
          }
      }
      if(isPermission){
          // Nothing is called if no callback was registered; requestCode is passed through so one
          // callback can tell requests apart.
          if(mIMSPermissions!=null){
              mIMSPermissions.callBackSuccess(requestCode);
          }
      }else {
          if(mIMSPermissions!=null){
              mIMSPermissions.callBackFail(requestCode);
          }
      }
    }

    public CommonProgressDialog getProgressDialog(){
        return progressDialog;
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return true;
    }

    @Override
    public int getExecPriority() {
        return 0;
    }

    /**
     * 隐藏键盘
     *
     * @param view
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Acts only when the input method manager reports itself active, and uses the given view's
        // application window token, so any attached view in this window can be passed.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }
}
