/*
 * A two-option dialog for removing a watermark: pay with coins through the m_rl panel, or exchange
 * credits through the h_rl panel. The constructor asks MarkModel for the watermark data, and
 * getMarkDataSuccess stores the reply in resp. Until that reply arrives, the confirm button and
 * both panels do nothing. Which panel is selected decides the confirm button's label and its
 * action: hand the goods id to btnCallBack, open a recharge screen, or show a toast. The close
 * icon and the cancel button always just dismiss.
 */
package library.mv.com.mssdklibrary.publish;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.ToastUtils;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.mark.MarkModel;
import library.mv.com.mssdklibrary.mark.interfaces.IGetMarkDataCallBack;

public class RemoveMarkDialog extends Dialog implements IGetMarkDataCallBack, View.OnClickListener {
    private TextView mLeftButton;
    private TextView mRightButton;

    private Context mContext;

    private LinearLayout dialog_cancel_ll;

    /**
     * Created per dialog, with this dialog registered as its data callback.
     */
    private MarkModel markModel;

    private RelativeLayout m_rl;
    private RelativeLayout h_rl;


    private IBtnClickCallBack btnCallBack;

    private ImageView popup_close;

    private TextView m_num;
    private TextView h_num;

    /**
     * Null until the first non-null successful reply; every path that reads it checks for null
     * first.
     */
    private RemoveMarkResp resp;

    public void setBtnCallBack(IBtnClickCallBack btnCallBack) {
        this.btnCallBack = btnCallBack;
    }

    public RemoveMarkDialog(Context context) {
        this(context, true);
    }

    public RemoveMarkDialog(Context context, boolean cancelable) {
        super(context, R.style.public_dialog);
        // 设置ContentView
        setContentView(R.layout.remove_mark_fragment);
        // Kept only to resolve the recharge activity class; the activity itself is started from
        // the dialog's own context.
        mContext = context.getApplicationContext();

        markModel = new MarkModel();
        markModel.setGetMarkDataCallBack(this);
        // The reply handler writes to views that init binds below.
        markModel.getWatermarkData("/v1/goods/watermark");

        init(context);

        setCancelable(cancelable);
    }

    private void init(Context context) {
        // Outside taps never dismiss; the back key follows the cancelable flag set after init.
        setCanceledOnTouchOutside(false);
        mLeftButton = findViewById(R.id.dialog_cancel);
        mRightButton = findViewById(R.id.dialog_ok);

        popup_close = findViewById(R.id.popup_close);
        dialog_cancel_ll = findViewById(R.id.dialog_cancel_ll);
        m_num = findViewById(R.id.m_num);
        h_num = findViewById(R.id.h_num);

        h_rl = findViewById(R.id.h_rl);
        m_rl = findViewById(R.id.m_rl);

        popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setLeftButtonOnClickListener();
        setRightButtonOnClickListener();

        // Both panels route to this class's onClick(View), which switches the selection.
        m_rl.setOnClickListener(this);
        h_rl.setOnClickListener(this);

    }

    public void setLeftMsg(String msg) {
        mLeftButton.setText(msg);
    }

    public void setRightMsg(String msg) {
        mRightButton.setText(msg);
    }

    // 设置两个按钮点击事件
    public void setLeftButtonOnClickListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Coins panel selected: if coins_buy is 1, btnCallBack gets buy_mark with the goods id;
     * otherwise the recharge activity opens. In both cases the dialog then closes. Credits panel
     * selected: if credits_buy is 1, btnCallBack gets exchange and the dialog closes; otherwise a
     * toast shows and the dialog stays open.
     */
    public void setRightButtonOnClickListener() {
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resp == null) {
                    return;
                }

                if (m_rl.isSelected()) {
                    if (resp.getCoins_buy() == 1) {
                        if (btnCallBack != null) {
                            btnCallBack.btnClick(PublishView.buy_mark, resp.getGoods_id());
                        }
                    } else {
                        Intent intent = new Intent();
                        try {
                            // Looked up by name at runtime; if the class is absent, the exception
                            // is printed, no activity starts, and the dialog is still dismissed
                            // below.
                            intent.setClass(mContext, Class.forName("com.veltatix.user.account.AccountActivity"));
                            intent.putExtra("BUYMM", true);
                            intent.putExtra("pageType", 3);
                            getContext().startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    dismiss();
                } else {
                    if (resp.getCredits_buy() == 1) {
                        if (btnCallBack != null) {
                            btnCallBack.btnClick(PublishView.exchange, resp.getGoods_id());
                        }
                        dismiss();
                    } else {
                        ToastUtils.showShort("积分不足");
                    }
                }


            }
        });

    }

    @Override
    public void getMarkDataSuccess(RemoveMarkResp resp, int code) {
        // A null reply is ignored, so any earlier resp stays in effect.
        if (resp == null) return;
        this.resp = resp;
        // Order matters: setLeftEnable first selects the coins panel and sets the label, so
        // setRightEnable sees h_rl unselected and leaves that label alone. Example: coins_buy 0
        // and credits_buy 0 give the recharge label and a credits panel dimmed to 0.6.
        setLeftEnable(resp);
        setRightEnable(resp);
    }

    /**
     * Relabels the button only while the credits panel is selected, and dims it when credits
     * cannot be used. The credit count is written in every case.
     */
    private void setRightEnable(RemoveMarkResp resp) {
        if (resp.getCredits_buy() == 1) {
            if (h_rl.isSelected()) {
                setRightMsg("兑换");
            }
        } else {
            h_rl.setAlpha(0.6f);
        }
        h_num.setText(""+resp.getGoods_credits());
    }

    /**
     * Resets the selection to the coins panel and picks the label from coins_buy.
     */
    private void setLeftEnable(RemoveMarkResp resp) {
        m_rl.setSelected(true);
        h_rl.setSelected(false);
        if (resp.getCoins_buy() == 1) {
            setRightMsg("确认");
        } else {
            setRightMsg("立即充值");
        }
        // String concatenation is needed because setText(int) would treat the number as a resource
        // id.
        m_num.setText(""+resp.getGoods_coins());
    }


    @Override
    public void getMarkDataFail(String message, int code, int subCode) {

    }

    @Override
    public void onClick(View v) {
        if (v == m_rl) {
            RemoveMarkResp resp = this.resp;
            if (resp == null) {
                return;
            }
            setLeftEnable(resp);
        } else if (v == h_rl) {

            RemoveMarkResp resp = this.resp;
            if (resp == null) {
                return;
            }
            // When credits_buy is not 1, the selection stays on the coins panel and only the toast
            // appears.
            if (resp.getCredits_buy() == 1) {
                m_rl.setSelected(false);
                h_rl.setSelected(true);
                setRightEnable(this.resp);
            } else {
                ToastUtils.showShort("积分不足");
            }

        }
    }
}
