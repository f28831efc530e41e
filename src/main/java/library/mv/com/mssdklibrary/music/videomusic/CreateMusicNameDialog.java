/*
 * Shows a modal dialog with one text field for naming a piece of music, an error line and two
 * buttons whose labels and click handlers the caller supplies. The constructor inflates the
 * layout, wires the views in init, prefills the field and only then applies the cancel flags, so
 * the caller's cancelable value overrides the false set in init. Any edit hides the error line,
 * and the caller shows it again through errMsgVisibility after reading getReNameText. A touch-down
 * outside the window hides the soft keyboard before normal dialog touch handling runs.
 */
package library.mv.com.mssdklibrary.music.videomusic;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;

public class CreateMusicNameDialog extends Dialog {
    private EditText mReName;
    private String mReNameText;
    private Context mContext;
    private TextView mLeftButton;
    private TextView mRightButton;
    private TextView tv_err_msg;
    private LinearLayout dialog_cancel_ll;

    public CreateMusicNameDialog(Context context) {
        this(context, true, "");
    }

    public CreateMusicNameDialog(Context context, String str) {
        this(context, true, str);
    }

    public CreateMusicNameDialog(Context context, boolean cancelable, String mReNameText) {

        super(context, R.style.public_dialog);
        setContentView(R.layout.create_music_name_dialog);
        // init reassigns this field with the context passed in, so mContext ends up holding that
        // original context.
        this.mContext = context.getApplicationContext();
        init(context);
        setName(mReNameText);
        setCancelable(cancelable);
        // These run after init, so a cancelable dialog can still be closed by an outside touch
        // even though init turned that off.
        setCanceledOnTouchOutside(cancelable);
    }

    private void setName(String name) {
        // A null or empty name leaves the field blank; otherwise the cursor goes to the end, so
        // "My song" puts the selection at 7.
        if (!TextUtils.isEmpty(name)) {
            mReNameText = name;
            mReName.setText(name);
            mReName.setSelection(name.length());
        }
    }

    private void init(Context context) {
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        mReName = (EditText) findViewById(R.id.et_rename);
        tv_err_msg = (TextView) findViewById(R.id.tv_err_msg);
        mLeftButton = (TextView) findViewById(R.id.dialog_cancel);
        mRightButton = (TextView) findViewById(R.id.dialog_ok);
        dialog_cancel_ll = (LinearLayout) findViewById(R.id.dialog_cancel_ll);
        mReName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change, even clearing the field, hides the error, so a message about a
                // rejected name disappears as soon as the user edits.
                tv_err_msg.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showKeyboard() {
        if (mReName != null) {
            mReName.setFocusable(true);
            mReName.setFocusableInTouchMode(true);
            mReName.requestFocus();

            InputMethodManager inputManager = (InputMethodManager) mReName.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mReName, 0);
        }
    }

    public void errMsgVisibility(boolean show, String msg) {
        tv_err_msg.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // An empty msg keeps the previous text, so errMsgVisibility(true, "") shows the last error
        // again.
        if (!TextUtils.isEmpty(msg)) {
            tv_err_msg.setText(msg);
        }

    }

    public String getReNameText() {
        // Surrounding spaces are dropped, so "  Rain  " gives "Rain" and a blank field gives "".
        return mReName.getText().toString().trim();
    }

    public void setLeftButtonOnClickListener(View.OnClickListener leftButtonOnClickListener) {
        mLeftButton.setOnClickListener(leftButtonOnClickListener);
    }

    public void setRightButtonOnClickListener(View.OnClickListener rightButtonOnClickListener) {
        mRightButton.setOnClickListener(rightButtonOnClickListener);
    }

    public void setLeftMsg(String msg) {
        mLeftButton.setText(msg);
    }

    public void setRightMsg(String msg) {
        mRightButton.setText(msg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event still reaches super, which may cancel the dialog when outside-touch cancel is
        // on.
        if (isShowing() && shouldCloseOnTouch(getContext(), event)) {
            hideKeyboard(mContext, mReName);
        }
        return super.onTouchEvent(event);
    }

    public boolean shouldCloseOnTouch(Context context, MotionEvent event) {
        final boolean isOutsideView =
                event.getAction() == MotionEvent.ACTION_DOWN
                        && isOutOfBounds(context, event)
                        && getWindow().peekDecorView() != null;
        return isOutsideView;
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Example: with a decor width of 600 and a slop of 16, x = 610 counts as inside and x =
        // 617 as outside; on the left, only x below -16 is outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop)
                || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input method is not active, nothing is hidden.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

}
