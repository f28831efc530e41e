/*
 * Shows the cached user profile as a list of rows and sends each row to its editor, then keeps the
 * rows and the cached profile in step with the edits. Name, gender, signature, field and interest
 * editors are separate screens; when one returns OK, this screen redraws that row from the cached
 * UserInfo. The photo result is stored in the cache here. Birthday is edited in place with a date
 * picker, and a city choice arrives as an EventBus CityInfo event that reads the static
 * CityAdapter.selectList. Both are saved through ModifyUserInfoModel under request ids 103 and
 * 104, whose callbacks update the cache on success or redraw the row from it on failure.
 */
package com.veltatix.user.userinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.CityInfo;
import com.veltatix.user.CityInfoList;
import com.veltatix.user.FieldTag;
import com.veltatix.user.InterestTags;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.login.GenderType;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.userinfo.crop.SelectPhotoActivity;
import com.veltatix.util.DateFormat;
import com.veltatix.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the single click listener for every row and as the model's UI callback, so both paths
 * are told apart by the view clicked or by the request id.
 */
public class ModifyUserInfoActvity extends BaseAcivity implements View.OnClickListener, IUICallBack<PublicDataResp> {

    private ImageView iv_title_back;
    private RelativeLayout rl_user_name;
    private RelativeLayout rl_user_sex;
    private RelativeLayout rl_user_location;
    private RelativeLayout rl_user_birthday;
    private RelativeLayout rl_user_interest;
    private RelativeLayout rl_user_desc;
    private RelativeLayout rl_user_field;
    private CircleImageView iv_user_photo;
    private TextView tv_user_photo;
    private TextView tv_user_name;
    private TextView tv_user_sex;
    private TextView tv_user_desc;
    private TextView tv_user_location;
    private TextView tv_user_interest;
    private TextView tv_user_birthday;
    private TextView tv_user_field;
    /**
     * Seed values for the date picker until setBirthday reads a stored birthday; month is handed
     * straight to DatePickerDialog, which counts months from 0.
     */
    private int year = 1989;
    private int month = 12;
    private int dayOfMonth = 1;

    private ModifyUserInfoModel modifyUserInfoModel;
    /**
     * Dash-form date from the last picker choice, kept so onSuccessUIThread can write the same
     * value into the cached profile once the server accepts it.
     */
    private String birthday;
    /**
     * Request code for startActivityForResult; because finish always sets RESULT_OK, the caller
     * sees OK however this screen closes.
     */
    public static int Req = 0x1028;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ModifyUserInfoActvity.class);
        activity.startActivityForResult(intent, Req);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_modify_userinfo;
    }

    public void initView() {
        super.initView();

        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_user_photo = (CircleImageView) findViewById(R.id.iv_user_photo);
        tv_user_photo = (TextView) findViewById(R.id.tv_user_photo);
        rl_user_name = (RelativeLayout) findViewById(R.id.rl_user_name);
        rl_user_sex = (RelativeLayout) findViewById(R.id.rl_user_sex);
        rl_user_location = (RelativeLayout) findViewById(R.id.rl_user_location);
        rl_user_birthday = (RelativeLayout) findViewById(R.id.rl_user_birthday);
        rl_user_interest = (RelativeLayout) findViewById(R.id.rl_user_interest);
        rl_user_desc = (RelativeLayout) findViewById(R.id.rl_user_desc);
        rl_user_field = (RelativeLayout) findViewById(R.id.rl_user_field);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        tv_user_location = (TextView) findViewById(R.id.tv_user_location);
        tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);
        tv_user_interest = (TextView) findViewById(R.id.tv_user_interest);
        tv_user_desc = (TextView) findViewById(R.id.tv_user_desc);
        tv_user_field = (TextView) findViewById(R.id.tv_user_field);
        // Registration is needed for onEvent to receive city choices and is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    public void initListener() {
        super.initListener();

        iv_title_back.setOnClickListener(this);
        iv_user_photo.setOnClickListener(this);
        tv_user_photo.setOnClickListener(this);
        rl_user_name.setOnClickListener(this);
        rl_user_sex.setOnClickListener(this);
        rl_user_location.setOnClickListener(this);
        rl_user_birthday.setOnClickListener(this);
        rl_user_interest.setOnClickListener(this);
        rl_user_desc.setOnClickListener(this);
        rl_user_field.setOnClickListener(this);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
    }

    @Override
    public void initData() {
        super.initData();

        // The model reports back through onSuccessUIThread and onFailUIThread with the request id
        // given to modifyUserInfo, so it must be wired before any save.
        modifyUserInfoModel = new ModifyUserInfoModel();
        modifyUserInfoModel.setCallBackRef(this);
        // With no cached user info the rows stay unfilled.
        UserInfoResp userInfoResp = UserInfo.getUser().getUserInfo();
        // Returning here leaves every row as the layout defines it and skips setBirthday, so the
        // picker keeps its seed date.
        if (userInfoResp == null) {
            return;
        }

        // An empty photo URL falls back to a local drawable instead of loading nothing.
        if (!TextUtils.isEmpty(userInfoResp.profilePhotoUrl)) {
            MSImageLoader.displayCircleImage(userInfoResp.profilePhotoUrl, iv_user_photo);
        } else {
            iv_user_photo.setImageResource(R.drawable.mine_logout);
        }

        setUserName(userInfoResp);

        setUserGender(userInfoResp);

        setCitys(userInfoResp);

        setUserbirthday(userInfoResp);

        setUserInterests(userInfoResp);

        setUserSign(userInfoResp);

        setUserFields(userInfoResp);
    }

    /**
     * Builds the location text as province then city joined by setAddress, e.g. province "A" and
     * city "B" give "A·B", and only city "B" gives "B"; a missing CityInfoList clears the row.
     */
    private void setCitys(UserInfoResp userInfo) {
        CityInfoList cityInfoList = userInfo.getCity_info();
        if (cityInfoList != null) {
            CityInfo province = cityInfoList.getProvince();
            CityInfo city = cityInfoList.getCity();
            CityInfo area = cityInfoList.getArea();
            // The accumulator starts empty so the first non-empty name is taken without a leading
            // separator.
            String areraStr = "";
            areraStr = setAddress(province, areraStr);
            areraStr = setAddress(city, areraStr);
            tv_user_location.setText(areraStr);
        } else {
            tv_user_location.setText("");
        }
    }

    private void setUserbirthday(UserInfoResp userInfo) {
        if (!TextUtils.isEmpty(userInfo.birthday)) {
            tv_user_birthday.setText(DateFormat.getDateFormTimePoint(userInfo.birthday));
            // Also moves the picker's starting date to the stored birthday.
            setBirthday(userInfo.birthday);
        } else {
            tv_user_birthday.setText("");
        }
    }

    private void setUserInterests(UserInfoResp userInfo) {
        List<InterestTags> interest_tags = userInfo.getInterest_tags();
        String interest = "";
        // Names are joined with two spaces, e.g. tags X, Y, Z show as "X  Y  Z"; a null or empty
        // list clears the row.
        if (interest_tags != null && interest_tags.size() != 0) {
            for (int i = 0; i < interest_tags.size(); i++) {
                if (i == 0) {
                    interest = interest_tags.get(i).getZh_name();
                } else {
                    interest += "  " + interest_tags.get(i).getZh_name();
                }
            }
            tv_user_interest.setText(interest);
        } else {
            tv_user_interest.setText("");
        }
    }

    /**
     * The field row appears only for editors; for others it is hidden and its text is left as is.
     */
    private void setUserFields(UserInfoResp userInfo) {
        boolean is_editor = userInfo.is_editor();
        if (is_editor) {
            rl_user_field.setVisibility(View.VISIBLE);
            List<FieldTag> tag_list = userInfo.getTag_list();
            String fields = "";
            if (tag_list != null && tag_list.size() != 0) {
                for (int i = 0; i < tag_list.size(); i++) {
                    if (i == 0) {
                        fields = tag_list.get(i).getName();
                    } else {
                        fields += "  " + tag_list.get(i).getName();
                    }
                }
                tv_user_field.setText(fields);
            } else {
                tv_user_field.setText("");
            }
        } else {
            rl_user_field.setVisibility(View.GONE);
        }
    }

    private void setUserSign(UserInfoResp userInfo) {
        if (!TextUtils.isEmpty(userInfo.signature)) {
            tv_user_desc.setText(userInfo.signature);
        } else {
            tv_user_desc.setText("");
        }
    }

    private void setUserGender(UserInfoResp userInfo) {
        // Only the two GenderType constants get a label; any other value blanks the row.
        if (userInfo.gender == GenderType.FEMALE) {
            tv_user_sex.setText("女");
        } else if (userInfo.gender == GenderType.MALE) {
            tv_user_sex.setText("男");
        } else {
            tv_user_sex.setText("");
        }
    }

    private void setUserName(UserInfoResp userInfo) {
        if (!TextUtils.isEmpty(userInfo.userName)) {
            tv_user_name.setText(userInfo.userName);
        } else {
            tv_user_name.setText("");
        }
    }

    /**
     * 拼接城市
     *
     * @param info
     * @param areraStr
     * @return
     */
    private String setAddress(CityInfo info, String areraStr) {
        // Appends the name to the accumulator, with "·" between parts only when the accumulator
        // already has text; a null info or an empty name returns the accumulator unchanged.
        if (info != null) {
            String s = info.getName();
            if (!TextUtils.isEmpty(s)) {
                if (!TextUtils.isEmpty(areraStr)) {
                    areraStr = areraStr + "·" + s;
                } else {
                    areraStr = s;
                }
            }
        }
        return areraStr;
    }

    @Override
    public void onClick(View v) {
        if (v == iv_title_back) {
            finish();
        } else if (v == rl_user_name) {
            ModifyUserNameActivity.startActivity(this);
        } else if (v == rl_user_sex) {
            ModifyUserGenderActivity.startActivity(this);
        } else if (v == rl_user_birthday) {
            dialog();
        } else if (v == rl_user_desc) {
            ModifyUserSignActivity.startActivity(this);
        } else if (v == rl_user_field) {
            // Editor status is read again from the cache at click time, so a non-editor's click
            // does nothing.
            UserInfoResp resp = UserInfo.getUser().getUserInfo();
            boolean is_editor = resp.is_editor();
            if (is_editor) {
                ModifyUserFieldActivity.startActivity(this);
            }
        } else if (v == iv_user_photo || v == tv_user_photo) {
            // The photo picker gets the current user id and token; its result is handled in
            // onActivityResult.
            SelectPhotoActivity.startActivity(this, UserInfo.getUser().getUserId(), UserInfo.getUser().getUserToken());
        } else if (v == rl_user_interest) {
            ModifyUserInterestActivity.startActivity(this);
        } else if (v == rl_user_location) {
            // The chosen location comes back as an EventBus CityInfo event handled by onEvent, not
            // through onActivityResult.
            ModifyUserCityActivity.startActivity(this, 0, 0L, -1L);
        }
    }

    public void dialog() {
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // Storing the choice makes the next dialog open on it.
                ModifyUserInfoActvity.this.year = year;
                ModifyUserInfoActvity.this.month = month;
                ModifyUserInfoActvity.this.dayOfMonth = dayOfMonth;
                String showDate = "";
                // The picker gives a 0-based month, so one is added and month and day are
                // zero-padded, e.g. year 2001, month 2, day 5 gives "2001.03.05", which is shown
                // and saved as "2001-03-05".
                int space = month + 1;
                if (space < 10) {
                    if (dayOfMonth < 10) {
                        showDate = year + ".0" + space + ".0" + dayOfMonth;
                    } else {
                        showDate = year + ".0" + space + "." + dayOfMonth;
                    }
                } else {
                    if (dayOfMonth < 10) {
                        showDate = year + "." + space + ".0" + dayOfMonth;
                    } else {
                        showDate = year + "." + space + "." + dayOfMonth;
                    }
                }
                tv_user_birthday.setText(showDate);
                birthday = showDate.replace(".", "-");
                // The row is updated before the server answers; onFailUIThread restores it from
                // the cache if the save fails.
                saveBirthdays(birthday);
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, dateListener, year, month, dayOfMonth);
        DatePicker datePicker = dialog.getDatePicker();
        // Dates after now cannot be chosen.
        datePicker.setMaxDate(System.currentTimeMillis());
        // The deprecated Date constructor adds 1900 to the year and rolls month 12 into the next
        // year, so the earliest choosable day is 1 January 1940 at local midnight.
        Date date = new Date(39, 12, 1, 0, 0, 0);
        datePicker.setMinDate(date.getTime());
        dialog.show();
    }

    /**
     * Sends only the birthday, naming it in update_field, under request id 103, which
     * onSuccessUIThread and onFailUIThread match.
     */
    private void saveBirthdays(String birthday) {
        ModifyUserInfoReqNew modifyUserInfoReqNew = new ModifyUserInfoReqNew();
        modifyUserInfoReqNew.setBirthday(birthday);
        modifyUserInfoReqNew.setUpdate_field("birthday");
        modifyUserInfoModel.modifyUserInfo(modifyUserInfoReqNew, 103);
    }

    @Override
    public void onSuccessUIThread(PublicDataResp data, int requestId) {
        // The birthday field holds the value from the latest picker choice, which is written into
        // the cached profile.
        if (requestId == 103) {
            UserInfoResp user = UserInfo.getUser().getUserInfo();
            if (user != null) {
                user.birthday = birthday;
                UserInfo.getUser().updateUserInfo(user);
            }
        } else if (requestId == 104) {
            UserInfoResp userInfoResp = UserInfo.getUser().getUserInfo();
            // The new location is built from the static selection map, holding country, province
            // and city but no area, and replaces the cached city info.
            CityInfoList cityInfoList = new CityInfoList();
            cityInfoList.setCountry(CityAdapter.selectList.get("country"));
            cityInfoList.setCity(CityAdapter.selectList.get("city"));
            cityInfoList.setProvince(CityAdapter.selectList.get("province"));
            if (userInfoResp != null) {
                userInfoResp.setCity_info(cityInfoList);
                UserInfo.getUser().updateUserInfo(userInfoResp);
            }
            // Clearing the shared selection makes the next location edit start empty.
            CityAdapter.selectList.clear();
        }

    }

    @Override
    public void onFailUIThread(String data, int requestId, int code) {
        // On failure the affected row is redrawn from the cache, undoing the value shown
        // optimistically.
        UserInfoResp cached = UserInfo.getUser().getUserInfo();
        if (requestId == 103 && cached != null) {
            setUserbirthday(cached);
        } else if (requestId == 104) {
            CityAdapter.selectList.clear();
            if (cached != null) {
                setCitys(cached);
            }
        }
        String toastMsg = "更新信息失败";
        // Code 13 posts ExitEvent and logs out before showing a different message; every other
        // failure shows the generic toast.
        if (code == 13) {
            EventBus.getDefault().post(new ExitEvent());
            new LoginModel().logout();
            toastMsg = "登录失效，请重新登录";
        }
        ToastUtil.showToast(toastMsg);
    }

    private void setBirthday(String birthday) {
        Date d = null;
        SimpleDateFormat sf = null;
        try {
            // Parses "yyyy-MM-dd" and splits it into the picker fields, lowering the month to
            // 0-based, e.g. "1995-06-20" gives 1995, 5, 20.
            sf = new SimpleDateFormat("yyyy-MM-dd");
            d = sf.parse(birthday);
            SimpleDateFormat c_year = new SimpleDateFormat("yyyy");
            SimpleDateFormat c_month = new SimpleDateFormat("MM");
            SimpleDateFormat c_day = new SimpleDateFormat("dd");
            year = Integer.parseInt(c_year.format(d));
            month = Integer.parseInt(c_month.format(d)) - 1;
            dayOfMonth = Integer.parseInt(c_day.format(d));
            // A January date gives month 0, which is turned into 12 with the year lowered by one,
            // e.g. "1995-01-20" gives 1994, 12, 20.
            if (month == 0) {
                month = 12;
                year -= 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored, so rows change only after a completed edit.
        if (resultCode == Activity.RESULT_OK) {
            // A photo result stores the returned SELECT_PHOTO key as the cached profile photo and
            // shows it; the other codes redraw one row from the cached profile.
            if (requestCode == 10001) {
                String imgKey = data.getStringExtra("SELECT_PHOTO");
                UserInfoResp userInfoResp = UserInfo.getUser().getUserInfo();
                userInfoResp.profilePhotoUrl = imgKey;
                UserInfo.getUser().updateUserInfo(userInfoResp);
                MSImageLoader.displayImage(imgKey, iv_user_photo);
            } else if (requestCode == ModifyUserNameActivity.Req) {
                setUserName(UserInfo.getUser().getUserInfo());
            } else if (requestCode == ModifyUserGenderActivity.Req) {
                setUserGender(UserInfo.getUser().getUserInfo());
            } else if (requestCode == ModifyUserSignActivity.Req) {
                setUserSign(UserInfo.getUser().getUserInfo());
            } else if (requestCode == ModifyUserFieldActivity.Req) {
                setUserFields(UserInfo.getUser().getUserInfo());
            } else if (requestCode == ModifyUserInterestActivity.Req) {
                setUserInterests(UserInfo.getUser().getUserInfo());
            }

        }
    }

    /**
     * 修改城市信息
     *
     * @param countryInfo  国家信息
     * @param provinceInfo 省城信息
     * @param cityInfo     城市信息
     */
    private void saveCityInfo(CityInfo countryInfo, CityInfo provinceInfo, CityInfo cityInfo) {
        ModifyUserInfoReqNew modifyUserInfoReqNew = new ModifyUserInfoReqNew();
        String country = countryInfo != null ? countryInfo.getId() + "" : "";
        String province = provinceInfo != null ? provinceInfo.getId() + "" : "";
        String city = cityInfo != null ? cityInfo.getId() + "" : "";
        modifyUserInfoReqNew.setCountry(country);
        modifyUserInfoReqNew.setProvince(province);
        modifyUserInfoReqNew.setCity(city);
        modifyUserInfoReqNew.setUpdate_field("country,province,city");
        modifyUserInfoModel.modifyUserInfo(modifyUserInfoReqNew, 104);
    }

    /**
     * Runs on the main thread because it updates the location row and starts a save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CityInfo cityInfo) {
        // The selection is read from the static CityAdapter.selectList keyed "country", "province"
        // and "city"; the map is cleared only in the save callbacks.
        CityInfo countryInfo = CityAdapter.selectList.get("country");
        CityInfo provinceInfo = CityAdapter.selectList.get("province");
        CityInfo cityInfoTmp = CityAdapter.selectList.get("city");
        String address = "";
        // With any level missing the row shows country then province, e.g. country "C" and
        // province "P" give "C·P"; with all three present it shows province then city.
        if (countryInfo == null || provinceInfo == null || cityInfoTmp == null) {
            address = setAddress(countryInfo, address);
            address = setAddress(provinceInfo, address);
        } else {
            address = setAddress(provinceInfo, address);
            address = setAddress(cityInfoTmp, address);
        }
        tv_user_location.setText(address);
        // Every level is sent, with a missing one sent as an empty id, under request id 104.
        saveCityInfo(countryInfo, provinceInfo, cityInfoTmp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // The result is set before finishing so the caller always gets RESULT_OK.
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
