/*
 * A ContentObserver whose onChange ignores selfChange and what changed, and only raises one flag
 * in SettingParamsUtils. The Handler passed to the constructor decides which thread runs onChange.
 */
package com.veltatix.home.follow;

import android.database.ContentObserver;
import android.os.Handler;

import com.veltatix.util.SettingParamsUtils;

/**
 * 监听手机通讯录的变化：通讯录变了就标记一下，下次进入时重新匹配通讯录好友。
 */
public class Observer extends ContentObserver {

    public Observer(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Only ever sets true, so repeated changes set it again; nothing in this class clears it.
        SettingParamsUtils.getInstance().setShowContactChange(true);
    }
}
