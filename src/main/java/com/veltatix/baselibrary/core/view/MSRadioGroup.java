/*
 * LinearLayout that treats its child views as radio buttons: children implementing IRadioView are
 * checked one at a time, and the first child starts checked. initView attaches click listeners to
 * the children present at that moment; each reports its index and view id to the registered
 * IMSRadioGroupClickListener and then moves the selection to that index. setSelectPostion moves
 * the selection directly.
 */
package com.veltatix.baselibrary.core.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.core.view.Interface.IRadioAdapter;
import com.veltatix.baselibrary.core.view.Interface.IRadioGroup;
import com.veltatix.baselibrary.core.view.Interface.IRadioView;

/**
 * 自定义RadioGroup类
 */
public class MSRadioGroup extends LinearLayout implements IRadioGroup{
    private IMSRadioGroupClickListener mIMSRadioGroupClickListener;
    /**
     * The checked child; it is unchecked whenever setSelectPostion picks another IRadioView.
     */
    private IRadioView currentRadioView;
    public MSRadioGroup(Context context) {
        super(context);
        // Constructors run before XML children are added, so initView usually finds no children
        // here; the call in onFinishInflate does the work for inflated layouts.
        initView();
    }

    public MSRadioGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MSRadioGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Called again after inflation, when the children exist.
        initView();
    }

    public void setRadioAdapter(IRadioAdapter adapter){

    }


    /**
     * 初始化View
     */
    private void initView(){
        int count=getChildCount();
        // An empty group gets no selection and no listeners; children added later with addView are
        // not wired.
        if(count>0){
           View view= getChildAt(0);
           // A first child that is not an IRadioView leaves currentRadioView null.
           if(view instanceof IRadioView){
               currentRadioView= (IRadioView) view;
               currentRadioView.setMsCheched(true);
           }

           for(int i=0;i<count;i++){
               View child=getChildAt(i);
               // Copied to a final local so each listener keeps its own index.
               final int index=i;
               child.setOnClickListener(new OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // The selection changes only when a listener is registered, and the
                       // listener sees the click before the check state moves.
                       if(mIMSRadioGroupClickListener!=null){
                           mIMSRadioGroupClickListener.onClick(index,view.getId());
                           setSelectPostion(index);
                       }
                   }
               });
           }
        }

    }

    @UiThread
   public void setSelectPostion(final int position){
       int count=getChildCount();
       // Positions at or beyond the child count are ignored; for example, with 3 children,
       // position 3 changes nothing. A child that is not an IRadioView also leaves the selection
       // unchanged.
       if(count>position){
           View view = getChildAt(position);
           if (view instanceof IRadioView) {
               if (currentRadioView != null) {
                   currentRadioView.setMsCheched(false);
               }
               currentRadioView = (IRadioView) view;
               currentRadioView.setMsCheched(true);
           }
       }
   }


    public void setIMSRadioGroupClickListener(IMSRadioGroupClickListener iMSRadioGroupClickListener){
        this.mIMSRadioGroupClickListener=iMSRadioGroupClickListener;
    }


    public  interface IMSRadioGroupClickListener{
        void onClick(int position,int viewId);
    }

}
