package com.veltatix.view;

/**
 * 扩展滚动事件监听器
 **/

public interface IpmlScrollExListener extends IpmlScrollChangListener {

}
