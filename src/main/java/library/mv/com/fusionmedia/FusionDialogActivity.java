/*
 * A full-screen prompt. startActivity packs a business code, title, message and two button labels
 * into Intent extras, and initParams reads them back by the same keys. initView then fills the
 * layout, hiding each text view whose string is null or empty. Only the right button gets a click
 * listener, and a tap on it finishes the activity.
 */
package library.mv.com.fusionmedia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.R;
import com.veltatix.baselibrary.core.view.BaseAcivity;

/**
 * 公共的提示框
 */
public class FusionDialogActivity extends BaseAcivity implements View.OnClickListener {

    private String bussinessCode, title, message, leftMsg, rightMsg;


    private TextView mLeftButton;
    private TextView mRightButton;
    private TextView mMessage;
    private TextView mName;
    private LinearLayout dialog_cancel_ll;
    private ImageView iv_tips;

    private Context mContext;

    /**
     * Keys written here must match those read in initParams. A null or empty string just hides the
     * matching view.
     */
    public static void startActivity(Context context, String bussinessCode, String title, String message, String leftMsg, String rightMsg) {
        Intent intent = new Intent(context, FusionDialogActivity.class);
        intent.putExtra("bussinessCode", bussinessCode);
        intent.putExtra("title",title);
        intent.putExtra("message", message);
        intent.putExtra("leftMsg", leftMsg);
        intent.putExtra("rightMsg", rightMsg);
        context.startActivity(intent);
    }

    /**
     * Title removal and fullscreen flags come before super.onCreate because requestWindowFeature
     * must run before any content view is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        bussinessCode = bundle.getString("bussinessCode");
        title = bundle.getString("title");
        message = bundle.getString("message");
        leftMsg = bundle.getString("leftMsg");
        rightMsg = bundle.getString("rightMsg");

    }

    @Override
    public void initView() {
        super.initView();
        // Stretches the window to fill the screen both ways and removes decor padding, so the
        // layout reaches the edges.
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        lay.height = WindowManager.LayoutParams.MATCH_PARENT;//高度铺满整个屏幕
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度铺满整个屏幕
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lay);


        mMessage = (TextView) findViewById(R.id.content);
        mName = (TextView) findViewById(R.id.title);
        mLeftButton = (TextView) findViewById(R.id.dialog_cancel);
        mRightButton = (TextView) findViewById(R.id.dialog_ok);
        dialog_cancel_ll= (LinearLayout) findViewById(R.id.dialog_cancel_ll);
        iv_tips = (ImageView) findViewById(R.id.iv_tips);

        if(TextUtils.isEmpty(leftMsg)){
            mLeftButton.setVisibility(View.GONE);
        }else{
            mLeftButton.setText(leftMsg);
        }
        if(TextUtils.isEmpty(title)){
            mName.setVisibility(View.GONE);
        }else{
            mName.setText(title);
        }
        if(TextUtils.isEmpty(message)){
            mMessage.setVisibility(View.GONE);
        }else{
            mMessage.setText(message);
        }
        if(TextUtils.isEmpty(rightMsg)){
            mRightButton.setVisibility(View.GONE);
        }else{
            mRightButton.setText(rightMsg);
        }

    }

    @Override
    public void onClick(View v) {
        // Taps on any other view routed here do nothing.
        if(v==mRightButton){
            finish();
        }

    }

    @Override
    public void initListener() {
        super.initListener();
        // mRightButton must already be found in initView, or this throws NullPointerException.
        mRightButton.setOnClickListener(this);


    }

    @Override
    public int initLayoutResouceId() {
        // This layout must contain every id looked up in initView.
        return R.layout.activity_public_dialog_new;
    }
}
