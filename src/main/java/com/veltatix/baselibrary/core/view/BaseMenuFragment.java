/*
 * BaseFragment with no-op hooks for menu page fragments: re-selection, double clicks on the
 * current item, back handling, and show or hide notifications. Subclasses override only the ones
 * they need.
 */
package com.veltatix.baselibrary.core.view;

/**
 * 主页面菜单的Fragment
 */
public class BaseMenuFragment extends BaseFragment {


    /**
     * 点击当前索引值
     */
    public void clickSameIndex(){
    }

    /**
     * 双击当前索引值
     */
    public void doubleClickSameIndex(){

    }

    /**
     * 分发返回事件
     * @return
     */
    public boolean dispatchBackEvent(){
        return false;
    }



    /**
     * 点击显示当前的fragment
     */
    public void clickShowCurrentFragment(){
    }

    /**
     * 点击隐藏当前的fragment
     */
    public void clickHideCurrentFragment(){}

    /**
     * 显示当前的fragment
     */
    public void notifyCurrentFragmentResume(){}

    /**
     * 隐藏当前的Fragment
     */
    public void notifyCurrentFragmentPause(){}
}
