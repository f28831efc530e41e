/*
 * Keeps one process-wide record of the signed-in user. On first use it loads a LoginInfoBean
 * through UserInfoModel, or uses an empty one if nothing is stored. Each update also writes the
 * bean back through the model. getUserId, isLogin and isHasMember all read that cached bean.
 * Profile data is merged into it from two kinds of server response, checkAndLogin hands navigation
 * to a registered callback, and cancellation status lives only in memory.
 */
package com.veltatix.user;

import android.app.Activity;
import android.text.TextUtils;

public class UserInfo {
    /**
     * Created eagerly when the class loads, so the constructor's read from storage happens on the
     * first reference to UserInfo, not on each getUser call.
     */
    private static UserInfo user = new UserInfo();
    private LoginCallBack loginCallBack;
    /**
     * Initialized as a field so it already exists when the constructor's init call reads from it.
     */
    private UserInfoModel model = new UserInfoModel();
    private LoginInfoBean loginInfoBean = null;
    private int cancellation_status;

    private UserInfo() {
        init();
    }

    public static UserInfo getUser() {
        return user;
    }

    /**
     * Returns an empty string rather than null when there is no bean, which after init only
     * happens if null was passed to updateLoginInfo.
     */
    public String getUserId() {
        if (loginInfoBean == null) {
            return "";
        }
        return loginInfoBean.getUserId();
    }

    public String getUserToken() {
        if (loginInfoBean == null) {
            return "";
        }
        return loginInfoBean.getUserToken();
    }

    /**
     * Logging out replaces and persists a fresh LoginInfoBean, so the logged-out state is whatever
     * a default LoginInfoBean reports from isLogin.
     */
    public void logout() {
        updateLoginInfo(new LoginInfoBean());
    }

    /**
     * Falls back to an empty bean when storage yields nothing, which lets getUserInfo, isLogin and
     * isHasMember dereference loginInfoBean without a null check.
     */
    private void init() {
        if (loginInfoBean == null) {
            LoginInfoBean loginInfoHead = model.getLoginInfo();
            if (loginInfoHead != null) {
                loginInfoBean = loginInfoHead;
            } else {
                loginInfoBean = new LoginInfoBean();
            }
        }

    }

    public void updateUserInfo(UserInfoResp userInfoResp) {
        // Replaces the stored profile wholesale and saves it; unlike the overload below, nothing
        // from the previous profile is kept.
        if (loginInfoBean != null) {
            loginInfoBean.setUserInfo(userInfoResp);
            model.saveLoginInfo(loginInfoBean);
        }

    }

    public void updateUserInfo(GetUserAllInfoResp getUserAllInfoResp) {
        if (loginInfoBean != null) {
            // getUser returns this same instance, so this reads the current profile; reusing it
            // keeps fields not copied below, such as resolving_flag, region, age, the
            // business-card fields and userAccountInfo, at their earlier values.
            UserInfoResp userInfoResp = getUser().getUserInfo();
            if (userInfoResp == null) {
                userInfoResp = new UserInfoResp();
            }
            //重新赋值其他数据
            userInfoResp.cutter_status = getUserAllInfoResp.getCutter_status();
            userInfoResp.cutter_tip = getUserAllInfoResp.getCutter_tip();
            userInfoResp.cutter_expire_time = (getUserAllInfoResp.getCutter_expire_time());

            userInfoResp.is_member = (getUserAllInfoResp.is_member());
            userInfoResp.company_member_tip = getUserAllInfoResp.getCompany_member_tip();

            userInfoResp.is_company_member = (getUserAllInfoResp.is_company_member());
            userInfoResp.company_member_expire_time = (getUserAllInfoResp.getCompany_member_expire_time());
            userInfoResp.member_expire_time = (getUserAllInfoResp.getMember_expire_time());
            userInfoResp.member_tip = (getUserAllInfoResp.getMember_tip());

            userInfoResp.is_super_member = (getUserAllInfoResp.is_super_member());
            userInfoResp.super_member_expire_time = (getUserAllInfoResp.getSuper_member_expire_time());

            userInfoResp.userFlag = (getUserAllInfoResp.getUser_flag());

            userInfoResp.cellphone_number = (getUserAllInfoResp.getCellphone_number());
            userInfoResp.history_member_or_super_member = (getUserAllInfoResp.getHistory_member_or_super_member());
            userInfoResp.trial_count = (getUserAllInfoResp.getTrial_count());
            userInfoResp.profilePhotoUrl = (getUserAllInfoResp.getProfile_photo_url());
            userInfoResp.userId = (getUserAllInfoResp.getUser_id());
            userInfoResp.isforeign = (getUserAllInfoResp.isforeign());
            userInfoResp.member_tip_day = (getUserAllInfoResp.getMember_tip_day());

            userInfoResp.rmt_state = (getUserAllInfoResp.getRmt_state());
            userInfoResp.rmt_team_id = (getUserAllInfoResp.getRmt_team_id());
            userInfoResp.rmt_ismanage = (getUserAllInfoResp.getRmt_ismanage());
            userInfoResp.rmt_team_all_space = (getUserAllInfoResp.getRmt_team_all_space());
            userInfoResp.rmt_team_free_space = (getUserAllInfoResp.getRmt_team_free_space());
            userInfoResp.rmt_team_img = (getUserAllInfoResp.getRmt_team_img());
            userInfoResp.rmt_team_name = (getUserAllInfoResp.getRmt_team_name());
            userInfoResp.rmt_team_start_time = (getUserAllInfoResp.getRmt_team_start_time());
            userInfoResp.rmt_team_end_time = (getUserAllInfoResp.getRmt_team_end_time());
            userInfoResp.rmt_type = (getUserAllInfoResp.getRmt_type());

            userInfoResp.rmt_order_id = getUserAllInfoResp.getRmt_order_id();
            userInfoResp.rmt_increment_id = getUserAllInfoResp.getRmt_increment_id();

            userInfoResp.rmt_team_type = (getUserAllInfoResp.getRmt_team_type());
            userInfoResp.rmt_trial_status = getUserAllInfoResp.getRmt_trial_status();
            userInfoResp.rmt_member_type = (getUserAllInfoResp.getRmt_member_type());

            userInfoResp.coins_count = (getUserAllInfoResp.getCoins_count());
            userInfoResp.setDrafts_expire_day(getUserAllInfoResp.getDrafts_expire_day());
            userInfoResp.setTag_list(getUserAllInfoResp.getTag_list());

            userInfoResp.gender=getUserAllInfoResp.getGender();
            userInfoResp.birthday=getUserAllInfoResp.getBirthday();
            userInfoResp.signature=getUserAllInfoResp.getSignature();
            userInfoResp.setCity_info(getUserAllInfoResp.getCity_info());
            userInfoResp.setInterest_tags(getUserAllInfoResp.getInterest_tags());


            String userName = getUserAllInfoResp.getUser_name();
            // A null or empty name from the server is ignored, so the cached userName survives a
            // response that omits it.
            if (!TextUtils.isEmpty(userName)) {
                userInfoResp.userName = userName;
            }
            //保存数据
            loginInfoBean.setUserInfo(userInfoResp);
            model.saveLoginInfo(loginInfoBean);

        }

    }

    /**
     * Dereferences loginInfoBean directly, relying on init having set it; the result itself can
     * still be null when the bean holds no profile.
     */
    public UserInfoResp getUserInfo() {
        return loginInfoBean.getUserInfo();
    }

    public void updateLoginInfo(LoginInfoBean loginInfoBean) {
        // Saves first and then swaps the cached bean; the save is skipped inside UserInfoModel in
        // some processes, in which case only memory changes.
        model.saveLoginInfo(loginInfoBean);
        this.loginInfoBean = loginInfoBean;
    }

    public boolean isLogin() {
        return loginInfoBean.isLogin();
    }

    /**
     * 判断是否登录,如果未登录则跳转到登录页
     *
     * @return 登录状态返回 返回true, 否则返回false
     */
    public boolean checkAndLogin(Activity activity) {
        if (isLogin()) {
            return true;
        } else {
            // Without a registered callback nothing navigates and the caller just gets false.
            if (loginCallBack != null) {
                loginCallBack.gotoLogin(activity);
            }
            return false;
        }
    }

    public LoginInfoBean getLoginInfoBean() {
        return loginInfoBean;
    }

    public boolean isHasMember() {
        boolean isHasMember = false;
        if (getUserInfo() != null) {
            // True if any of the plain, super or company membership flags is set; with no profile
            // it stays false.
            isHasMember = getUserInfo().isCommonMember() || getUserInfo().isSuperMember() || getUserInfo().isCompanyMember();
        }
        return isHasMember;
    }


    /**
     * Held only in memory: it is not part of the saved bean and starts at 0 in each process.
     */
    public int getCancellation_status() {
        return cancellation_status;
    }

    public void setCancellation_status(int cancellation_status) {
        this.cancellation_status = cancellation_status;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "model=" + model +
                ", loginCallBack=" + loginCallBack +
                ", loginInfoBean=" + loginInfoBean +
                ", cancellation_status=" + cancellation_status +
                '}';
    }

    /**
     * Replaces any earlier callback; it must be registered before checkAndLogin is called for a
     * redirect to happen.
     */
    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public interface LoginCallBack {
        void gotoLogin(Activity activity);
    }
}
