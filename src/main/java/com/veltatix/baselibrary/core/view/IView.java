/*
 * Contract the base activities and fragments share: supply a controller and report whether the
 * view is still usable.
 */
package com.veltatix.baselibrary.core.view;

/**
 * View层面的接口方法
 */
public interface IView {
    BaseController initController();
    boolean isValid();


}
