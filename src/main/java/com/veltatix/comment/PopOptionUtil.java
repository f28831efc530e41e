/*
 * Shows a PopupWindow built from a given layout whose bt_l and bt_r buttons forward taps to a
 * PopClickEvent. The constructor measures the content once, so show can place it relative to an
 * anchor view. setOnPopClickEvent has to be called before show, because the listeners are attached
 * there. The comment id, message content, message id and position stored on the instance describe
 * the item the popup was opened for, and they are reset on dismiss.
 */
package com.veltatix.comment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.im.android.api.enums.MessageDirect;

import com.soltevio.videoold360.R;

public class PopOptionUtil {
    private Context mContext;
    private PopupWindow popupWindow;
    private int popupWidth;
    private int popupHeight;
    private TextView preBt;
    private TextView nextBt;
    private PopClickEvent mEvent;
    private String mCommentId;
    private String mMsgContent;
    /**
     * Vertical distance added to the anchor's y; each setmExtra call adds to it, and
     * setExtraOffset replaces it.
     */
    private int offset = 150;
    private MessageDirect Direction;
    private String mextra;

    public void setmMsgId(long mMsgId) {
        this.mMsgId = mMsgId;
    }

    public long getmMsgId() {
        return mMsgId;
    }

    private long mMsgId;

    public String getmMsgContent() {
        return mMsgContent;
    }

    public void setmMsgContent(String mMsgContent) {
        this.mMsgContent = mMsgContent;
    }

    /**
     * 用于标识item位置
     */
    private int mPosition;

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 设置评论ID
     *
     * @param commentId
     */
    public void setCommentId(String commentId) {
        mCommentId = commentId;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public PopOptionUtil(Context context, int layoutResID) {
        mContext = context;

        View popView = LayoutInflater.from(mContext).inflate(layoutResID, null);

        preBt = popView.findViewById(R.id.bt_l);
        nextBt = popView.findViewById(R.id.bt_r);
        //构造一个popwindow
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 支持下面这句代码才能设置动画，和点击屏幕其它地方消失

        // Measured with unspecified specs so the natural size is known before the popup is ever
        // shown.
        popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popupWidth = popView.getMeasuredWidth();
        popupHeight = popView.getMeasuredHeight();

        // 设置回调
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the item context on dismiss, so the getters return empty strings and
                // zeros afterwards.
                mCommentId = "";
                mMsgContent = "";
                mMsgId = 0;
                mPosition = 0;
            }
        });
    }

    /**
     * 显示
     *
     * @param anchorView 基于
     */
    public void show(View anchorView) {
        // 初始化点击事件
        initEvent();

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        // x passed to showAtLocation: by default half the popup width is subtracted and half the
        // anchor width added, e.g. a 200 px popup and a 400 px anchor give 100. For sent messages
        // a quarter and a third are used instead: -50 + 133 = 83.
        int leftOffset = -(popupWidth / 2) + anchorView.getWidth() / 2;

        if (Direction == MessageDirect.send) {
            leftOffset = -(popupWidth / 4) + anchorView.getWidth() / 3;
        }

        // 显示在anchorView的底部
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, leftOffset, (int) anchorView.getY() + offset);

    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    public void setOnPopClickEvent(PopClickEvent event) {
        mEvent = event;
    }

    private void initEvent(){
        // With no event set, the buttons keep whatever listeners they had before.
        if (mEvent != null){
            preBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEvent.onPreClick();
                }
            });
            nextBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEvent.onNextClick();
                }
            });
        }
    }

    /**
     * 设置是否显示前一个按钮
     * @param extra
     */
    public void setmExtra(String extra) {
        mextra = extra;
        if (!TextUtils.isEmpty(mextra)){
            preBt.setVisibility(View.GONE);
            // Offsets accumulate: a fresh instance at 150 becomes 700 after a non-empty extra, or
            // 300 after an empty one, and a second call adds again.
            offset += 550;
        }else{
            preBt.setVisibility(View.VISIBLE);
            offset += 150;
        }
    }

    public void setDirection(MessageDirect direction) {
        Direction = direction;
    }

    public void setExtraOffset (int off) {
        offset = off;
    }
}
