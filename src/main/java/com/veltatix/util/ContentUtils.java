/*
 * Keeps one ContentObserver on the contacts provider, created only when READ_CONTACTS is granted;
 * without that permission, registration is silently skipped. Both methods share the resolver and
 * observer fields, so unregister acts only on what register last set.
 */
package com.veltatix.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.home.follow.Observer;

public class ContentUtils {
    private static ContentUtils instance = new ContentUtils();
    private ContentResolver resolver;
    private Observer observer;

    private ContentUtils() {
    }

    public static ContentUtils getInstance() {
        return instance;
    }

    /**
     * 为CONTACT注册监听器
     *
     * @param mContext
     */
    public void registerContentObserver(Context mContext) {
        if (MSUtils.isPermissions(new String[]{Manifest.permission.READ_CONTACTS})) {
            // Dropping the previous observer first keeps repeated calls from stacking observers.
            unregisterContentObserver();
            observer = new Observer(new Handler());
            resolver = mContext.getContentResolver();
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            // Passing true also reports changes on URIs below CONTENT_URI, such as individual
            // contacts.
            resolver.registerContentObserver(uri, true, observer);
        }
    }

    /**
     * 移除CONTACT注册监听器
     */
    public void unregisterContentObserver() {
        if (resolver != null && observer != null) {
            resolver.unregisterContentObserver(observer);
        }
    }
}
