/*
 * Serializable subtype of UserInfoResp that adds no fields of its own.
 */
package com.veltatix.share;

import com.veltatix.user.UserInfoResp;

import java.io.Serializable;

public class ThirdLoginUserInfo extends UserInfoResp implements Serializable {
}
