/*
 * Shows a focusable popup with two buttons, bt_l and bt_r, that forward clicks to a PopClickEvent,
 * and carries comment data set by the caller while it is open. The constructor builds the window
 * once, setters fill the state before show(), and dismissing clears most of that state. The
 * vertical position comes from an offset that setmExtra and setExtraOffset change between shows.
 */
package com.veltatix.comment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;

public class PopOptionUtilNew {
    private PopupWindow popupWindow;
    private Context mContext;
    private TextView preBt;
    private TextView nextBt;
    private int popupWidth;
    private int popupHeight;
    private PopClickEvent mEvent;
    //id
    private String mCommentId;
    //id
    private long mMsgId;
    private String mMsgContent;

    private int mPosition;
    private String mextra;

    /**
     * Vertical distance in pixels added to the parent's Y in show(); it starts at 150.
     */
    private int offset = 150;

    /**
     * The layout must contain TextViews with ids bt_l and bt_r. The window is the screen width
     * minus 80dp wide and 116dp high.
     */
    public PopOptionUtilNew(Context context, int popLayoutId) {
        mContext = context;

        View popView = LayoutInflater.from(mContext).inflate(popLayoutId, null);
        preBt = (TextView) popView.findViewById(R.id.bt_l);
        nextBt = (TextView) popView.findViewById(R.id.bt_r);
        int width = DisplayMetricsUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 80);
        popupWindow = new PopupWindow(popView, width, DensityUtils.dp2px(context,
                116), true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWidth = popView.getMeasuredWidth();
        popupHeight = popView.getMeasuredHeight();

        // On dismiss, the comment id, content, message id and position are reset, but mextra and
        // offset are kept. Callers must set the reset fields again before each show.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCommentId = "";
                mMsgContent = "";
                mMsgId = 0;
                mPosition = 0;
            }
        });
    }

    /**
     * popup window
     * @param parent
     */
    public void show(View parent) {
        // Listeners are bound on every show, so an event set after construction still takes
        // effect. If no event is set, no listeners are bound here.
        initEvent();
        final int[] location = new int[2];
        parent.getLocationOnScreen(location);

        float dis = (float) DensityUtils.dp2px(mContext,40);

        // X is fixed at 40dp from the left. Y is the parent's getY() plus offset, so the default
        // offset of 150 places the popup 150px below that Y.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, (int) dis, (int) parent.getY() + offset);
    }

    public void dissmiss(){
        popupWindow.dismiss();
    }

    public void setOnPopClickEvent(PopClickEvent event) {
        mEvent = event;
    }

    private void initEvent() {
        if (mEvent != null) {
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

    public void setCommentId(String commentId) {
        mCommentId = commentId;
    }
    public String getCommentId() {
        return mCommentId;
    }

    public String getmMsgContent() {
        return mMsgContent;
    }

    public void setmMsgContent(String mMsgContent) {
        this.mMsgContent = mMsgContent;
    }

    public long getmMsgId() {
        return mMsgId;
    }

    public void setmMsgId(long mMsgId) {
        this.mMsgId = mMsgId;
    }

    public void setPosition(int position){
        mPosition = position;
    }
    public int getPosition(){
        return mPosition;
    }

    /**
     * The offset accumulates across calls. Starting from 150, a non-empty extra hides the left
     * button and gives 700, and a second such call gives 1250. An empty or null extra shows the
     * button and adds 150.
     */
    public void setmExtra(String extra){
        mextra = extra;
        if (!TextUtils.isEmpty(mextra)){
            preBt.setVisibility(View.GONE);
            offset+=550;
        }else{
            preBt.setVisibility(View.VISIBLE);
            offset+=150;
        }
    }


    /**
     * Replaces offset outright, so it sets a new base for later setmExtra calls.
     */
    public void setExtraOffset(int value){
        offset = value;
    }
}
