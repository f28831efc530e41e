/*
 * Empty marker object that signals the app should exit.
 */
package com.veltatix.baselibrary.core.event;

/**
 * 退出app的事件
 */
public class ExitEvent{


    public ExitEvent() {

    }
}
