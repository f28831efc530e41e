package library.mv.com.flicker.interestingvideo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.veltatix.util.ToastUtil;

/**
 * Caps the weighted length of an EditText and reports the current weight through the callback.
 */
public class WordinPutWatcher implements TextWatcher {
    private int editStart;

    private int editEnd;

    private int maxLen = 110;// 最大字数

    private EditText editText;// 输入框

    private IinputCountCallback callback;

    public interface IinputCountCallback {
        void curWordNum(int num);
    }

    public WordinPutWatcher(EditText mEditText, int maxNum, IinputCountCallback cb) {
        editText = mEditText;
        this.maxLen = maxNum;
        this.callback = cb;
    }

    @Override
    public void afterTextChanged(Editable s) {
        /** 得到光标开始和结束位置 ,超过最大数后记录刚才的位置 */
        editStart = editText.getSelectionStart();
        editEnd = editText.getSelectionEnd();
        if (!TextUtils.isEmpty(s.toString())) {
            int length = calculateLength(s.toString());
            if (length > maxLen){
                // The listener is removed while trimming so the deletes and setText do not
                // re-enter this method.
                editText.removeTextChangedListener(this);// 去掉监听事件
                ToastUtil.showToast("超出字数限制");
                // Each pass deletes one character before the cursor (the last character when the
                // cursor is at the start) and moves the cursor left.
                // With a limit of 10, typing a two-weight character at the end of a weight-10 text
                // gives 12, and one pass brings it back to 10.
                while (length > maxLen) {
                    if (editStart <= 0) {
                        editStart = s.length();
                        editEnd = editStart;
                    }
                    int temp = editStart - 1;
                    s.delete(temp, editEnd--);// 删除光标前的字符
                    editStart = temp;
                    length = calculateLength(s.toString());

                }
                editText.setText(s);// 设置新的改变过的数
                editText.setSelection(editStart);// 设置光标
                editText.addTextChangedListener(this);// 重新开启监听事件
            }
            // The callback receives the weight after trimming, never above maxLen.
            if (callback != null)
                callback.curWordNum(length);
        } else {
            if (callback != null)
                callback.curWordNum(0);
        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Any char at or above 0x0080 weighs 2 and others weigh 1, so "ab中" weighs 4.
     */
    private int calculateLength(String s) {
        char[] temp = s.toCharArray();
        // 非ASCII字符一个算2个
        int len = 0;
        for (char c : temp) {
            if ((c >= 0x2E80 && c <= 0xFE4F) || (c >= 0xA13F && c <= 0xAA40)
                    || c >= 0x0080) {// 非ASCII字符
                len += 2;
            } else {// 其他字符
                len++;
            }
        }
        return len;
    }

}
