/*
 * Reports contact-user lookups: the user list on success, or an error message and number, plus a
 * type.
 */
package com.veltatix.home.follow.interfaces;

import com.veltatix.home.follow.model.dto.ContactUserItem;

import java.util.List;

public interface IContactCallBack {

    void getContactUserSuccess(List<ContactUserItem> contactUserItems,int type);

    void getContactUserFail(String errMsg,int type,int errNo);
}
