/*
 * Dialog offering two ways to get HD access: a membership row (m_rl) and a credits-exchange row
 * (h_rl). On construction it requests goods data from "/v1/goods/hd" through MarkModel, with
 * itself as the callback. Until that data arrives, resp is null and the rows and the right button
 * do nothing. The row selection decides what the right button does: with m_rl selected it opens
 * the member screen, and with h_rl selected it reports an exchange through the IBtnClickCallBack.
 */
package library.mv.com.mssdklibrary.publish;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.ToastUtils;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.mark.MarkModel;
import library.mv.com.mssdklibrary.mark.interfaces.IGetMarkDataCallBack;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;

public class HDDialog extends Dialog implements IGetMarkDataCallBack, View.OnClickListener {
    private Context mContext;
    private TextView mRightButton;
    private TextView mLeftButton;
    private LinearLayout dialog_cancel_ll;
    private ImageView popup_close;
    private final MarkModel markModel;
    /**
     * Last goods data received; it is null until the first successful response, and every handler
     * that reads it checks for null first.
     */
    private RemoveMarkResp resp;
    private RelativeLayout h_rl;
    private RelativeLayout m_rl;
    private TextView h_num;
    private TextView m_num;
    private IBtnClickCallBack btnCallBack;

    public void setBtnCallBack(IBtnClickCallBack btnCallBack){
        this.btnCallBack = btnCallBack;
    }

    public HDDialog(Context context) {
        this(context, true);
    }

    public HDDialog(Context context, boolean cancelable) {
        super(context, R.style.public_dialog);
        setContentView(R.layout.hd_fragment);
        mContext = context.getApplicationContext();

        markModel = new MarkModel();
        markModel.setGetMarkDataCallBack(this);
        // The result comes back through getMarkDataSuccess or getMarkDataFail on this object.
        markModel.getWatermarkData("/v1/goods/hd");

        init(context);
        setCancelable(cancelable);

    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        mLeftButton = (TextView) findViewById(R.id.dialog_cancel);
        mRightButton = (TextView) findViewById(R.id.dialog_ok);
        popup_close = (ImageView) findViewById(R.id.popup_close);
        dialog_cancel_ll = (LinearLayout) findViewById(R.id.dialog_cancel_ll);

        m_num = findViewById(R.id.m_num);
        h_num = findViewById(R.id.h_num);
        h_rl = findViewById(R.id.h_rl);
        m_rl = findViewById(R.id.m_rl);


        popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HDDialog.this.dismiss();
            }
        });

        setLeftButtonOnClickListener();
        setRightButtonOnClickListener();

        m_rl.setOnClickListener(this);
        h_rl.setOnClickListener(this);
    }

    public void setLeftMsg(String message) {
        mLeftButton.setText(message);
    }

    public void setRightMsg(String message) {
        mRightButton.setText(message);
    }


    public void setLeftButtonOnClickListener() {

        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HDDialog.this.dismiss();
            }
        });
    }

    public void setRightButtonOnClickListener() {

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until goods data has loaded, since both outcomes need values from resp.
                if(resp==null){
                    return;
                }
                if (m_rl.isSelected()){
                    GoMemberUtils.startVipActivity(getContext(),GoMemberUtils.HDDialog);
                    HDDialog.this.dismiss();
                }else{
                    // A credits_buy value of 1 is the only one that allows the exchange; any other
                    // value shows a toast and keeps the dialog open. The dialog closes even when
                    // no btnCallBack is set.
                    if(resp.getCredits_buy()==1){
                        if (btnCallBack!=null){
                            btnCallBack.btnClick(PublishView.exchange,resp.getGoods_id());
                        }
                        HDDialog.this.dismiss();
                    }else{
                        ToastUtils.showShort("积分不足");
                    }
                }



            }
        });
    }


    @Override
    public void getMarkDataSuccess(RemoveMarkResp resp, int status) {
        if(resp==null){
            return;
        }
        // Left is applied before right so the membership row starts selected; setRightEnable then
        // finds h_rl unselected and leaves the right button text that setLeftEnable set.
        this.resp = resp;
        setLeftEnable(resp);
        setRightEnable(resp);
    }

    /**
     * A failed request changes nothing, so resp keeps its previous value, and before any success
     * the rows and right button stay inert.
     */
    @Override
    public void getMarkDataFail(String message, int status, int subStatus) {

    }

    private void setRightEnable(RemoveMarkResp resp) {
        // Relabels the right button only when the exchange row is the current selection. When
        // credits_buy is not 1, the row is dimmed to 60% opacity instead, and the credit price is
        // shown either way.
        if(resp.getCredits_buy()==1){
            if(h_rl.isSelected()){
                setRightMsg("兑换");
            }
        }else{
            h_rl.setAlpha(0.6f);
        }
        h_num.setText(""+resp.getGoods_credits());
    }

    private void setLeftEnable(RemoveMarkResp resp) {
        // Makes the membership row the only selection and shows the member price next to it.
        m_rl.setSelected(true);
        h_rl.setSelected(false);
        setRightMsg("开通");
        m_num.setText(""+resp.getGoods_price());
    }

    @Override
    public void onClick(View v) {
        if(v==m_rl){
            if(resp==null){
                return;
            }
            setLeftEnable(resp);
        }else if(v==h_rl){
            if(resp==null){
                return;
            }
            // The exchange row can become selected only when credits_buy is 1; otherwise the
            // current selection is kept and a toast is shown.
            if(resp.getCredits_buy()==1){
                m_rl.setSelected(false);
                h_rl.setSelected(true);
                setRightEnable(resp);
            }else{
                ToastUtils.showShort("积分不足");
            }
        }
    }
}
