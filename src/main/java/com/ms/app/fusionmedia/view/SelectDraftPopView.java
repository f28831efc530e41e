/*
 * Bottom popup menu for one draft, with rename, select, download, delete and cancel entries. show
 * toggles the popup: it closes an open one, refreshes and reopens one already built, or builds it
 * on first use through initPopwindow. While the popup is open the host Activity window is dimmed
 * to alpha 0.6, and the dismiss listener restores it to 1.0. Each click closes the popup and
 * passes the choice to the IFusionMediaSelectCallback. Which entries are visible depends on
 * preview mode, the resource type and the user's membership.
 */
package com.ms.app.fusionmedia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.fusion.FusionResourceDTO;
import com.veltatix.user.UserInfo;
import com.ms.app.fusionmedia.interfaces.IFusionMediaSelectCallback;

/**
 * 草稿操作菜单弹窗
 */
public class SelectDraftPopView implements View.OnClickListener {
    private LayoutInflater inflater;

    private View mPopView;

    private Context mContext;

    private FusionResourceDTO msMediaInfo;

    private TextView media_info_name_tv;

    private RelativeLayout rename_rl;

    private RelativeLayout select_rl;

    private RelativeLayout downlaod_rl;

    private RelativeLayout delete_rl;

    private TextView cancel_rl;

    /**
     * Built lazily by initPopwindow and null until the first call to show.
     */
    public PopupWindow uploadPop;

    private View parentView;

    private IFusionMediaSelectCallback callback;
    /**
     * Stays false when the four-argument constructor is used.
     */
    private boolean isPreView;


    public SelectDraftPopView(Context context, View view, FusionResourceDTO mMediaInfo, IFusionMediaSelectCallback callback) {
        this.mContext = context;
        this.parentView = view;
        this.callback = callback;
        this.msMediaInfo = mMediaInfo;
    }

    public SelectDraftPopView(Context context, View view, FusionResourceDTO mMediaInfo, IFusionMediaSelectCallback callback, boolean isPreView) {
        this.mContext = context;
        this.parentView = view;
        this.callback = callback;
        this.msMediaInfo = mMediaInfo;
        this.isPreView = isPreView;
    }

    /**
     * The resource is stored first so the refresh in uploadView labels the right item; calling
     * show while the popup is open only closes it.
     */
    public void show(FusionResourceDTO mMediaInfo) {
        this.msMediaInfo = mMediaInfo;
        if (uploadPop != null && uploadPop.isShowing()) {
            uploadPop.dismiss();
        } else if (uploadPop != null && !uploadPop.isShowing()) {
            setBackgroundAlpha(0.6f);
            uploadView();
            uploadPop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        } else {
            this.initPopwindow();
            setBackgroundAlpha(0.6f);
            // 显示窗口
            uploadPop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Inflates the menu layout, routes every entry's clicks to this object's onClick and creates
     * the window once; it is called only from show when uploadPop is null.
     */
    private void initPopwindow() {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.view_fusion_select_draft_pop, null);
        media_info_name_tv = (TextView) mPopView.findViewById(R.id.media_info_name_tv);
        rename_rl = (RelativeLayout) mPopView.findViewById(R.id.rename_rl);
        select_rl = (RelativeLayout) mPopView.findViewById(R.id.select_rl);
        downlaod_rl = (RelativeLayout) mPopView.findViewById(R.id.downlaod_rl);
        delete_rl = (RelativeLayout) mPopView.findViewById(R.id.delete_rl);
        cancel_rl = (TextView) mPopView.findViewById(R.id.cancel_rl);
        rename_rl.setOnClickListener(this);
        delete_rl.setOnClickListener(this);
        downlaod_rl.setOnClickListener(this);
        select_rl.setOnClickListener(this);
        cancel_rl.setOnClickListener(this);
        // Creates the window only if none exists; the last argument makes it focusable, so it
        // receives key events such as back.
        if (uploadPop == null) {
            uploadPop = new PopupWindow(mPopView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        }
        uploadPop.setContentView(mPopView);
        uploadPop.setFocusable(true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        uploadPop.setBackgroundDrawable(new BitmapDrawable());
        uploadPop.setOutsideTouchable(true);
        uploadView();
        uploadPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    /**
     * In preview mode, rename and select are hidden and download keeps whatever visibility it
     * already has; otherwise download is hidden for type 0. In both modes delete appears only for
     * a user whose isHasMember is true. update applies these changes to a popup that is already
     * showing.
     */
    private void uploadView() {
        media_info_name_tv.setText(msMediaInfo.getName());
        if (isPreView){
            rename_rl.setVisibility(View.GONE);
            select_rl.setVisibility(View.GONE);
            if (UserInfo.getUser().isHasMember()) {
                delete_rl.setVisibility(View.VISIBLE);
            } else {
                delete_rl.setVisibility(View.GONE);
            }
        }else {
            if (msMediaInfo.getType()==0) {
                downlaod_rl.setVisibility(View.GONE);
            } else {
                downlaod_rl.setVisibility(View.VISIBLE);
            }
            if (UserInfo.getUser().isHasMember()) {
                delete_rl.setVisibility(View.VISIBLE);
            } else {
                delete_rl.setVisibility(View.GONE);
            }
        }

        uploadPop.update();
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // mContext must be an Activity, otherwise this cast throws ClassCastException.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first fires the dismiss listener, which restores full alpha; the cancel entry
        // has no branch below, so it only closes the popup.
        uploadPop.dismiss();
        if (v == rename_rl) {
            if (callback != null) {
                callback.clickRenameMedia();
            }
        } else if (v == delete_rl) {
            if (callback != null) {
                callback.clickDeleteMedia();
            }
        } else if (v == downlaod_rl) {
            if (callback != null)
                callback.clickDownlandMedia();
        } else if (v == select_rl) {
            if (callback != null) {
                callback.clickSelectMedia();
            }
        }
    }
}
