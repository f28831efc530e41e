/*
 * Shows a caption input panel over the current activity and keeps it above the soft keyboard.
 * showKeyboard inflates the panel once, adds it to the activity's content view and forces the
 * keyboard open. The listener added by addOnSoftKeyBoardVisibleListener compares the visible
 * window height with the panel height on each layout pass. It sizes a bottom spacer to the
 * keyboard height and, when the keyboard closes, hides the panel, clears the text and tells the
 * state listener. The view fields stay null until showKeyboard runs, so setText and hideKeyboard
 * need it first.
 */
package library.mv.com.mssdklibrary.controler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ToastUtils;

import library.mv.com.mssdklibrary.R;

public class EditKeyWordControl {

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    private View pop_caption_edit;
    private EditText et_caption_text;
    private TextView tv_caption_complete;
    /**
     * Keyboard state seen on the previous layout pass; only a change from it counts as opening or
     * closing.
     */
    private boolean isVisiableForLast;
    private boolean isShowKeyBoard;

    private EditKeyWordCallBack mEditKeyWordCallBack;
    private TextView tv_num;
    private TextView tv_max;
    /**
     * Chooses the inflated layout and whether the character counter is kept; it is read only on
     * the first showKeyboard call.
     */
    private boolean isNewLayout;
    public SoftKeyboardStateListener softKeyboardStateListener;

    /**
     * Bound to the main looper, so reDrawView's delayed work runs on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Keyboard height last applied to the bottom spacer, used to spot height changes while the
     * keyboard stays open.
     */
    private int isHeightLast;
    private View v_pop_caption_bottom;

    public EditKeyWordControl(EditKeyWordCallBack editKeyWordCallBack) {
        this.mEditKeyWordCallBack = editKeyWordCallBack;
    }

    public void setNewLayout(boolean newLayout) {
        isNewLayout = newLayout;
    }

    public void setSoftKeyboardStateListener(SoftKeyboardStateListener softKeyboardStateListener) {
        this.softKeyboardStateListener = softKeyboardStateListener;
    }

    //显示编辑字幕输入框
    public void showKeyboard(String dialogue) {
        // The panel and its child views are built only once; later calls reuse them and only
        // refresh the text and visibility.
        if (pop_caption_edit == null) {
            if (isNewLayout) {
                pop_caption_edit = View.inflate(AppConfig.getInstance().getContext(), R.layout.pop_new_caption_edit, null);
            } else {
                pop_caption_edit = View.inflate(AppConfig.getInstance().getContext(), R.layout.pop_caption_edit, null);
            }
            et_caption_text = pop_caption_edit.findViewById(R.id.et_caption_text);
            tv_caption_complete = pop_caption_edit.findViewById(R.id.tv_caption_complete);
            v_pop_caption_bottom = pop_caption_edit.findViewById(R.id.v_pop_caption_bottom);
            tv_num = pop_caption_edit.findViewById(R.id.tv_num);
            tv_max = pop_caption_edit.findViewById(R.id.tv_max);
            // Without a running activity the panel is built but not attached to any window.
            Activity activity = PublicActivityLifeCycleCallback.isRunningActivity();
            if (activity != null) {
                FrameLayout rootView = activity.findViewById(android.R.id.content);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                rootView.addView(pop_caption_edit, layoutParams);
            }
            tv_caption_complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whitespace-only input is rejected with a toast; otherwise the untrimmed text
                    // goes to the callback before the keyboard is hidden.
                    String s = et_caption_text.getText().toString();
                    if (s == null || TextUtils.isEmpty(s.trim())) {
                        ToastUtils.showShort("字幕内容不能为空");
                        return;
                    }
                    if (mEditKeyWordCallBack != null) {
                        mEditKeyWordCallBack.onEditKeyWordCallBack(s);
                    }
                    hideKeyboard();
                }
            });
            if (isNewLayout) {
                // The counter shows the text length after every edit, counted in UTF-16 units by
                // String.length.
                et_caption_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s == null) {
                            return;
                        }
                        String str = s.toString();
                        int length = str.length();
                        tv_num.setText("" + length);
                    }
                });
            }

        }
        if (!TextUtils.isEmpty(dialogue)) {
            et_caption_text.setText(dialogue);
        }
        // The panel stays almost transparent until reDrawView has sized the spacer and sets alpha
        // back to 1.
        pop_caption_edit.setAlpha(0.01f);
        pop_caption_edit.setVisibility(View.VISIBLE);
        et_caption_text.requestFocus();
        ShowKeyboard(et_caption_text);
    }


    //最多输入字数
    public void showKeyboard(String dialogue, int max) {
        // A max of zero or below falls back to 20 characters.
        if (max <= 0) {
            max = 20;
        }
        showKeyboard(dialogue);
        tv_max.setText("/" + max);
        // setFilters replaces every earlier filter, and it is installed only after
        // showKeyboard(dialogue) has placed the text.
        et_caption_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max) {
        }});
    }

    public void setText(String dialogue) {
        if (!TextUtils.isEmpty(dialogue)) {
            et_caption_text.setText(dialogue);
        }
    }

    public boolean isShowKey() {
        return isShowKeyBoard;
    }

    /**
     * 显示键盘
     *
     * @param view
     */
    public void ShowKeyboard(View view) {
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, as hideKeyboard does.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //强制显示
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 强制隐藏键盘
     */
    public void hideKeyboard() {
        // Hides only the keyboard; the panel itself is hidden later by the layout listener when it
        // sees the keyboard close.
        InputMethodManager inputMgr = (InputMethodManager) et_caption_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr.isActive()) {
            inputMgr.hideSoftInputFromWindow(et_caption_text.getApplicationWindowToken(), 0);
        }
    }

    public interface EditKeyWordCallBack {
        void onEditKeyWordCallBack(String keyWord);
    }

    /**
     * 添加软键盘状态监听
     */
    public void addOnSoftKeyBoardVisibleListener() {
        // The listener object is created once and reused, and each call adds it to the decor view
        // of whichever activity is running at that moment.
        Activity activity = PublicActivityLifeCycleCallback.isRunningActivity();
        if (activity != null) {
            final View decorView = activity.getWindow().getDecorView();
            if (mOnGlobalLayoutListener == null) {
                mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (pop_caption_edit == null) {
                            return;
                        }
                        Rect r = new Rect();
                        //decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
                        //通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
                        decorView.getWindowVisibleDisplayFrame(r);
                        //可见区域的高度
                        int diff = r.bottom - r.top;
                        // Example: a panel height of 2000 and a visible height of 1200 give a
                        // ratio of 0.6, so the keyboard counts as open with a height of 800; a
                        // visible height of 2000 gives 1.0 and counts as closed. A panel height of
                        // 0 makes the double division Infinity or NaN, and the comparison is then
                        // false.
                        int pop_caption_edit_height = pop_caption_edit.getHeight();
                        //计算出键盘的高度
                        int keyboardHeight = pop_caption_edit_height - diff;
                        //可见区域不足输入框高度的80%时认为键盘已弹出
                        boolean visible = ((double) diff / (double) pop_caption_edit_height) < 0.8;
                        //判断键盘的状态
                        if (visible != isVisiableForLast) {
                            // Acts only on a change of state, so repeated layout passes with the
                            // keyboard still open or still closed do nothing here.
                            if (visible) {
                                reDrawView(keyboardHeight);
                                isShowKeyBoard = true;
                            } else {
                                // Closing hides the panel and clears its text, so the next
                                // showKeyboard starts empty unless it is given a dialogue.
                                pop_caption_edit.setVisibility(View.GONE);
                                et_caption_text.setText("");
                                isShowKeyBoard = false;
                                if (softKeyboardStateListener != null) {
                                    softKeyboardStateListener.onSoftKeyboardClosed();
                                }
                            }
                        }
                        // Handles a keyboard whose height changes while it is open; on the pass
                        // where it opens, this may call reDrawView a second time, and that call
                        // cancels the first pending one.
                        if (isHeightLast != keyboardHeight && visible) {
                            reDrawView(keyboardHeight);
                        }
                        isVisiableForLast = visible;
                    }
                };
            }
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }


    private void reDrawView(final int keyboardHeight) {
        // Dropping pending work means only the most recent height is applied, 50 ms after the last
        // call.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pop_caption_edit.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = v_pop_caption_bottom.getLayoutParams();
                layoutParams.height = keyboardHeight;
                v_pop_caption_bottom.setLayoutParams(layoutParams);
                isHeightLast = keyboardHeight;
                pop_caption_edit.setAlpha(1);
            }
        }, 50);
    }


    /**
     * 注销软键盘状态监听
     */

    public void removeGlobalOnLayoutListener() {
        // Does nothing if the listener was never created or no activity is running.
        if (mOnGlobalLayoutListener == null) {
            return;
        }
        Activity activity = PublicActivityLifeCycleCallback.isRunningActivity();
        if (activity == null) {
            return;
        }
        activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
    }

    // 软键盘状态的监听器
    public interface SoftKeyboardStateListener {
        /**
         * 软键盘打开事件
         *
         * @param keyboardHeight 软键盘的高度
         */
        void onSoftKeyboardOpened(int keyboardHeight);

        /**
         * 软键盘关闭事件
         */
        void onSoftKeyboardClosed();
    }
}
