/*
 * A callback pair that reports the success or failure of a permission request, keyed by an int
 * code.
 */
package com.veltatix.baselibrary.core.Interface;

/**
 * 权限申请成功/失败回调接口
 *
 */
public interface IMSPermissions {

    public void callBackSuccess(int what);

    public void callBackFail(int what);

}
