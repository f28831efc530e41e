/*
 * Abstract fragment base that builds its view in onCreateView through a fixed chain of overridable
 * hooks and tracks whether it may still be used. The layout is inflated and bound and given the
 * arguments; then the controller, view and data hooks run, mIsPrepare is set, and onLazyLoad and
 * initListener follow. isValid combines the host activity's own IView check with this fragment's
 * destroyed flag.
 */
package com.veltatix.baselibrary.core.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基本Fragment类
 */
public abstract class BaseFragment extends Fragment implements IView {
    private boolean isFinish=false;
    /**
     * 管理View层面的控制器
     */
    private BaseController controller;

    protected View mRootView;
    /**
     * View是否初始化完成
     */
    public boolean mIsPrepare = false;

    /**
     * View 层面的数据加载是否准备好
     * @return
     */
    public boolean isPrepared(){
        return mIsPrepare;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        mRootView = inflater.inflate(initLayoutResouceId(),container,false);
        viewDataBinding(mRootView);
        isFinish=false;
        // Unlike the activity bases, this calls initParams even when no arguments were set, so it
        // can receive null.
        initParams(getArguments());
        controller = initController();
        initView();
        initData();
        // Set before onLazyLoad so isPrepared already returns true inside it.
        mIsPrepare =true;
        onLazyLoad();
        initListener();
        return mRootView;
    }

    /**
     * ViewDataBinding
     * @param view
     */
    public void viewDataBinding(View view){}


    /**
     * View对应的LayoutId资源
     * @return
     */
    public int initLayoutResouceId(){
        // The default 0 is not a usable layout; subclasses need to return a real one, since
        // onCreateView inflates it.
        return 0;
    }

    /**
     * View对应的控制器
     * @return
     */
    public BaseController initController(){
        return null;
    }

    /**
     * 初始化View
     */
    public void initView(){}

    /**
     * 初始化数据
     */
    public void initData(){}

    /**
     * 初始化事件
     */
    public void initListener(){}

    /**
     * 初始化参数
     */
    public void initParams(Bundle bundle){

    }

    /**
     *
     * 懒加载，在initParams、initView、initData之后调用
     */
    public void onLazyLoad(){}


    @Override
    public boolean isValid() {
        // The cast requires the host activity to implement IView, as both base activities do.
        return getActivity()!= null && ((IView) this.getActivity()).isValid()&&isFinish==false;
    }


    @Override
    public void onDestroyView() {
        mIsPrepare =false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The controller is released after super.onDestroy, and isFinish is set last, which makes
        // isValid false.
        super.onDestroy();
        if(controller!=null){
            controller.releaseView();
        }
        isFinish=true;
    }
}
