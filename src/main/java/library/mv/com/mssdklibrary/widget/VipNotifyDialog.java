/*
 * Shows a membership prompt with three actions: close, confirm and use. Confirm first requires a
 * login. A member then triggers memberListener and the dialog closes. A non-member triggers
 * analysysListener, and the membership screen opens while this dialog stays up. The dialog is
 * registered on the default EventBus from show() until dismiss(), so login and purchase-success
 * events reach it only in that window. Both event handlers finish the same membership flow that a
 * confirm tap would.
 */
package library.mv.com.mssdklibrary.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginSuccessEvent;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipNotifyDialog extends Dialog{
    /**
     * Kept so the confirm handler can cast it to Activity for checkAndLogin, so the dialog must be
     * built with an Activity context or that cast fails on tap.
     */
    private Context mContext;
    private View.OnClickListener memberListener;
    private View.OnClickListener analysysListener;
    private View.OnClickListener useListener;

    public void setUseListener(View.OnClickListener useListener) {
        this.useListener = useListener;
    }


    public void setMemberListener(View.OnClickListener memberListener) {
        this.memberListener = memberListener;
    }


    public void setAnalysysListener(View.OnClickListener analysysListener) {
        this.analysysListener = analysysListener;
    }

    private ImageView close_iv;
    private TextView confirm_tv;
    private TextView use_tv;
    public VipNotifyDialog(@NonNull Context context) {
        super(context, R.style.public_dialog);
        mContext=context;
        setContentView(R.layout.vip_notify_dialog);
        close_iv=(ImageView) findViewById(R.id.close_iv);
        use_tv=(TextView) findViewById(R.id.use_tv);
        confirm_tv=(TextView) findViewById(R.id.confirm_tv);
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkAndLogin returns false this tap ends here; if a LoginSuccessEvent is
                // later posted while the dialog is shown, onEvent(LoginSuccessEvent) runs the same
                // membership branch.
                if (!UserInfo.getUser().checkAndLogin((Activity) mContext)) {
                    return;
                }
                if (UserInfo.getUser().isHasMember()) {
                    if (memberListener!=null){
                        memberListener.onClick(v);
                    }
                    // Dismissing here also unregisters from EventBus through the overridden
                    // dismiss().
                    dismiss();
                }else{
                    if (analysysListener!=null){
                        analysysListener.onClick(v);
                    }
                    // The dialog is left open on this path, so a later BuyMemberSuccessEvent can
                    // still reach it, fire memberListener and close it.
                    GoMemberUtils.startEpVipActivity(PublicActivityLifeCycleCallback.isRunningActivity(),GoMemberUtils.BaseMaterialAdapter);
                }
            }
        });
        use_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useListener!=null){
                    useListener.onClick(v);
                }
                dismiss();
            }
        });
    }
    @Override
    public void show() {
        super.show();
        // Registration happens after the dialog is shown and is undone in dismiss(), which bounds
        // the time the @Subscribe handlers below can run.
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        if (UserInfo.getUser().isHasMember()) {
            if (memberListener!=null){
                // confirm_tv is passed as the clicked view so memberListener receives the same
                // view it would get from a real confirm tap.
                memberListener.onClick(confirm_tv);
            }
            dismiss();
        }else{
            // Unlike the confirm tap, this branch does not call analysysListener before opening
            // the membership screen.
            GoMemberUtils.startEpVipActivity(PublicActivityLifeCycleCallback.isRunningActivity(),GoMemberUtils.BaseMaterialAdapter);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyMemberSuccessEvent event) {
        // Runs without re-checking membership; the purchase event alone is taken as enough to
        // proceed as a member.
        if (memberListener!=null){
            memberListener.onClick(confirm_tv);
        }
        dismiss();
    }
}
