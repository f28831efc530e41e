/*
 * Holds the channel type, access token and ids delivered after a third-party login succeeds.
 */
package com.veltatix.share;

import java.io.Serializable;

/**
 * des:登录成功的数据bean
 */

public class ThirdLoginSuccessEvent implements Serializable {
    public int channelType;
    public String accessToken;
    public String unionid;
    public String openId;
}
