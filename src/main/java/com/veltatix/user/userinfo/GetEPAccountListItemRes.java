/*
 * Serializable record of one company account entry: the account name, password, user id, a
 * membership expiry time and a membership flag, each with its own getter and setter.
 */
package com.veltatix.user.userinfo;

import java.io.Serializable;

public class GetEPAccountListItemRes implements Serializable {

    private String company_account;
    private String company_account_password;
    private String company_user_id;
    /**
     * The expiry time is kept as a string; this class does not parse it as a date.
     */
    private String company_member_expire_time;
    /**
     * Is false until it is set.
     */
    private boolean is_company_member;

    public String getCompany_account() {
        return company_account;
    }

    public void setCompany_account(String company_account) {
        this.company_account = company_account;
    }

    public String getCompany_account_password() {
        return company_account_password;
    }

    public void setCompany_account_password(String company_account_password) {
        this.company_account_password = company_account_password;
    }

    public String getCompany_user_id() {
        return company_user_id;
    }

    public void setCompany_user_id(String company_user_id) {
        this.company_user_id = company_user_id;
    }

    public String getCompany_member_expire_time() {
        return company_member_expire_time;
    }

    public void setCompany_member_expire_time(String company_member_expire_time) {
        this.company_member_expire_time = company_member_expire_time;
    }

    public boolean is_company_member() {
        return is_company_member;
    }

    public void setIs_company_member(boolean is_company_member) {
        this.is_company_member = is_company_member;
    }
}
