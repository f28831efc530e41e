/*
 * Shows a consent notice: fixed text with two clickable ranges that open the user agreement and
 * the privacy policy in PrivacyWebviewActivity, plus left and right buttons whose labels, colours
 * and listeners callers set. Every constructor ends in the four-argument one, which loads the
 * layout, builds the text in init and then applies the cancelable flag to both back-press and
 * outside-touch cancelling. setMessage replaces the built text and its links.
 */
package com.veltatix.start;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.message.MySpannableTextView;
import com.veltatix.message.msnotify.LinkMovementClickMethod;

public class AgreementTipDialog extends Dialog {
    /**
     * The application context is what the link clicks start activities from, which is why the web
     * activity's starter adds FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    private TextView mLeftButton;
    private TextView mRightButton;
    private MySpannableTextView mMessage;
    private TextView mName;
    private LinearLayout dialog_cancel_ll;
    private ImageView iv_tips;

    public AgreementTipDialog(final Context context) {
        this(context, "", "", true);
    }

    public AgreementTipDialog(final Context context, final String message) {
        this(context, message, "", true);
    }

    public AgreementTipDialog(final Context context, boolean cancleableOutside) {
        this(context, "", "", cancleableOutside);
    }

    public AgreementTipDialog(final Context context,
                       String name,
                       String message,
                       boolean cancleableOutside) {
        super(context, R.style.public_dialog);
        setContentView(R.layout.agreement_tip_dialog);
        mContext = context.getApplicationContext();
        init(context);
        // These come after init because init forces outside-touch cancelling off. Here the
        // caller's flag decides, so PrivacyActivity's false makes only the buttons able to close
        // it.
        setCancelable(cancleableOutside);
        setCanceledOnTouchOutside(cancleableOutside);
    }



    /**
     * A null name leaves the title as the layout defines it.
     */
    private void setName(String name) {
        if (name != null) {
            mName.setText(name);
        }
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        mMessage = (MySpannableTextView) findViewById(R.id.content);
        mName = (TextView) findViewById(R.id.title);
        mLeftButton = (TextView) findViewById(R.id.dialog_cancel);
        mRightButton = (TextView) findViewById(R.id.dialog_ok);
        dialog_cancel_ll = (LinearLayout) findViewById(R.id.dialog_cancel_ll);
        iv_tips = (ImageView) findViewById(R.id.iv_tips);
        SpannableStringBuilder spc=new SpannableStringBuilder();//设置富文本 才能给局部添加点击事件
        spc.append("我们一直努力在产品的各个方面为您带来更优秀的使用体验。为此我们将会不定期的更新《用户服务协议》和《隐私协议》，请点击查看。在得到您的授权之前，我们不会收集、使用和共享您的个人信息。"
        +"\n" +
        "为了可以读取您手机内的素材以便进行创作，我们可能需要申请读写您手机存储的权限。"   +"\n"  +
                "为了实现拍照功能，我们可能需要申请访问您的摄像头和麦克风的权限。"+ "\n" +
                "为了帮助您发现更过好友，我们可能会申请通讯录权限。"+ "\n" +
                "但是请注意，以上权限均不会默认或强制开启收集信息。"+ "\n" +
                "如果您同意，请点击“同意”并开始使用我们的服务。");

        // The span covers characters 39 up to 47, end exclusive, of the text above. These offsets
        // are fixed, so editing anything before them moves the link onto other characters.
        spc.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyWebviewActivity.startPrivacyWebviewActivitys(mContext,"https://m.app.example/agreement/userAgreement.html","用户服务协议");
            }

            //不显示下划线
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding without calling super skips the default link styling, so only this
                // colour is applied.
                ds.setColor(Color.parseColor("#F5574B"));
            }
        }, 39, 47,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//点击的位置

        // The second range starts one character after the first ends, so the character between
        // them is not clickable.
        spc.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyWebviewActivity.startPrivacyWebviewActivitys(mContext,"https://m.app.example/agreement/privacyPolicy.html","隐私协议");
            }

            //不显示下划线
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#F5574B"));
            }
        }, 48, 54,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//点击的位置
        // ClickableSpan only gets taps when the TextView has a link-aware movement method; the
        // same instance also serves the custom view's link touch handling.
        LinkMovementClickMethod linkMethod = new LinkMovementClickMethod();

        mMessage.setMovementMethod(linkMethod);//设置点击事件

        // 设置链接的触摸处理
        mMessage.setLinkTouchMovementMethod(linkMethod);
        mMessage.setMovementMethod(linkMethod);
        // The text is set as the builder itself, so its spans reach the view.
        mMessage.setText(spc);
    }

    public void showTipsView() {
        iv_tips.setVisibility(View.VISIBLE);
    }

    public void setTipsOnClickListener(View.OnClickListener listener) {
        iv_tips.setOnClickListener(listener);
    }

    public void hideLeftBtn() {
        mLeftButton.setVisibility(View.GONE);
    }

    /**
     * Null or empty hides the message view. Any non-null text, empty included, replaces the notice
     * and its clickable spans.
     */
    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            mMessage.setVisibility(View.GONE);
        }
        if (message != null) {
            mMessage.setText(message);
        }
    }

    /**
     * This overload keeps any spans the caller attached to the builder.
     */
    public void setMessage(SpannableStringBuilder message) {
        if (TextUtils.isEmpty(message)) {
            mMessage.setVisibility(View.GONE);
        }
        if (message != null) {
            mMessage.setText(message);
        }
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public void setLeftMsg(String msg) {
        mLeftButton.setText(msg);
    }

    public void setRightMsg(String msg) {
        mRightButton.setText(msg);
    }

    /**
     * Takes a colour value, not a colour resource id.
     */
    public void setLeftMsgTextColor(@ColorInt int color) {
        mLeftButton.setTextColor(color);
    }

    public void setRightMsgTextColor(@ColorInt int color) {
        mRightButton.setTextColor(color);
    }

}
