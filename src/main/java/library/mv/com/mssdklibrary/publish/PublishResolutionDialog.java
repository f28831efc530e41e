/*
 * Bottom-anchored dialog for picking an export resolution and reporting the choice to an
 * IPublishResolutionCallBack. It loads the user's remaining HD count when built, shows it beside
 * the HD row, and reloads it on login or member-purchase events received through EventBus while it
 * is showing. The rl_resolution_1080 row sends code 1, tv_resolution_720 sends 2 and
 * tv_resolution_480 sends 3, each along with the cached count. The first two require login, and
 * the HD row also checks membership and remaining count before sending. Each path that sends a
 * code also dismisses this dialog.
 */
package library.mv.com.mssdklibrary.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.widget.CommonDialogNew;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.mark.GetUserWalletResp;
import library.mv.com.mssdklibrary.mark.MarkModel;
import library.mv.com.mssdklibrary.mark.interfaces.IGetUserWallet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishResolutionDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept as the raw context, not the application context, because the login path casts it to
     * Activity.
     */
    private Context mContext;

    private TextView cancleButton;
    private TextView tv_resolution_720;
    private TextView tv_resolution_480;
    private RelativeLayout rl_resolution_1080;
    private TextView tv_hd_num;
    /**
     * Cached HD count. It starts at 0, is set from the wallet response, and is forced to 100000
     * for company or super members so their zero-count checks never trigger.
     */
    private int remainHdCount;
    private final MarkModel markModel;
    private IPublishResolutionCallBack mIPublishResolutionCallBack;

    public void setmIPublishResolutionCallBack(IPublishResolutionCallBack mIPublishResolutionCallBack) {
        this.mIPublishResolutionCallBack = mIPublishResolutionCallBack;
    }

    public PublishResolutionDialog(Context context) {
        this(context, R.style.public_dialog);
        this.mContext = context;
    }

    public PublishResolutionDialog(Context context, int theme) {
        super(context, theme);

        this.setCancelable(true);
        this.mContext = context;
        this.setContentView(R.layout.dialog_publish_operate);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancleButton = (TextView) this.findViewById(R.id.cancle);
        tv_hd_num = (TextView) findViewById(R.id.tv_hd_num);
        tv_resolution_720 = (TextView) this.findViewById(R.id.tv_resolution_720);
        tv_resolution_480 = (TextView) this.findViewById(R.id.tv_resolution_480);
        rl_resolution_1080 = (RelativeLayout) this.findViewById(R.id.rl_resolution_1080);
        cancleButton.setOnClickListener(this);
        tv_resolution_720.setOnClickListener(this);
        tv_resolution_480.setOnClickListener(this);
        rl_resolution_1080.setOnClickListener(this);

        // Anchors the window to the bottom edge at full width with no decor padding.
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(layoutParams);


        markModel = new MarkModel();
        // Runs last in the constructor so tv_hd_num is already bound when the wallet callback or
        // the member branch touches it.
        getHDCount();
    }

    /**
     * Refreshes remainHdCount. Logged-out users trigger no request and keep the previous value.
     * Company and super members get a fixed count with the label hidden. Anyone else gets a wallet
     * request whose result updates the label.
     */
    private void getHDCount() {
        markModel.setGetUserWallet(new IGetUserWallet() {
            @Override
            public void getWalletSuccess(GetUserWalletResp resp, int status) {
                if(resp==null){
                    return;
                }
                remainHdCount = resp.getHd_upload_count();
                setHDCount();
            }

            @Override
            public void getWalletFail(String message, int status, int subStatus) {
                // On failure the label is hidden and remainHdCount keeps its previous value, which
                // the HD checks then use.
                tv_hd_num.setVisibility(View.GONE);
            }
        });
        if(UserInfo.getUser().isLogin()){
            if(UserInfo.getUser().getUserInfo().isCompanyMember() || UserInfo.getUser().getUserInfo().isSuperMember()){
                tv_hd_num.setVisibility(View.GONE);
                remainHdCount=100000;
            }else{
                markModel.getUserWallet();
            }
        }
    }

    private void setHDCount() {
        tv_hd_num.setVisibility(View.VISIBLE);
        String count = "";
        count = remainHdCount + "";
        // Counts of 1000 or more are shown as 999+; for example, 1500 gives （剩余999+次） and 5 gives
        // （剩余5次）.
        if (remainHdCount >= 1000) {
            count = "999+";
        }
        tv_hd_num.setText("（剩余" + count + "次）");
    }

    /**
     * True only for a common member who is neither a company member nor a super member.
     */
    private boolean isCommonMember(){
        return !(UserInfo.getUser().getUserInfo().isCompanyMember()||UserInfo.getUser().getUserInfo().isSuperMember()) && (UserInfo.getUser().getUserInfo().isCommonMember()) ;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_resolution_1080) {
            // Logged-out users get a prompt whose right button starts login from mContext, which
            // must therefore be an Activity; this dialog stays open.
            if(!UserInfo.getUser().isLogin()){
                CommonDialogNew dialogNew=new CommonDialogNew(mContext,"","请登录后使用该清晰度",true);
                dialogNew.setLeftButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogNew.dismiss();
                    }
                });
                dialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo.getUser().checkAndLogin((Activity) mContext);
                        dialogNew.dismiss();
                    }
                });
                dialogNew.show();
            }else{
                // A user with no membership and no HD uses left does not receive a resolution; the
                // caller is asked to show the HD dialog through showHDDialog instead.
                if(!UserInfo.getUser().isHasMember() && remainHdCount<=0) {
                    if (mIPublishResolutionCallBack != null) {
                        mIPublishResolutionCallBack.showHDDialog();
                    }
                    PublishResolutionDialog.this.dismiss();
                }else{
                    // A common member at zero count gets a confirmation. This dialog is dismissed
                    // at once, and code 1 is sent only if the user confirms; for example, a wallet
                    // count of 0 leads here, and confirming sends publishResolution(1, 0).
                    if(isCommonMember() && remainHdCount<=0){
                        CommonDialogNew dialogNew=new CommonDialogNew(mContext,"尊敬的会员，您的高清发布次数已用完，生成后不可发布，是否继续？","",true);
                        dialogNew.setLeftButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogNew.dismiss();
                            }
                        });
                        dialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogNew.dismiss();
                                if (mIPublishResolutionCallBack != null) {
                                    mIPublishResolutionCallBack.publishResolution(1,remainHdCount);
                                }
                                PublishResolutionDialog.this.dismiss();
                            }
                        });
                        dialogNew.show();
                        PublishResolutionDialog.this.dismiss();
                    }else{
                        // Any other logged-in case, such as a positive count or the fixed 100000
                        // of company and super members, sends code 1 directly.
                        if (mIPublishResolutionCallBack != null) {
                            mIPublishResolutionCallBack.publishResolution(1,remainHdCount);
                        }
                        PublishResolutionDialog.this.dismiss();
                    }

                }

            }

        } else if (view.getId() == R.id.tv_resolution_720) {
            if(!UserInfo.getUser().isLogin()){
                CommonDialogNew dialogNew=new CommonDialogNew(mContext,"","请登录后使用该清晰度",true);
                dialogNew.setLeftButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogNew.dismiss();
                    }
                });
                dialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo.getUser().checkAndLogin((Activity) mContext);
                        dialogNew.dismiss();
                    }
                });
                dialogNew.show();
            }else{
                // Logged-in users get code 2 with no count check, and the count is passed along
                // unchanged.
                if (mIPublishResolutionCallBack != null) {
                    mIPublishResolutionCallBack.publishResolution(2,remainHdCount);
                }
                PublishResolutionDialog.this.dismiss();
            }

        } else if (view.getId() == R.id.tv_resolution_480) {
            // The 480 option needs neither login nor a count and sends code 3 whenever a callback
            // is set.
            if (mIPublishResolutionCallBack != null) {
                mIPublishResolutionCallBack.publishResolution(3,remainHdCount);
            }
            PublishResolutionDialog.this.dismiss();
        } else if (view.getId() == R.id.cancle) {
            PublishResolutionDialog.this.dismiss();
        }
    }

    @Override
    public void show() {
        // Registering on show and unregistering on dismiss limits the event-driven refreshes to
        // the time the dialog is visible.
        EventBus.getDefault().register(this);
        super.show();
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /**
     * 购买会员、开通会员弹窗回调刷新数据
     *
     * @param loginSuccessEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyMemberSuccessEvent loginSuccessEvent) {
        // Re-reads the HD count after a member purchase so the label and the checks use the new
        // value. It is delivered on the main thread because it updates views.
        getHDCount();
    }

    /**
     * 登录回调刷新数据
     *
     * @param loginSuccessEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent loginSuccessEvent) {
        // Same refresh after login, which also fetches a previously logged-out user's count for
        // the first time.
        getHDCount();
    }
}
