package com.veltatix.home.first;

/**
 * 新用户领取优惠礼包eventbus
 */

public class ReceiveEvent {

}
