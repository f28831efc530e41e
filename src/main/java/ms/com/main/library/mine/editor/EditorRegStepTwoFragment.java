/*
 * Drives the second step of an editor registration form: real name, ID number, two ID-card photos,
 * phone number with SMS code, and an intro text. initParams reads the status and error type from
 * the arguments. initData restores a local draft from EditorDbHelper and, for error type 2, asks
 * the controller for the server copy, which comes back through getEdtorInfoSuccess. Photos are
 * picked through ExtraMediaActivity, returned in onActivityResult, then scaled and uploaded; only
 * the returned URLs count as present. The previous and next buttons copy the fields into resp,
 * store it locally and pass it to IEditorRegClickCallBack, while a Handler runs a sixty-second
 * countdown after each code request.
 */
package ms.com.main.library.mine.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.MSApp;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.user.phonebind.model.GetPhoneModel;
import com.veltatix.user.phonebind.model.GetPhoneResp;
import com.veltatix.user.userinfo.ModifyUserInfoModel;
import com.veltatix.user.userinfo.UserIntroduceActivity;
import com.veltatix.user.userinfo.progress.ProgressListener;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.PhoneValidUtil;
import com.veltatix.util.SettingParamsUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import library.mv.com.mssdklibrary.ExtraMediaActivity;

import ms.com.main.library.R;
import ms.com.main.library.mine.editor.db.EditorDbHelper;
import ms.com.main.library.mine.editor.dto.GetEditorInfoResp;
import ms.com.main.library.mine.editor.interfaces.IEditorRegClickCallBack;
import ms.com.main.library.mine.editor.interfaces.IGetEditorInfoBack;
import ms.com.main.library.mine.editor.interfaces.IGetVerficodeBack;

/**
 * Acts as its own click listener and as both controller callbacks; initController registers it for
 * verification-code and editor-info results.
 */
public class EditorRegStepTwoFragment extends BaseFragment implements View.OnClickListener,IGetVerficodeBack, IGetEditorInfoBack {

    //入驻状态
    private int editor_status;
    /**
     * Read from the arguments with default 1; types 1 and 2 both clear isEnable, and type 2 also
     * fetches the server record and hides the previous button.
     */
    private int editor_err_type;
    /**
     * Shown in error_editor_sf whenever isEnable is false; an empty value is replaced by a default
     * message before display.
     */
    private String editor_err_reason;
    /**
     * Reset at the start of each next-click and set by any failed check, so every failing field
     * shows its label before the method returns.
     */
    private boolean isError;
    /**
     * True unless the error type is 1 or 2; when false the intro is disabled, the next button
     * shows the submit label, and its negation is passed to both step callbacks.
     */
    private boolean isEnable=true;
    /**
     * May stay null; the previous and next buttons then still save the draft locally but notify no
     * one.
     */
    public void setmIEditorRegClickCallBack(IEditorRegClickCallBack mIEditorRegClickCallBack) {
        this.mIEditorRegClickCallBack = mIEditorRegClickCallBack;
    }

    private IEditorRegClickCallBack mIEditorRegClickCallBack;
    private ImageView iv_image_del_idcard1,iv_image_del_idcard2;//删除图片按钮
    /**
     * The 1/2 views are placeholders that come back after a delete; the 11/22 views show the
     * loaded or uploaded picture.
     */
    private ImageView iv_sign_idcard1,iv_sign_idcard2,iv_sign_idcard11,iv_sign_idcard22;
    /**
     * Filled by the upload ProgressListener with a 0 to 100 value.
     */
    private ProgressBar pb_sign_idcard1,pb_sign_idcard2;
    /**
     * Act as retry buttons: the failed-upload path shows them and a click re-uploads the locally
     * picked path.
     */
    private TextView upload_sign_idcard1,upload_sign_idcard2;
    private TextView get_verficode;
    /**
     * Hidden again by the text watchers when the matching field is edited; error_editor_sf is the
     * combined message for name and ID.
     */
    private TextView error_editor_sf,error_editor_phonenum,error_editor_idcard,error_editor_idcard1,error_editor_name,error_editor_code;
    private EditText et_editor_name,et_editor_idcard,et_editor_phonenum,tv_editor_code;
    private RelativeLayout rl_sign_idcard1,rl_sign_idcard2;

    private TextView tv_editor_intro;

    /**
     * Created in initController; it runs the code request, the editor-info fetch and the image
     * uploads.
     */
    private EditorController mController;
    /**
     * Working draft shared with EditorDbHelper; replaced by the server copy on success and re-read
     * from the database when the screen is shown again.
     */
    private GetEditorInfoResp resp;

    private TextView tv_previous_step,tv_next_step;

    private GetPhoneModel getPhoneModel;
    /** The reply callback of the phone request: its model holds it weakly, so this screen keeps it. */
    private IUICallBack<GetPhoneResp> phoneCallBack;
    /**
     * Remote URLs from an upload or from restored data; the next button requires both to be
     * non-empty, so a picked but not yet uploaded photo does not pass.
     */
    private String netImageUrl1;
    private String netImageUrl2;
    /**
     * Local paths returned by the picker, kept so the retry buttons can upload the same file
     * again; a delete empties them.
     */
    private String imageUrl1;
    private String imageUrl2;

    /**
     * Set just before the picker is launched so onActivityResult knows which photo slot the
     * returned image belongs to.
     */
    private View clickView;//标识本次点击的是哪个证件照区域

    /**
     * Binds every view from mRootView; initListener and initData dereference these fields, so this
     * must run before them.
     */
    @Override
    public void initView() {
        super.initView();
        error_editor_sf=(TextView) mRootView.findViewById(R.id.error_editor_sf);
        et_editor_name=(EditText) mRootView.findViewById(R.id.et_editor_name);
        error_editor_name=(TextView) mRootView.findViewById(R.id.error_editor_name);
        et_editor_idcard=(EditText)mRootView. findViewById(R.id.et_editor_idcard);
        error_editor_idcard = (TextView)mRootView.  findViewById(R.id.error_editor_idcard);
        rl_sign_idcard1=(RelativeLayout) mRootView.findViewById(R.id.rl_sign_idcard1);
        iv_sign_idcard1= (ImageView) mRootView.findViewById(R.id.iv_sign_idcard1);
        iv_sign_idcard11= (ImageView)mRootView.  findViewById(R.id.iv_sign_idcard11);
        pb_sign_idcard1=(ProgressBar) mRootView.findViewById(R.id.pb_sign_idcard1);
        upload_sign_idcard1=(TextView) mRootView.findViewById(R.id.upload_sign_idcard1);
        error_editor_idcard1=(TextView) mRootView.findViewById(R.id.error_editor_idcard1);
        iv_image_del_idcard1=(ImageView) mRootView.findViewById(R.id.iv_image_del_idcard1);
        rl_sign_idcard2=(RelativeLayout) mRootView.findViewById(R.id.rl_sign_idcard2);
        iv_sign_idcard2= (ImageView) mRootView.findViewById(R.id.iv_sign_idcard2);
        iv_sign_idcard22=(ImageView) mRootView.findViewById(R.id.iv_sign_idcard22);
        pb_sign_idcard2=(ProgressBar) mRootView.findViewById(R.id.pb_sign_idcard2);
        upload_sign_idcard2=(TextView) mRootView.findViewById(R.id.upload_sign_idcard2);
        iv_image_del_idcard2=(ImageView) mRootView.findViewById(R.id.iv_image_del_idcard2);
        tv_editor_intro=(TextView) mRootView.findViewById(R.id.tv_editor_intro);
        et_editor_phonenum=(EditText) mRootView.findViewById(R.id.et_editor_phonenum);
        error_editor_phonenum=(TextView) mRootView.findViewById(R.id.error_editor_phonenum);
        tv_editor_code=(EditText) mRootView.findViewById(R.id.tv_editor_code);
        error_editor_code=(TextView) mRootView.findViewById(R.id.error_editor_code);
        get_verficode=(TextView) mRootView.findViewById(R.id.get_verficode);
        tv_previous_step=(TextView) mRootView.findViewById(R.id.tv_previous_step);
        tv_next_step=(TextView) mRootView.findViewById(R.id.tv_next_step);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_editor_reg_step_two;
    }

    /**
     * Expects a non-null argument bundle; missing keys fall back to status 0, error type 1 and an
     * empty reason.
     */
    @Override
    public void initParams(Bundle argument) {
        super.initParams(argument);
        editor_status=argument.getInt(EditorRegisterActivity.EDITOR_STATUS,0);
        editor_err_type=argument.getInt(EditorRegisterActivity.EDITOR_ERR_TYPE,1);
        editor_err_reason=argument.getString(EditorRegisterActivity.EDITOR_ERR_REASON,"");
        // Error types 1 and 2 both lock the form into resubmission mode; any other type leaves it
        // editable.
        if(editor_err_type==1||editor_err_type==2){
            isEnable=false;
        }
    }

    /**
     * Wires every clickable view to onClick, then adds watchers that clear stale error labels as
     * the user types.
     */
    @Override
    public void initListener() {
        super.initListener();
        tv_editor_intro.setOnClickListener(this);
        tv_previous_step.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        rl_sign_idcard1.setOnClickListener(this);
        rl_sign_idcard2.setOnClickListener(this);
        iv_image_del_idcard1.setOnClickListener(this);
        iv_image_del_idcard2.setOnClickListener(this);
        upload_sign_idcard1.setOnClickListener(this);
        upload_sign_idcard2.setOnClickListener(this);
        get_verficode.setOnClickListener(this);

        et_editor_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the ID number also hides the combined identity message, since it may
                // refer to this field.
                error_editor_idcard.setVisibility(View.GONE);
                error_editor_sf.setVisibility(View.GONE);
            }
        });

        et_editor_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                error_editor_name.setVisibility(View.GONE);
                error_editor_sf.setVisibility(View.GONE);

            }
        });

        et_editor_phonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                error_editor_phonenum.setVisibility(View.GONE);
            }
        });

        tv_editor_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                error_editor_code.setVisibility(View.GONE);

            }
        });

        //验证码输入框
        tv_editor_code.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still take focus and place the cursor.
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    tv_editor_code.setCursorVisible(true);
                }
                return false;
            }
        });
        //手机号输入框
        et_editor_phonenum.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    et_editor_phonenum.setCursorVisible(true);
                }
                return false;
            }
        });

        //姓名输入框
        et_editor_name.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    et_editor_name.setCursorVisible(true);
                }
                return false;
            }
        });

        //身份证号输入框
        et_editor_idcard.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    et_editor_idcard.setCursorVisible(true);
                }
                return false;
            }
        });

    }

    /**
     * Both callbacks are registered before the controller is returned, so later results of
     * getEditorInfo and getVerficode reach this screen.
     */
    @Override
    public BaseController initController() {
        mController=new EditorController(this);
        mController.setmIGetVerficodeBack(this);
        mController.setmIGetEditorInfoBack(this);
        return mController;
    }

    /**
     * Applies the locked state, may start the server fetch, restores the local draft, then
     * requests the bound phone number.
     */
    @Override
    public void initData() {
        super.initData();
        // In locked mode the intro is disabled and greyed, and the rejection reason, or a default
        // message when it is empty, is shown at once.
        if(!isEnable){
            tv_editor_intro.setEnabled(false);
            tv_editor_intro.setTextColor(getResources().getColor(R.color.c_8c8c8c));
            if(TextUtils.isEmpty(editor_err_reason)){
                editor_err_reason="您的身份信息有误";
            }
            error_editor_sf.setText(editor_err_reason);
            error_editor_sf.setVisibility(View.VISIBLE);
            tv_next_step.setText("提交");

        }
        // For type 2 the previous button is hidden, so the only way out of this step is to submit.
        if(editor_err_type==2){
            mController.getEditorInfo();
            tv_previous_step.setVisibility(View.GONE);
            tv_next_step.setText("提交");
        }


        // The local draft fills the form first; a server record arriving through
        // getEdtorInfoSuccess later overwrites both the fields and the draft.
        resp=EditorDbHelper.getInstance().selectData();
        if (resp != null) {
            // The stored URLs count as already uploaded, so a restored draft can pass the photo
            // check without a new upload.
            netImageUrl1=resp.getId_card_positive();
            netImageUrl2=resp.getId_card_hand();
            setEditorData(resp);
            //提示信息
            if(!isEnable){
                if(TextUtils.isEmpty(editor_err_reason)){
                    editor_err_reason="您的身份信息有误";
                }
                error_editor_sf.setText(editor_err_reason);
                error_editor_sf.setVisibility(View.VISIBLE);
            }
        }
        // The reply fills the phone field and can overwrite a number restored from the draft.
        getPhoneModel = new GetPhoneModel();
        getPhoneModel.getPhone();
        getPhoneModel.setCallBackRef(phoneCallBack = new IUICallBack<GetPhoneResp>() {
            @Override
            public void onSuccessUIThread(GetPhoneResp datas, int action) {
                // Records the bind state in PhoneBindUtils; a non-empty bound number is used as
                // is, otherwise the login phone is used unless isShowBind is true.
                PhoneBindUtils.getInstance().setBindPhoneSuccess(true);
                PhoneBindUtils.getInstance().setBindPhone(datas.cellphoneNumber);
                if (!TextUtils.isEmpty(datas.cellphoneNumber)) {
                    et_editor_phonenum.setText(datas.cellphoneNumber);
                } else {
                    if (!SettingParamsUtils.getInstance().isShowBind()) {
                        et_editor_phonenum.setText(SettingParamsUtils.getInstance().getLoginPhone());
                    }
                }
            }

            @Override
            public void onFailUIThread(String msg, int action, int errorType) {
                // On failure the bind flag is cleared and the login phone is offered under the
                // same isShowBind condition as on success.
                PhoneBindUtils.getInstance().setBindPhoneSuccess(false);
                if (!SettingParamsUtils.getInstance().isShowBind()) {
                    et_editor_phonenum.setText(SettingParamsUtils.getInstance().getLoginPhone());
                }
            }
        });
    }

    /**
     * Copies only the non-empty values of mResp into the views and moves the cursor to the end of
     * each filled text. An empty value leaves the view as it is.
     */
    private void setEditorData(GetEditorInfoResp mResp) {

        String real_name=mResp.getReal_name();
        if(!TextUtils.isEmpty(real_name)){
            et_editor_name.setText(real_name);
            et_editor_name.setSelection(real_name.length());
        }

        String id_number=mResp.getId_number();
        if(!TextUtils.isEmpty(id_number)){
            et_editor_idcard.setText(id_number);
            et_editor_idcard.setSelection(id_number.length());
        }

        //正面
        String id_card_positive=mResp.getId_card_positive();
        // A stored photo shows the picture and the delete button; because onClick ignores a slot
        // whose delete button is visible, this also blocks picking a new one until it is deleted.
        if(!TextUtils.isEmpty(id_card_positive)){
            iv_sign_idcard11.setVisibility(View.VISIBLE);
            MSImageLoader.displayRoundImageCenter(id_card_positive,iv_sign_idcard11, DensityUtils.dp2px(getActivity(),4f), R.mipmap.icut_sign_idcard1,R.mipmap.icut_sign_idcard1);
            iv_image_del_idcard1.setVisibility(View.VISIBLE);
            iv_sign_idcard1.setVisibility(View.GONE);
        }else{
            // INVISIBLE rather than GONE keeps the layout in place and marks the slot as empty and
            // clickable.
            iv_image_del_idcard1.setVisibility(View.INVISIBLE);
        }

        String id_card_hand=mResp.getId_card_hand();
        if(!TextUtils.isEmpty(id_card_hand)){
            iv_sign_idcard22.setVisibility(View.VISIBLE);
            MSImageLoader.displayRoundImageCenter(id_card_hand,iv_sign_idcard22, DensityUtils.dp2px(getActivity(),4f), R.mipmap.icut_sign_idcard2,R.mipmap.icut_sign_idcard2);

            iv_image_del_idcard2.setVisibility(View.VISIBLE);
            iv_sign_idcard2.setVisibility(View.GONE);
        }else{
            iv_image_del_idcard2.setVisibility(View.INVISIBLE);
        }

        String desc=mResp.getDesc();
        if(!TextUtils.isEmpty(desc)){
            tv_editor_intro.setText(desc);
        }

        String phone=mResp.getPhone();
        if(!TextUtils.isEmpty(phone)){
            et_editor_phonenum.setText(phone);
            et_editor_phonenum.setSelection(phone.length());
        }


    }

    /**
     * Dispatches by identity comparison against the bound views; a view not listed here is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        // Going back saves without any validation, so a half-filled form is kept in the draft.
        if(v==tv_previous_step){
            setData();
            if (resp != null) {
                EditorDbHelper.getInstance().updateEditor(resp);
            }
            if(mIEditorRegClickCallBack!=null){
                mIEditorRegClickCallBack.stepTwoPerClick(resp,!isEnable);
            }
        }else if(v==tv_next_step){
            // Each required field is checked on its own without an early return, so a single tap
            // can show all the error labels.
            isError=false;
            if (!PhoneValidUtil.islength(et_editor_phonenum.getText().toString().trim(),11)) {
                error_editor_phonenum.setVisibility(View.VISIBLE);
                isError=true;
            }

            if(TextUtils.isEmpty(et_editor_name.getText().toString().trim())){
                error_editor_name.setVisibility(View.VISIBLE);
                isError=true;
            }

            // Checks the uploaded URLs, not the picked paths, so a pending or failed upload shows
            // the photo error.
            if(TextUtils.isEmpty(netImageUrl1)||TextUtils.isEmpty(netImageUrl2)){
                error_editor_idcard1.setVisibility(View.VISIBLE);
                isError=true;
            }

            if(TextUtils.isEmpty(et_editor_idcard.getText().toString().trim())){
                error_editor_idcard.setVisibility(View.VISIBLE);
                isError=true;
            }

            if(TextUtils.isEmpty(tv_editor_code.getText().toString().trim())){
                error_editor_code.setVisibility(View.VISIBLE);
                isError=true;
            }

            if(isError){
                return ;
            }
            // Runs only after every check passes; the draft is written before the callback, so the
            // next step reads up-to-date data.
            setData();
            if (resp != null) {
                EditorDbHelper.getInstance().updateEditor(resp);
            }
            if(mIEditorRegClickCallBack!=null){
                // The SMS code goes to the callback as its own argument and is not stored in resp.
                mIEditorRegClickCallBack.stepTwoNextClick(resp,!isEnable,tv_editor_code.getText().toString().trim());
            }

        }else if(v==rl_sign_idcard1){
            //删除按钮可见说明已有图片，点击无效
            if(iv_image_del_idcard1.getVisibility()==View.VISIBLE){
              return ;
            }
            // Clears the photo error before picking; both slots share this one label.
            error_editor_idcard1.setVisibility(View.GONE);
            clickView=v;
            ExtraMediaActivity.startResultExtraMediaActivity(getActivity(), ExtraMediaActivity.CENTER_TYPE_IDCARD);
        }else if(v==rl_sign_idcard2){
            //删除按钮可见说明已有图片，点击无效
            if(iv_image_del_idcard2.getVisibility()==View.VISIBLE){
                return ;
            }
            error_editor_idcard1.setVisibility(View.GONE);
            clickView=v;
            ExtraMediaActivity.startResultExtraMediaActivity(getActivity(), ExtraMediaActivity.CENTER_TYPE_IDCARD);
        }else if(v==upload_sign_idcard1){
            // Retry does nothing when no local path is held, for example after a delete.
            if (TextUtils.isEmpty(imageUrl1)) {
                return;
            }
            upLoadIDCard1(imageUrl1);

        }else if(v==upload_sign_idcard2){
            if (TextUtils.isEmpty(imageUrl2)) {
                return;
            }
            upLoadIDCard2(imageUrl2);
        }else if(v==get_verficode){
            // The code request goes out only for a number that passes isPhone; otherwise the phone
            // error is shown and no countdown starts.
            String mobile=et_editor_phonenum.getText().toString().trim();
            if (TextUtils.isEmpty(mobile) || !PhoneValidUtil.isPhone(mobile)) {
                error_editor_phonenum.setVisibility(View.VISIBLE);
                return;
            }
            mController.getVerficode(mobile);
            // The countdown starts right after the request is sent, without waiting for the
            // result.
            curTime=60;
            handler.sendEmptyMessage(0);

        }else if(v==iv_image_del_idcard1){
            // Deleting clears both the local path and the URL, so validation fails until a new
            // photo is uploaded, and the now INVISIBLE delete button makes the slot clickable
            // again.
            imageUrl1="";
            netImageUrl1="";
            iv_sign_idcard1.setVisibility(View.VISIBLE);
            iv_sign_idcard11.setVisibility(View.GONE);
            upload_sign_idcard1.setVisibility(View.GONE);
            // Loading an empty URL into the placeholder view shows the default card image given as
            // the fallback.
            MSImageLoader.displayRoundImageCenter("",iv_sign_idcard1, DensityUtils.dp2px(getContext(),4f), R.mipmap.icut_sign_idcard1,R.mipmap.icut_sign_idcard1);
            iv_image_del_idcard1.setVisibility(View.INVISIBLE);

        }else if(v==iv_image_del_idcard2) {
            imageUrl2="";
            netImageUrl2="";
            iv_sign_idcard2.setVisibility(View.VISIBLE);
            iv_sign_idcard22.setVisibility(View.GONE);
            upload_sign_idcard2.setVisibility(View.GONE);
            MSImageLoader.displayRoundImageCenter("",iv_sign_idcard2, DensityUtils.dp2px(getContext(),4f), R.mipmap.icut_sign_idcard2,R.mipmap.icut_sign_idcard2);
            iv_image_del_idcard2.setVisibility(View.INVISIBLE);
        }else if(v==tv_editor_intro){
            // Opens the intro editor with the current text; the edited result returns through
            // onActivityResult under UserIntroduceActivity.REQUEST.
            UserIntroduceActivity.startActivity(getActivity(),tv_editor_intro.getText().toString().trim());
        }
    }

    /**
     * Saves only when a draft already exists; unlike the step buttons it never creates a new one.
     */
    public void saveData() {
        if (resp != null) {
            setData();
            EditorDbHelper.getInstance().updateEditor(resp);
        }
    }

    /**
     * When the fragment becomes visible again, the draft is re-read from the database; the visible
     * fields are not refilled from it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            resp=EditorDbHelper.getInstance().selectData();
        }
    }

    /**
     * Creates the draft if needed and copies in the trimmed text fields and both photo URLs; an
     * empty intro is replaced by a fixed default text.
     */
    private void setData() {
        if (resp == null) {
            resp = new GetEditorInfoResp();
        }
        resp.setPhone(et_editor_phonenum.getText().toString().trim());
        resp.setReal_name( et_editor_name.getText().toString().trim());
        resp.setId_card_positive(netImageUrl1);
        resp.setId_card_hand(netImageUrl2);
        resp.setId_card_back(netImageUrl2);
        resp.setId_number(et_editor_idcard.getText().toString().trim());
        String desc=tv_editor_intro.getText().toString();
        if(TextUtils.isEmpty(desc)){
            desc="剪辑我们是认真的";
        }
        resp.setDesc(desc);
    }


    /**
     * Ignores any result other than RESULT_OK and expects the returned intent to carry extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode== ExtraMediaActivity.REQUESTCODE){
                // The picker returns a local file path under the ImageUrl key; an empty path is
                // ignored.
                String imageUrl = data.getExtras().getString("ImageUrl");
                if (TextUtils.isEmpty(imageUrl)) {
                    return;
                }
                if(clickView==rl_sign_idcard1){
                    // A slot that already shows a picture, with its delete button visible, ignores
                    // the result, so a stale result cannot replace it.
                    if(iv_image_del_idcard1==null||iv_image_del_idcard1.getVisibility()==View.VISIBLE){
                        return ;
                    }
                    imageUrl1=imageUrl;
                    iv_sign_idcard1.setVisibility(View.GONE);
                    upLoadIDCard1(imageUrl1);
                }else if(clickView==rl_sign_idcard2){
                    if(iv_image_del_idcard2.getVisibility()==View.VISIBLE){
                        return ;
                    }
                    imageUrl2=imageUrl;
                    iv_sign_idcard2.setVisibility(View.GONE);
                    upLoadIDCard2(imageUrl2);
                }

            }else if(requestCode==UserIntroduceActivity.REQUEST){
                String introduce=data.getStringExtra("introduce_des_save");
                if(!TextUtils.isEmpty(introduce)){
                    tv_editor_intro.setText(introduce);
                }
            }
        }

    }


    /**
     * Passes 1000f by 1000f bounds to ImageUtils.getimageNew, saves the bitmap to a file and
     * uploads that saved file with type value 1 (the other slot uses 3). The URL is stored as soon
     * as success is reported, before the UI update runs.
     */
    private void upLoadIDCard1(String imageUrl1) {
        Bitmap bitmap=ImageUtils.getimageNew(imageUrl1,1000f,1000f);
        String savePath=ImageUtils.saveBitmapFile(bitmap);
       pb_sign_idcard1.setVisibility(View.VISIBLE);
        upload_sign_idcard1.setVisibility(View.GONE);
        mController.uploadImage(savePath, new ModifyUserInfoModel.UploadPhotoCallback() {
            @Override
            public void success(final String url) {
                netImageUrl1=url;
                // View changes are posted to MSApp.mHandler and skipped if the fragment is no
                // longer attached to an activity.
                MSApp.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity()==null){
                            return ;
                        }
                          pb_sign_idcard1.setVisibility(View.GONE);
                        iv_sign_idcard11.setVisibility(View.VISIBLE);
                        MSImageLoader.displayRoundImageCenter(url,iv_sign_idcard11, DensityUtils.dp2px(getContext(),4f), R.drawable.err_ea_round_bg_f2,R.drawable.err_ea_round_bg_f2);
                          iv_image_del_idcard1.setVisibility(View.VISIBLE);
                        iv_sign_idcard1.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void failed(final String msg) {

                MSApp.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity()==null){
                            return ;
                        }
                        // On failure both the delete button and the retry text are shown, so the
                        // user can either discard the picked photo or upload it again.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pb_sign_idcard1.setVisibility(View.GONE);
                                iv_sign_idcard1.setVisibility(View.GONE);
                                iv_image_del_idcard1.setVisibility(View.VISIBLE);
                                upload_sign_idcard1.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        }, 1, new ProgressListener() {
            @Override
            public void onProgress(long num, long total, boolean isSuccess) {
                // Percent of bytes sent, for example num 512 and total 2048 give 512*100/2048 =
                // 25.
                int progress=(int)(num*100/total);
                pb_sign_idcard1.setProgress(progress);
            }
        });
    }

    /**
     * Decodes the file at full size (sample size 1) and writes it back to the same path as JPEG at
     * quality 70; a file that cannot be decoded is not rewritten.
     */
    private void compressImage(String imageUrl) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl,newOpts);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageUrl);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (bitmap != null){
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        }
    }

    /**
     * Same flow as the first slot with type value 3, but both callbacks switch to the UI thread
     * through the activity, and success also stops early when that activity is destroyed.
     */
    private void upLoadIDCard2(String imageUrl1) {
        Bitmap bitmap=ImageUtils.getimageNew(imageUrl1,1000f,1000f);
        String savePath=ImageUtils.saveBitmapFile(bitmap);
        pb_sign_idcard2.setVisibility(View.VISIBLE);
        upload_sign_idcard2.setVisibility(View.GONE);
        mController.uploadImage(savePath, new ModifyUserInfoModel.UploadPhotoCallback() {
            @Override
            public void success(final String url) {
                // Stored before the activity check, so the URL is kept for validation even if the
                // view update is skipped.
                netImageUrl2=url;
                if(getActivity()==null||getActivity().isDestroyed()){
                    return ;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_sign_idcard2.setVisibility(View.GONE);
                        iv_sign_idcard22.setVisibility(View.VISIBLE);
                        MSImageLoader.displayRoundImageCenter(url, iv_sign_idcard22, DensityUtils.dp2px(getContext(), 4f), R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
                        iv_image_del_idcard2.setVisibility(View.VISIBLE);
                        iv_sign_idcard2.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void failed(String msg) {
                if(getActivity()==null){
                    return ;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_sign_idcard2.setVisibility(View.GONE);
                        iv_sign_idcard2.setVisibility(View.GONE);
                        iv_image_del_idcard2.setVisibility(View.VISIBLE);
                        upload_sign_idcard2.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 3, new ProgressListener() {
            @Override
            public void onProgress(long num, long total, boolean isSuccess) {
                int progress=(int)(num*100/total);
                pb_sign_idcard2.setProgress(progress);
            }
        });

    }

    /**
     * 按钮点击计时器
     */
    private int curTime=60;
    /**
     * Each message with curTime above 0 disables the button, shows the remaining seconds,
     * decrements and schedules the next tick 1000 ms later. From 60 the labels run 60S down to 1S,
     * and the 61st message, about 60 seconds in, finds 0 and re-enables the button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (curTime > 0) {
                get_verficode.setEnabled(false);
                get_verficode.setText(curTime + "S");
                curTime--;
                handler.sendEmptyMessageDelayed(0, 1000);
            } else if (curTime == 0) {
                get_verficode.setEnabled(true);
                get_verficode.setText(R.string.verification_code);
            }
        }
    };

    /**
     * The null check covers calls made before initView has bound the field; only the SMS code is
     * cleared.
     */
    public void clearData(){
        if(tv_editor_code!=null){
            tv_editor_code.setText("");
        }
    }

    /**
     * Nothing to do on success, since the countdown already started when the button was clicked.
     */
    @Override
    public void getVerficodeSuccess() {

    }

    /**
     * Falls back to a default message when the server sends none; the running countdown is left
     * alone, so the button stays disabled until it ends.
     */
    @Override
    public void getVerficodeFail(String msg, int action,int errorType) {
        if (TextUtils.isEmpty(msg)) {
            msg = "获取验证码失败";
        }
        ToastUtils.showShort(msg);
    }

    //获取入驻信息
    @Override
    public void getEdtorInfoSuccess(GetEditorInfoResp mResp) {
        // A null reply is ignored; otherwise the server record replaces the draft, is written to
        // the database and refills the form, and in locked mode the rejection reason is shown
        // again.
        if(mResp!=null){
            resp=mResp;
            netImageUrl1=resp.getId_card_positive();
            netImageUrl2=resp.getId_card_hand();
            //更新数据到本地
            EditorDbHelper.getInstance().updateEditor(resp);

            setEditorData(resp);
            //提示信息
            if(!isEnable){
                if(TextUtils.isEmpty(editor_err_reason)){
                    editor_err_reason="您的身份信息有误";
                }
                error_editor_sf.setText(editor_err_reason);
                error_editor_sf.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * On failure the form keeps whatever the local draft restored.
     */
    @Override
    public void getEdtorInfoFail(String errorMessage, int action,int errorType) {

    }
}
