/*
 * Builds an emoji panel in code and swaps it with the soft keyboard below a host EditText. The
 * host wires it up through the bind methods: bindToContentViewEt gives the target EditText,
 * bindToContentView the area whose height is held, bindToEmojiBtn the toggle button, bindModel the
 * comment model and addExtraListener the tap handling on the input. Each switch fixes the content
 * view at its current pixel height, swaps panel and keyboard, then restores weight 1 after 200 ms.
 * A grid tap rebuilds the EditText text with image spans through SpanStringUtils, and the last
 * cell sends a delete key.
 */
package com.veltatix.emotionkeyboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltatix.comment.CommentModel;
import com.veltatix.emotionkeyboard.utils.EmotionUtils;
import com.veltatix.emotionkeyboard.utils.SpanStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情键盘：输入框下方的表情面板，与软键盘轮流显示。
 * 参数 "bind_to_edittext" 为 true 时，点输入框会收起表情面板、弹出软键盘。
 * 切换时锁住内容区（bindToContentView）的高度，免得界面跳动。
 */
public class EmotionMainFragment extends Fragment {
    /**
     * Argument key read in onCreateView; when the Bundle lacks it, the value already in
     * bindToEditText is kept.
     */
    public static final String BIND_TO_EDITTEXT = "bind_to_edittext";
    /**
     * Panel height in dp used until a real keyboard height is measured; at density 2.0
     * ensureActivity turns 250 into 500 px.
     */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 250;
    /**
     * Seven cells per row; the delete cell follows the last emoji code in the grid.
     */
    private static final int COLUMNS = 7;

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private LinearLayout mEmotionLayout;
    private View mContentView;
    private EditText mEditText;
    private CommentModel mModel;
    /**
     * Pixel height of the panel; it starts from DEFAULT_PANEL_HEIGHT_DP and is replaced by each
     * keyboard height that showEmotionLayout measures, so the panel takes the keyboard's place at
     * the same size.
     */
    private int mPanelHeight;
    private boolean bindToEditText;

    /**
     * Creates any Fragment subclass through its public no-argument constructor and attaches args;
     * any reflection failure is rethrown as IllegalArgumentException naming the class.
     */
    public static Fragment newInstance(Class<? extends Fragment> clazz, Bundle args) {
        try {
            Fragment fragment = clazz.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException("can't create " + clazz, e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means attaching with a context that is not an Activity throws
        // ClassCastException.
        ensureActivity((Activity) context);
    }

    /**
     * Runs its body only once. The first Activity seen, from onAttach or bindToEmojiBtn, supplies
     * the input manager, the pixel panel height and the window's soft input mode; later calls
     * change nothing.
     */
    private void ensureActivity(Activity activity) {
        if (mActivity == null) {
            mActivity = activity;
            mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            mPanelHeight = (int) (activity.getResources().getDisplayMetrics().density * DEFAULT_PANEL_HEIGHT_DP);
            // ADJUST_RESIZE shrinks the window when the keyboard opens, and STATE_ALWAYS_HIDDEN
            // keeps the keyboard closed when the window gains focus.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Using the current field as the default keeps a value that addExtraListener set
            // before the view existed.
            bindToEditText = args.getBoolean(BIND_TO_EDITTEXT, bindToEditText);
        }
        Context context = inflater.getContext();
        mEmotionLayout = new LinearLayout(context);
        mEmotionLayout.setOrientation(LinearLayout.VERTICAL);
        // Reads mPanelHeight, so ensureActivity must have run first or the height is 0. The panel
        // starts GONE until showEmotionLayout makes it visible.
        mEmotionLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPanelHeight));
        mEmotionLayout.setVisibility(View.GONE);

        // 表情码按 [1]、[2]…… 的顺序排列。
        final List<String> codes = new ArrayList<>();
        ArrayMap<String, Integer> emojiMap = EmotionUtils.getEmojiMap(EmotionUtils.EMOTION_CLASSIC_TYPE);
        // Collects "[1]", "[2]" and so on, stopping at the first missing number. A gap in the map
        // therefore hides every later code, and without "[1]" the grid holds only the delete cell.
        for (int i = 1; emojiMap.containsKey("[" + i + "]"); i++) {
            codes.add("[" + i + "]");
        }
        GridView gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setAdapter(new EmotionAdapter(context, codes));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to codes.size()-1 are emoji, and position codes.size() is the delete
                // cell the adapter appends; with 20 codes, position 20 deletes.
                if (position < codes.size()) {
                    insertEmotion(codes.get(position));
                } else {
                    deleteBackward();
                }
            }
        });
        mEmotionLayout.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mEmotionLayout;
    }

    /**
     * 表情面板弹出时固定高度的内容区。
     */
    public void bindToContentView(View contentView) {
        mContentView = contentView;
    }

    /**
     * Sets the EditText that every insert, delete and keyboard call works on; until it is set
     * those calls return without effect. Focus is requested at once so the keyboard has a target.
     */
    public void bindToContentViewEt(EditText editText) {
        mEditText = editText;
        editText.requestFocus();
    }

    /**
     * 评论的数据模型：输入框被删空时，不再回复之前选中的评论。
     */
    public void bindModel(CommentModel model) {
        // mModel may stay null, in which case deleteBackward skips the reply reset.
        mModel = model;
    }

    /**
     * 表情按钮：面板显示时切回软键盘，否则收起软键盘、显示面板。
     */
    public void bindToEmojiBtn(View emotionButton) {
        // Lets a button bound before onAttach still obtain the input manager and panel height.
        if (emotionButton.getContext() instanceof Activity) {
            ensureActivity((Activity) emotionButton.getContext());
        }
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases. If the panel is open, the keyboard comes back. If the keyboard is
                // open (measured height above 0), the panel replaces it. If neither is open, the
                // panel is shown without locking the content height.
                if (mEmotionLayout != null && mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                } else if (getSupportSoftInputHeight() > 0) {
                    lockContentHeight();
                    showEmotionLayout();
                    unlockContentHeightDelayed();
                } else {
                    showEmotionLayout();
                }
            }
        });
    }

    /**
     * isBindToBarEditText 为 true 时，点输入框收起表情面板并弹出软键盘。
     */
    public void addExtraListener(boolean isBindToBarEditText) {
        // The flag is stored even when no listener is attached, so the touch handling only takes
        // effect if bindToContentViewEt ran before this call.
        bindToEditText = isBindToBarEditText;
        if (mEditText == null || !isBindToBarEditText) {
            return;
        }
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on ACTION_UP only, so one tap switches once. Returning false lets the
                // EditText still handle the touch, for example placing the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout != null && mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                }
                return false;
            }
        });
    }

    public void showEmotionLayout() {
        if (mEmotionLayout == null) {
            return;
        }
        // Measured before hideSoftInput runs; once the keyboard is gone the reading is 0 and the
        // panel would keep its older height. For example, an 820 px keyboard gives an 820 px
        // panel.
        int softInputHeight = getSupportSoftInputHeight();
        if (softInputHeight > 0) {
            mPanelHeight = softInputHeight;
            // The params are changed in place; the switch from GONE to VISIBLE below triggers the
            // relayout that applies the new height.
            mEmotionLayout.getLayoutParams().height = softInputHeight;
        }
        hideSoftInput();
        mEmotionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The public variant hides the panel and leaves the keyboard closed.
     */
    public void hideEmotionLayout() {
        hideEmotionLayout(false);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        // isShown also needs every ancestor visible and the view attached, so a panel inside a
        // hidden parent counts as closed and is left alone.
        if (mEmotionLayout != null && mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    private void showSoftInput() {
        if (mEditText == null || mInputManager == null) {
            return;
        }
        mEditText.requestFocus();
        // The show request is posted so it runs after the focus request has been handled on the
        // view's message queue.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    public void hideSoftInput() {
        if (mEditText != null && mInputManager != null) {
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * 表情面板显示时收起面板并拦下返回键。
     */
    public boolean isInterceptBackPress() {
        // Hides without opening the keyboard and returns true so the host skips its own back
        // handling; false tells the host to act as usual.
        if (mEmotionLayout != null && mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    /**
     * 软键盘当前占的高度，没弹出时为 0。
     */
    public int getSupportSoftInputHeight() {
        // Returns 0 until some Activity has been seen, which also makes bindToEmojiBtn take the
        // plain show branch.
        if (mActivity == null) {
            return 0;
        }
        Rect r = new Rect();
        View decorView = mActivity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        int screenHeight = decorView.getRootView().getHeight();
        // Keyboard height is the root height minus the visible frame's bottom minus the navigation
        // bar estimate. With a root of 2340, a visible bottom of 1400 and display metrics of 2208,
        // the bar is 132 and the keyboard 2340-1400-132 = 808; negative results become 0.
        int softInputHeight = screenHeight - r.bottom - getNavigationBarHeight(screenHeight);
        return softInputHeight < 0 ? 0 : softInputHeight;
    }

    private int getNavigationBarHeight(int screenHeight) {
        // The amount by which the root view is taller than the display metrics height is taken as
        // the navigation bar; when the root is not taller, no bar is assumed.
        int realHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        return screenHeight > realHeight ? screenHeight - realHeight : 0;
    }

    private void lockContentHeight() {
        // Acts only when the content view sits in a LinearLayout. It freezes the current pixel
        // height and drops the weight, so the keyboard or panel change cannot resize it; other
        // parent types get no lock.
        if (mContentView != null && mContentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            params.height = mContentView.getHeight();
            params.weight = 0.0F;
        }
    }

    /**
     * The EditText serves only to post the delayed task, so with none bound nothing is posted and
     * the weight is not restored.
     */
    private void unlockContentHeightDelayed() {
        if (mEditText == null) {
            return;
        }
        // After 200 ms weight 1 is put back and requestLayout lets the content share the remaining
        // space again.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContentView != null && mContentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).weight = 1.0F;
                    mContentView.requestLayout();
                }
            }
        }, 200L);
    }

    private void insertEmotion(String code) {
        if (mEditText == null) {
            return;
        }
        // A selection start of -1 is clamped to 0. The whole text is rebuilt so every code in it
        // is parsed into image spans again, and the cursor lands after the new code: "ab" with the
        // cursor at 1 plus "[3]" gives "a[3]b" with the cursor at 4.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        Editable editable = mEditText.getText();
        StringBuilder builder = new StringBuilder(editable.toString());
        builder.insert(start, code);
        mEditText.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, mActivity, mEditText, builder.toString(), false, true));
        mEditText.setSelection(start + code.length());
    }

    private void deleteBackward() {
        if (mEditText == null) {
            return;
        }
        // A DEL down and up pair lets the EditText's own key handling delete at the cursor, as a
        // keyboard backspace would.
        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        // Once the field is empty, the reply target is dropped by clearing both ids on the model.
        if (mModel != null && TextUtils.isEmpty(mEditText.getText())) {
            mModel.setAtUserId("");
            mModel.setAtCommentId("");
        }
    }

    /**
     * 表情格子，最后一格是删除。
     */
    private static class EmotionAdapter extends BaseAdapter {
        private Context context;
        private List<String> codes;
        /**
         * Loaded once per adapter; getView looks up each code here, and every code has an entry
         * because onCreateView built the list from the same map.
         */
        private ArrayMap<String, Integer> map = EmotionUtils.getEmojiMap(EmotionUtils.EMOTION_CLASSIC_TYPE);

        EmotionAdapter(Context context, List<String> codes) {
            this.context = context;
            this.codes = codes;
        }

        @Override
        public int getCount() {
            // One extra cell beyond the codes for delete.
            return codes.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < codes.size() ? codes.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every cell made here is an ImageView, so convertView can be cast and reused; new
            // cells are 40 dp squares with the image centred inside.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(context);
                int size = (int) (context.getResources().getDisplayMetrics().density * 40);
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            if (position < codes.size()) {
                imageView.setImageResource(map.get(codes.get(position)));
            } else {
                imageView.setImageResource(android.R.drawable.ic_input_delete);
            }
            return imageView;
        }
    }
}
