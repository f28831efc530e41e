/*
 * A profile-editing screen for avatar, nickname, gender and birthday, plus, in editor mode, a
 * self-introduction and up to three interest tags. The static startActivity overloads put extras,
 * which initParams reads back. If the passed bean has no token or user id, initParams falls back
 * to the stored UserInfo singleton. Edits are kept in the *_n fields and the isModify flag. The
 * finish button and the save choice of the back dialog run an optional server name check, then
 * checkChange and modifyUserInfo; the result comes back in modifyUserInfoCallBack. Tag groups
 * arrive in onSuccess and fill three flow layouts, whose taps update the shared selectTags list
 * that the request is built from.
 */
package com.veltatix.user.userinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.home.first.ReceiveEvent;
import com.veltatix.user.FieldTag;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.interest.InterestActivity;
import com.veltatix.user.login.GenderType;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.userinfo.crop.SelectPhotoActivity;
import com.veltatix.user.view.FlowLinearLayout;
import com.veltatix.user.view.dto.TagListResp;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.widget.BaseWithBackActivity;
import com.veltatix.widget.CommonDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改个人信息
 */
@Deprecated
public class UserInfoSettingActivity extends BaseWithBackActivity implements View.OnClickListener, IGetUserTagListCallBack {
    /**
     * Intent extra keys shared by the startActivity overloads and initParams; the gift-package
     * flag uses an inline literal key instead.
     */
    private static final String USERINFO = "USERINFO";
    private static final String FROMTHIRD = "FROMTHIRD";
    private static final String ISREG = "isReg";
    private static final String ISEDITOR = "isEditor";
    private static final String TAGLIST = "tagList";
    private static final String EDTOR_DES = "edtor_des";
    private CommonTopTitle setting_title;

    private RelativeLayout user_photo_rl;
    private ImageView user_photo;
    private EditText user_name;
    private TextView birthday;
    private TextView nickname_tv;
    private TextView finish;
    private RadioGroup sexRadioGroup;
    private RadioButton male;
    private RadioButton female;

    private ModifyUserInfoModel model;

    private LoginInfoBean loginInfoBean;
    private List<FieldTag> tagLists;
    private UserInfoResp userInfo;
    private RelativeLayout rl_edtor_des;
    private FlowLinearLayout flowLinearLayout_1;
    private FlowLinearLayout flowLinearLayout_2;
    private FlowLinearLayout flowLinearLayout_3;
    /**
     * True when the screen is part of the post-login completion flow; this hides the back button,
     * blocks the back key, records page statistics and sends a successful save on to
     * InterestActivity.
     */
    private boolean fromThird = false;
    /**
     * Set by any user edit (name, gender, birthday, tag tap, introduction); it decides whether
     * finish submits and whether back asks to save.
     */
    private boolean isModify = false;
    /**
     * Seed values for DatePickerDialog; month is zero-based as DatePicker expects, since onDateSet
     * stores monthOfYear unchanged.
     */
    private int year = 1989, month = 12, dayOfMonth = 1;
    /**
     * Child lists of the first three tag groups; a tag view's id is its index in the matching
     * list.
     */
    private List<FieldTag> fieldTags, fieldTags1, fieldTags2;
    /**
     * Tags currently chosen across all three groups; setTags fills it with the preselected tags,
     * taps add or remove, and modifyUserInfo sends their ids.
     */
    private ArrayList<FieldTag> selectTags = new ArrayList<>();
    /**
     * Starts true and is set false by a failed save, so postEvent then skips writing userInfo back
     * to the login bean and the singleton.
     */
    private boolean isSuccess = true;
    private TextView xc;
    private TextView qt;
    /**
     * Pending values typed or picked by the user, compared with userInfo and edtor_des in
     * checkChange.
     */
    private String user_name_n;
    private String birthday_n;
    private int gender_n;
    private String edtor_des;
    private String edtor_des_n;
    private LinearLayout ll_edtor_des;
    private TextView tv_edtor_des;
    private boolean isEditor;
    private boolean isReg;
    private TextView tv_jl;
    private LinearLayout field_ll;
    private boolean isFromGiftPackage;

    /**
     * Used when leaving without a server save; it still posts ModifyUserInfoSuccessEvent with the
     * current introduction and selected tags so listeners refresh.
     */
    private void postEvent() {
        if (isSuccess) {
            loginInfoBean.setUserInfo(userInfo);
            UserInfo.getUser().updateUserInfo(userInfo);
        }
        //编辑资料成功，修改和添加标签，更新首页titlebar数据
        ModifyUserInfoSuccessEvent modifyUserInfoSuccessEvent = new ModifyUserInfoSuccessEvent();
        modifyUserInfoSuccessEvent.setDesc(edtor_des);
        modifyUserInfoSuccessEvent.setList(selectTags);
        EventBus.getDefault().post(modifyUserInfoSuccessEvent);
    }

    /**
     * Launch used by the login and completion flows; it never sets isEditor, so the introduction
     * and tag areas stay hidden.
     */
    public static void startActivity(Activity activity, LoginInfoBean loginInfoBean, boolean fromThird, boolean isReg) {
        Intent intent = new Intent();
        intent.setClass(activity, UserInfoSettingActivity.class);
        intent.putExtra(USERINFO, loginInfoBean);
        intent.putExtra(FROMTHIRD, fromThird);
        intent.putExtra(ISREG, isReg);
        activity.startActivity(intent);
    }

    /**
     * Editor-mode launch; tagLists is a JSON array of FieldTag that initParams parses into the
     * preselected tag list.
     */
    public static void startActivity(Activity activity, LoginInfoBean loginInfoBean,
                                     boolean isEditor, String tagLists, String edtor_des) {
        Intent intent = new Intent();
        intent.setClass(activity, UserInfoSettingActivity.class);
        intent.putExtra(USERINFO, loginInfoBean);
        intent.putExtra(ISEDITOR, isEditor);
        intent.putExtra(TAGLIST, tagLists);
        intent.putExtra(EDTOR_DES, edtor_des);
        activity.startActivity(intent);
    }

    /**
     * Same as the first overload, also passing the gift-package flag that is later forwarded to
     * InterestActivity.
     */
    public static void startActivity(Activity activity, LoginInfoBean loginInfoBean, boolean fromThird, boolean isReg, boolean isFromGiftPackage) {
        Intent intent = new Intent();
        intent.setClass(activity, UserInfoSettingActivity.class);
        intent.putExtra(USERINFO, loginInfoBean);
        intent.putExtra(FROMTHIRD, fromThird);
        intent.putExtra(ISREG, isReg);
        intent.putExtra("isFromGiftPackage", isFromGiftPackage);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are recorded only in the completion flow; onPause ends the page under
        // the same condition.
        if (fromThird)
            JGStatistical.onPageStart(this, getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fromThird)
            JGStatistical.onPageEnd(this, getClass().getCanonicalName());
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.user_info_setting;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        if (bundle != null) {
            loginInfoBean = (LoginInfoBean) bundle.getSerializable(USERINFO);
            if (loginInfoBean != null) {
                userInfo = loginInfoBean.getUserInfo();
            }
            // A missing bean, empty token, missing user info or empty user id all fall back to the
            // logged-in user kept by UserInfo.getUser().
            if (loginInfoBean == null || TextUtils.isEmpty(loginInfoBean.getUserToken()) || userInfo == null || TextUtils.isEmpty(userInfo.userId)) {
                loginInfoBean = UserInfo.getUser().getLoginInfoBean();
                userInfo = UserInfo.getUser().getUserInfo();
            }
            fromThird = bundle.getBoolean(FROMTHIRD, false);
            // ReceiveEvent is posted as soon as the completion flow opens this screen, before any
            // view is built.
            if (fromThird)
                EventBus.getDefault().post(new ReceiveEvent());
            //是不是注册前往的
            isReg = bundle.getBoolean(ISREG, false);
            isFromGiftPackage = bundle.getBoolean("isFromGiftPackage", false);
            isEditor = bundle.getBoolean(ISEDITOR, false);
            String string_tagLists = bundle.getString(UserInfoSettingActivity.TAGLIST, "");
            // An empty extra leaves tagLists null, so no tags are preselected.
            if (!TextUtils.isEmpty(string_tagLists))
                tagLists = MSJsonUtils.getArrayData(string_tagLists, FieldTag.class);
            edtor_des = bundle.getString(UserInfoSettingActivity.EDTOR_DES, "");
        }
    }

    @Override
    public void initView() {
        super.initView();
        setting_title = (CommonTopTitle) findViewById(R.id.setting_title);
        user_photo_rl = (RelativeLayout) findViewById(R.id.user_photo_rl);
        user_photo = (ImageView) findViewById(R.id.user_photo);
        user_name = (EditText) findViewById(R.id.user_name);
        birthday = (TextView) findViewById(R.id.birthday);
        nickname_tv = (TextView) findViewById(R.id.nickname_tv);
        finish = (TextView) findViewById(R.id.finish);
        // In the completion flow the back view is hidden instead; otherwise the finish button gets
        // its "finish" label.
        if (fromThird)
            getBackView().setVisibility(View.GONE);
        else
            finish.setText(R.string.finish);
        String nickname = "昵称";
        // Enterprise users see a company-name label on the same name field.
        if (SettingParamsUtils.getInstance().isEPUser()) {
            nickname = "公司名称";
        }
        nickname_tv.setText(nickname);
        sexRadioGroup = (RadioGroup) findViewById(R.id.rgSex);
        male = (RadioButton) findViewById(R.id.male);
        female = (RadioButton) findViewById(R.id.female);
        rl_edtor_des = (RelativeLayout) findViewById(R.id.rl_edtor_des);
        flowLinearLayout_1 = ((FlowLinearLayout) findViewById(R.id.field_fll_1));
        flowLinearLayout_2 = ((FlowLinearLayout) findViewById(R.id.field_fll_2));
        flowLinearLayout_3 = ((FlowLinearLayout) findViewById(R.id.field_fll_3));
        field_ll = (LinearLayout) findViewById(R.id.field_ll);

        ll_edtor_des = (LinearLayout) findViewById(R.id.ll_edtor_des);
        tv_edtor_des = (TextView) findViewById(R.id.tv_edtor_des);

        qt = (TextView) findViewById(R.id.qt);
        xc = (TextView) findViewById(R.id.xc);
        tv_jl = (TextView) findViewById(R.id.tv_jl);

    }

    @Override
    public void initData() {
        super.initData();
        model = new ModifyUserInfoModel();
        // The save callback is attached before any request can be made from onClick.
        model.setCallBackRef(modifyUserInfoCallBack);
        String title = "修改个人信息";
        if (fromThird)
            title = "完善个人信息";
        setting_title.setTitle(title);
        user_photo.setOnClickListener(this);
        // Fills the form from the stored profile and records its name, birthday and gender as the
        // starting pending values.
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.profilePhotoUrl))
                MSImageLoader.displayCircleImage(userInfo.profilePhotoUrl, user_photo);
            else
                user_photo.setImageResource(R.drawable.mine_logout);
            if (!TextUtils.isEmpty(userInfo.userName)) {
                user_name.setText(userInfo.userName);
                user_name.setSelection(userInfo.userName.length());
            }
            if (userInfo.gender == GenderType.MALE)
                sexRadioGroup.check(male.getId());
            else if (userInfo.gender == GenderType.FEMALE)
                sexRadioGroup.check(female.getId());
            else
                sexRadioGroup.check(0);
            if (!TextUtils.isEmpty(userInfo.birthday)) {
                birthday.setText(userInfo.birthday);
                setBirthday(userInfo.birthday);
            } else
                birthday.setText("1990-01-01");

            user_name_n = userInfo.userName;
            birthday_n = userInfo.birthday;
            gender_n = userInfo.gender;
        } else {
            // An empty profile object keeps later reads and writes such as userInfo.gender from
            // dereferencing null.
            userInfo = new UserInfoResp();
            sexRadioGroup.check(male.getId());
            birthday.setText("1990-01-01");
        }
        ll_edtor_des.setVisibility(isEditor ? View.VISIBLE : View.GONE);
        tv_edtor_des.setText(edtor_des);
        field_ll.setVisibility(isEditor ? View.VISIBLE : View.GONE);
        // The tag-list callback is registered before the query so onSuccess can build the tag
        // layouts.
        model.setTagListCallBack(this);
        if (isEditor) {
            model.queryUserTagList();
            model.setTagList(tagLists);
            // Starting edtor_des_n equal to edtor_des means checkChange sees no introduction
            // change until the user edits it.
            edtor_des_n = edtor_des;
        }
    }

    /**
     * Parses a yyyy-MM-dd string into the date picker seeds, turning the month into a zero-based
     * value; on ParseException the seeds keep their earlier values.
     */
    private void setBirthday(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = sdf.parse(date);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            SimpleDateFormat formatter1 = new SimpleDateFormat("MM");
            SimpleDateFormat formatter2 = new SimpleDateFormat("dd");
            String year_n = formatter.format(date1);
            String month_n = formatter1.format(date1);
            String day_n = formatter2.format(date1);
            year = Integer.parseInt(year_n);
            month = Integer.parseInt(month_n) - 1;
            dayOfMonth = Integer.parseInt(day_n);
            if (month == 0) {
                month = 12;
                year = year - 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        finish.setOnClickListener(this);
        birthday.setOnClickListener(this);
        user_photo_rl.setOnClickListener(this);
        rl_edtor_des.setOnClickListener(this);
        setting_title.getBackButton().setOnClickListener(this);
        // Picking a gender other than the stored one marks the form modified; picking the stored
        // one back leaves isModify as it was.
        sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == male.getId()) {
                    if (userInfo.gender != GenderType.MALE)
                        isModify = true;
                    gender_n = GenderType.MALE;
                } else if (checkedId == female.getId()) {
                    if (userInfo.gender != GenderType.FEMALE)
                        isModify = true;
                    gender_n = GenderType.FEMALE;
                } else if (checkedId == 0)
                    isModify = false;
            }
        });
        user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // isModify is set when the trimmed name differs from the original. Restoring the
                // original name keeps the flag, so other pending edits are not dropped.
                if (userInfo != null && userInfo.userName != null) {
                    if (!(userInfo.userName).equals(s.toString().trim())) {
                        // 用户名有改动时
                        user_name_n = s.toString().trim();
                        isModify = true;
                    } else
                        user_name_n = s.toString().trim();
                } else {
                    user_name_n = s.toString().trim();
                    isModify = true;
                }

                // The finish button is disabled while the trimmed name is empty, so a blank name
                // cannot be submitted from it.
                if (s.toString().trim().length() == 0)
                    finish.setEnabled(false);
                else
                    finish.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Finish handling: a changed name must pass the server check first, and callBack then
        // continues the save.
        if (v == finish) {
            //先检测一下
            String name = user_name.getText().toString();
            // 如果昵称有修改处理

            if (!name.equals(userInfo.userName)) {
                // The raw EditText text is compared, so added spaces alone also trigger the name
                // check.
                model.checkText(name, userInfo.userId, callBack);
            } else {
                // Three cases follow. With nothing modified outside the completion flow, the
                // screen only notifies and closes. With edits, checkChange decides whether a save
                // is needed. In the completion flow with no edits, the save is always sent so that
                // the success callback can move on to InterestActivity.
                if (!isModify && !fromThird) {
                    postEvent();
                    finish();
                } else if (isModify) {
                    // checkChange has to run before modifyUserInfo because it copies the pending
                    // birthday and gender into userInfo, which the request reads.
                    boolean result = checkChange();
                    if (result)
                        modifyUserInfo();
                    else {
                        postEvent();
                        finish();
                    }
                } else {
                    checkChange();
                    modifyUserInfo();
                }
            }

        } else if (v == birthday) {
            dialog();
        } else if (R.id.btn_top_title_back == v.getId()) {
            // Leaving with edits offers a choice: "don't save" notifies and closes; "save" follows
            // the same name-check-then-save path as finish.
            if (isModify) {
                CommonDialog dialog = new CommonDialog(this, AppConfig.getInstance().getResString(R.string.exit_confirm_msg),
                        AppConfig.getInstance().getResString(R.string.exit_confirm), true);
                dialog.setLeftMsg("不保存");
                dialog.setRightMsg("保存");
                dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postEvent();//返回处理
                        finish();
                        dialog.dismiss();
                    }
                });
                dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = user_name.getText().toString();
                        // 如果昵称有修改处理
                        if (!name.equals(userInfo.userName)) {
                            model.checkText(name, userInfo.userId, callBack);
                        } else {
                            checkChange();
                            modifyUserInfo();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                postEvent();
                finish();
            }
        } else if (v == user_photo_rl || v == user_photo) {
            // The photo picker gets the user id and token; its result returns through
            // onActivityResult with request code 10001.
            if (loginInfoBean != null)
                SelectPhotoActivity.startActivity(this, userInfo.userId, loginInfoBean.getUserToken());
        } else if (v == rl_edtor_des) {
            UserIntroduceActivity.startActivity(this, edtor_des);
        } else if (v.getParent() == flowLinearLayout_1 && flowLinearLayout_1.findViewById(v.getId()) != null) {
            setFieldTagSelect(v, flowLinearLayout_1, fieldTags);
            isModify = true;
        } else if (v.getParent() == flowLinearLayout_2 && flowLinearLayout_2.findViewById(v.getId()) != null) {
            setFieldTagSelect(v, flowLinearLayout_2, fieldTags1);
            isModify = true;
        } else if (v.getParent() == flowLinearLayout_3 && flowLinearLayout_3.findViewById(v.getId()) != null) {
            setFieldTagSelect(v, flowLinearLayout_3, fieldTags2);
            isModify = true;
        }
    }

    /**
     * Returns whether any pending value differs from the stored profile. As side effects it writes
     * the new birthday and gender into userInfo and the new introduction into edtor_des. Empty
     * pending strings and an UNSET gender are ignored, and the name is compared but not copied.
     */
    private boolean checkChange() {
        boolean result = false;
        if (!TextUtils.isEmpty(user_name_n)) {
            if (!user_name_n.equals(userInfo.userName))
                result = true;
        }

        if (!TextUtils.isEmpty(birthday_n)) {
            if (!birthday_n.equals(userInfo.birthday)) {
                result = true;
                userInfo.birthday = birthday_n;
            }

        }

        if (gender_n != GenderType.UNSET)
            if (gender_n != userInfo.gender) {
                result = true;
                userInfo.gender = gender_n;
            }

        if (!TextUtils.isEmpty(edtor_des_n)) {
            if (!edtor_des_n.equals(edtor_des)) {
                edtor_des = edtor_des_n;
                result = true;
            }
        }

        List<FieldTag> buildInTagList = model.getTagLists();

        // Every preselected tag must appear in selectTags. For example, preselected ids {1,2}
        // against selected {1,3} finds id 2 missing and reports a change. The check is skipped
        // when either list is empty.
        if (buildInTagList != null && buildInTagList.size() > 0 && selectTags.size() > 0) {
            FieldTag buildInTag;
            FieldTag checkedTag;
            // 有一个原有标签不在已选标签中即视为有修改
            boolean boo = false;
            for (int i = 0; i < buildInTagList.size(); i++) {
                buildInTag = buildInTagList.get(i);
                for (int j = 0; j < selectTags.size(); j++) {
                    checkedTag = selectTags.get(j);
                    if (buildInTag.getId() == (checkedTag.getId())) {
                        boo = false;
                        break;
                    } else
                        boo = true;
                }
                if (boo) {
                    result = true;
                    break;
                }
            }
        }

        // A selected tag that is not among the preselected tags is also counted as a change.
        for (int j = 0; j < selectTags.size() && !result; j++) {
            boolean found = false;
            if (buildInTagList != null) {
                for (int i = 0; i < buildInTagList.size(); i++) {
                    if (buildInTagList.get(i).getId() == (selectTags.get(j).getId())) {
                        found = true;
                        break;
                    }
                }
            }
            // Continuing the example, selected id 3 is not preselected, so this loop would also
            // report a change.
            if (!found)
                result = true;
        }
        return result;
    }

    /**
     * Save result handler. On success it copies the typed name into userInfo and stores the
     * profile in the login bean.
     */
    IUICallBack<PublicDataResp> modifyUserInfoCallBack = new IUICallBack<PublicDataResp>() {

        @Override
        public void onSuccessUIThread(PublicDataResp objResp, int pageId) {
            isSuccess = true;
            userInfo.userName = user_name.getText().toString();
            if (loginInfoBean != null) {
                loginInfoBean.setUserId(userInfo.userId);
                loginInfoBean.setUserInfo(userInfo);
            }

            // The completion flow saves the login info and hands over to InterestActivity without
            // posting the success event.
            if (fromThird) {
                //先保存用户信息
                UserInfo.getUser().updateLoginInfo(loginInfoBean);
                InterestActivity.startActivity(UserInfoSettingActivity.this, loginInfoBean, isReg, isFromGiftPackage);
                finish();
            } else {
                // A normal edit updates the stored user and login info and then notifies listeners
                // with the current introduction and tags.
                UserInfo.getUser().updateUserInfo(userInfo);
                //保存用户信息
                UserInfo.getUser().updateLoginInfo(loginInfoBean);

                //编辑资料成功，修改和添加标签，更新首页titlebar数据
                ModifyUserInfoSuccessEvent modifyUserInfoSuccessEvent = new ModifyUserInfoSuccessEvent();
                modifyUserInfoSuccessEvent.setDesc(edtor_des);
                modifyUserInfoSuccessEvent.setList(selectTags);
                EventBus.getDefault().post(modifyUserInfoSuccessEvent);

                finish();
            }

        }

        @Override
        public void onFailUIThread(String message, int pageId, int errorCode) {
            // The failed flag stops a later postEvent from pushing the edited userInfo back into
            // the stored login data.
            isSuccess = false;
            if (TextUtils.isEmpty(message))
                message = "修改失败";
            // Error code 8 replaces the message with a nickname text, and code 13 also posts
            // ExitEvent and logs out through LoginModel before showing its own text.
            if (errorCode == 8)
                message = "昵称已存在";
            else if (errorCode == 13) {
                // 登陆失效
                EventBus.getDefault().post(new ExitEvent());
                //登出
                new LoginModel().logout();
                message = "登录失效，请重新登录";
            }
            ToastUtils.showShort(message);
        }
    };

    /**
     * Result of the server name check. actionNo 2 shows check_name_err and stops; any other value
     * goes on to checkChange and the save.
     */
    private IUICallBack<CheckjValidResp> callBack = new IUICallBack<CheckjValidResp>() {

        @Override
        public void onSuccessUIThread(CheckjValidResp resp, int pageId) {

            if (resp.actionNo == 2) {
                ToastUtils.showShort(getString(R.string.check_name_err));
            } else {
                checkChange();
                modifyUserInfo();
            }
        }

        @Override
        public void onFailUIThread(String message, int pageId, int errorCode) {
            ToastUtils.showShort(getString(R.string.save_fail));
        }
    };

    private void setFieldTagSelect(View v, FlowLinearLayout flowLinearLayout, List<FieldTag> tags) {
        if (tags == null) return;
        // The view id is the index that setTags gave it, so it selects the tag from the group's
        // own list.
        FieldTag tag = tags.get(v.getId());
        if (v.isSelected()) {
            // At least one and at most three tags must stay selected; a rejected tap only shows a
            // toast and leaves the view state unchanged.
            if (selectTags.size() <= 1) {
                ToastUtils.showShort("至少选中一项哦");
                return;
            }
            // The removed object is the same instance setTags or an earlier tap added, since both
            // take it from the same group list.
            selectTags.remove(tag);
        } else {
            if (selectTags.size() >= 3) {
                ToastUtils.showShort("最多选择三项哦");
                return;
            }
            selectTags.add(tag);
        }
        v.setSelected(!v.isSelected());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 10001 is the photo picker's request; the returned URL replaces the avatar in
            // userInfo at once and is sent with the next save.
            if (requestCode == 10001) {
                String user_icon = data.getStringExtra("SELECT_PHOTO");
                userInfo.profilePhotoUrl = user_icon;
                MSImageLoader.displayImage(user_icon, user_photo);
            } else if (requestCode == UserIntroduceActivity.REQUEST) {
                String introduce_des = data.getStringExtra("introduce_des_save");
                if (!edtor_des.equals(introduce_des)) {
                    isModify = true;
                    edtor_des_n = introduce_des;
                    tv_edtor_des.setText(introduce_des);
                }
            }
        }
    }

    /**
     * Without a login bean there is no token, and no request is sent.
     */
    private void modifyUserInfo() {
        if (loginInfoBean == null)
            return;
        ModifyUserInfoReqNew req = new ModifyUserInfoReqNew();
        req.user_id = userInfo.userId;
        req.token = loginInfoBean.getUserToken();
        // An empty name is left out of the request.
        if (!TextUtils.isEmpty(user_name.getText().toString()))
            req.setUser_name(user_name.getText().toString());
        // Gender comes from userInfo, which checkChange has already updated from the pending
        // value.
        req.setGender(userInfo.gender);
        req.setBirthday(birthday.getText().toString());
        req.setSignature(edtor_des);
        ArrayList<Integer> integers = new ArrayList<>();
        for (int i = 0; i < selectTags.size(); i++) {
            integers.add(selectTags.get(i).getId());
        }
        String s = MSJsonUtils.toJson(integers);
        // Ids [3, 7] serialize to "[3,7]" and the brackets are stripped to "3,7"; an empty
        // selection gives "".
        req.setTag_ids(s.substring(1, s.length() - 1));
        model.modifyUserInfo(req);
    }

    /**
     * Rebuilds one group's tag views, marks those whose id is in the model's preselected list, and
     * adds them to selectTags.
     */
    public void setTags(FlowLinearLayout field_fll, List<FieldTag> fieldTags) {
        if (fieldTags == null || field_fll == null)
            return;
        field_fll.removeAllViews();
        for (int i = 0; i < fieldTags.size(); i++) {
            FieldTag fieldTag = fieldTags.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.view_edtor_field_v, null);
            TextView textView = (TextView) view.findViewById(R.id.tag_label_item);
            textView.setText(fieldTag.getName());
            // The index used as view id is what onClick and setFieldTagSelect rely on to find the
            // tag again.
            view.setId(i);
            List<FieldTag> buildInTagList = model.getTagLists();
            if (buildInTagList != null) {
                for (int j = 0; j < buildInTagList.size(); j++) {
                    if (fieldTag.getId() == (buildInTagList.get(j).getId())) {
                        view.setSelected(true);
                        field_fll.setSelectId(i);
                        selectTags.add(fieldTag);
                    }
                }
            }

            view.setOnClickListener(this);
            field_fll.addView(view);
        }
        // Measuring right away lets the flow layout size itself with the new children.
        field_fll.measure(0, 0);
    }

    @Override
    public void onBackPressed() {
        // In the completion flow the back key does nothing, so the user must finish through the
        // form.
        if (!fromThird)
            super.onBackPressed();
    }

    public void dialog() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picked values become the seeds for the next time the dialog opens.
                UserInfoSettingActivity.this.year = year;
                UserInfoSettingActivity.this.month = monthOfYear;
                UserInfoSettingActivity.this.dayOfMonth = dayOfMonth;
                isModify = true;
                int month = monthOfYear + 1;//因为月份是从0开始的所以要加一下。
                String realBirth;
                // Month and day are zero-padded: monthOfYear 2 and day 5 in 1995 give
                // "1995-03-05".
                if (month < 10) {
                    if (dayOfMonth < 10) {
                        realBirth = year + "-0" + month + "-0" + dayOfMonth;
                    } else {
                        realBirth = year + "-0" + month + "-" + dayOfMonth;
                    }
                } else {
                    if (dayOfMonth < 10) {
                        realBirth = year + "-" + month + "-0" + dayOfMonth;
                    } else {
                        realBirth = year + "-" + month + "-" + dayOfMonth;
                    }
                }
                birthday_n = realBirth;
                birthday.setText(realBirth);
            }
        };
        // The dialog opens on the current seeds, which come from setBirthday or an earlier pick.
        DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, listener, year, month, dayOfMonth);
        dialog.show();
    }

    @Override
    public void onSuccess(TagListResp response, int pageId) {
        // A missing response or list hides the whole tag area.
        if (response == null || (response != null && response.getList() == null)) {
            field_ll.setVisibility(View.GONE);
            return;
        }
        field_ll.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated responses from duplicating the preselected tags that
        // setTags adds.
        selectTags.clear();
        int size = response.getList().size();
        // Only positions 0 to 2 get a layout; setTagLayout ignores later groups.
        for (int i = 0; i < size; i++) {
            FieldTag fieldTag = response.getList().get(i);
            setTagLayout(i, fieldTag);
        }
    }

    /**
     * Maps a group position to its label, its child list field and its flow layout, in the order
     * first, second, third.
     */
    private void setTagLayout(int position, FieldTag fieldTag) {
        switch (position) {
            case 0:
                fieldTags = fieldTag.getList();
                tv_jl.setText(fieldTag.getName());
                setTags(flowLinearLayout_1, fieldTags);
                break;
            case 1:
                xc.setText(fieldTag.getName());
                fieldTags1 = fieldTag.getList();
                setTags(flowLinearLayout_2, fieldTags1);
                break;
            case 2:
                qt.setText(fieldTag.getName());
                fieldTags2 = fieldTag.getList();
                setTags(flowLinearLayout_3, fieldTags2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTagFail(String message, int pageId, int errorCode) {

    }

}
