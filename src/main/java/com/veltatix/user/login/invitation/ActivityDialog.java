/*
 * Shows a centered promotional popup whose background image and link come from an OperateItem, and
 * turns taps into analytics events plus opening that link. Both constructors end in initView,
 * which sets up the window, inflates the layout, wires the three click targets to onClick and then
 * calls initData to load the image. Tapping the image or the go button logs a click, reports the
 * item's link as clicked, opens the link and dismisses; the close button logs and dismisses. Built
 * without an OperateItem, imageUrl and linkUrl stay null, so the go action opens nothing but still
 * dismisses.
 */
package com.veltatix.user.login.invitation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.update.MainActivityController;
import com.veltatix.update.OperateItem;

import java.util.HashMap;
import java.util.Map;

public class ActivityDialog extends Dialog implements View.OnClickListener
{
    private TextView go_activity;
    private ImageView close;
    private ImageView bg;
    /**
     * Kept so gotoActivity can start the web page from the dialog's own context.
     */
    private Context mContext;
    private OperateItem operateItem;
    /**
     * Set only in initData from operateItem; stays null with the one-argument constructor.
     */
    private String imageUrl;
    private String linkUrl;

    public ActivityDialog(@NonNull Context context)
    {
        super(context, R.style.public_dialog);
        this.mContext = context;
        initView();
    }

    public ActivityDialog(@NonNull Context context, OperateItem operateItem)
    {
        super(context, R.style.public_dialog);
        this.mContext = context;
        // Must be assigned before initView, because initView ends by calling initData, which reads
        // operateItem.
        this.operateItem = operateItem;
        initView();
    }

    public void initView()
    {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // The back button closes the popup, but a touch outside it does not, so it ends only
        // through the back key or one of the click targets.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Decor padding is zeroed so the wrap-content size follows the inflated layout exactly,
        // with no window inset around it.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.view_sqactivity);
        go_activity = findViewById(R.id.go_activity);
        close = findViewById(R.id.close);
        bg = findViewById(R.id.bg);
        setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
            }
        });
        close.setOnClickListener(this);
        bg.setOnClickListener(this);
        go_activity.setOnClickListener(this);
        initData();
    }

    private void initData()
    {
        if (operateItem != null)
        {
            imageUrl = operateItem.getImg_url();
            linkUrl = operateItem.getLink_url();
        }
        // The loader is given two fallback drawables, so a null or failing URL still leaves the
        // background showing something.
        MSImageLoader.displayImage(imageUrl, bg, R.mipmap.home_pop_err, R.drawable.err_tr_round_bg);
    }

    private void gotoActivity()
    {
        // startSqActivity returns at once on an empty link, yet dismiss still runs, so the popup
        // always closes after this tap.
        UserInvitationUtils.startSqActivity(mContext, linkUrl);
        dismiss();
    }

    @Override
    public void onClick(View view)
    {
        // Each tap builds a new map holding the window type and page name that both branches
        // share, and each branch adds its own button name.
        Map<String, Object> params = new HashMap<>();
        params.put(AnalysysConfigUtils.window_type, "弹窗");
        params.put(AnalysysConfigUtils.page_name, "启动");
        // The background image and the go button act the same; any other view id logs nothing and
        // leaves the dialog open.
        if (R.id.go_activity == view.getId() || R.id.bg == view.getId())
        {
            params.put(AnalysysConfigUtils.btn_name, "立即瓜分");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.window_click, params);
            if (operateItem != null)
            {
                // Reads the link straight from operateItem, which is the same value initData
                // copied into linkUrl.
                MainActivityController.sendActStatisticsFromUrl(operateItem.getLink_url(),
                        "click");
            }
            gotoActivity();
        } else if (R.id.close == view.getId())
        {
            params.put(AnalysysConfigUtils.btn_name, "关闭");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.window_click, params);
            dismiss();
        }
    }
}
