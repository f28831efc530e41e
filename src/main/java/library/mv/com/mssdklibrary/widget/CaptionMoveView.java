/*
 * Caption position picker: a three-column grid from FontMoveAdapter reports a location to
 * selectLocation, which keeps it and passes it on to an optional ICaptionLocSelect listener. An
 * apply-to-all checkbox sits beside the grid, and the owner reads and resets it through
 * isSelectAll and initCheck. Checking that box before any location has been picked is undone at
 * once, and a toast asks the user to pick a location first.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.FontMoveAdapter;
import library.mv.com.mssdklibrary.adapter.SelectLocationCallback;
import library.mv.com.mssdklibrary.domain.FontLocation;
import library.mv.com.mssdklibrary.utils.DividerItemDecoration;
import library.mv.com.mssdklibrary.widget.Interface.ICaptionAll;

/**
 * 字幕位置选择view
 *
 */
public class CaptionMoveView extends LinearLayout implements SelectLocationCallback, ICaptionAll {

    private RecyclerView rv_move_content;
    private CheckBox cb_caption_move_all;
    private FontMoveAdapter adapter;

    public CaptionMoveView(Context context) {
        this(context, null);
    }

    public CaptionMoveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionMoveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_caption_move, this);
        rv_move_content = findViewById(R.id.rv_move_content);
        cb_caption_move_all = findViewById(R.id.cb_caption_move_all);
        // The grid and the decoration on the next line are both given 3, so changing the column
        // count means changing both values.
        rv_move_content.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv_move_content.addItemDecoration(new DividerItemDecoration(DensityUtils.dp2px(getContext(), 52), 3));
        adapter = new FontMoveAdapter(getContext());
        // Registering this view as the adapter's callback is what fills fontLocation; without it
        // the checkbox guard below would always treat the selection as empty.
        adapter.setSelectCallback(this);
        rv_move_content.setAdapter(adapter);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        cb_caption_move_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click listener on a CheckBox runs after the box has toggled, so isChecked is
                // already the new state; only a switch to checked with no location picked is
                // reverted, and unchecking always goes through.
                if (fontLocation == null && cb_caption_move_all.isChecked()) {
                    cb_caption_move_all.setChecked(false);
                    ToastUtils.showShort("请先选择要应用的位置");
                }
            }
        });
    }


    /**
     * Optional; when null, selectLocation only records the location.
     */
    private ICaptionLocSelect mICaptionLocSelect;


    public void setICaptionLocSelect(ICaptionLocSelect iCaptionLocSelect) {
        mICaptionLocSelect = iCaptionLocSelect;
    }

    /**
     * Null until the adapter first reports a location; within this class it is read only by the
     * checkbox guard.
     */
    private FontLocation fontLocation;

    @Override
    public void selectLocation(FontLocation location) {
        // Stored before notifying, so the checkbox guard sees the selection whether or not a
        // listener is set.
        fontLocation = location;
        if (mICaptionLocSelect != null) {
            mICaptionLocSelect.selectLoc(location);
        }
    }

    @Override
    public boolean isSelectAll() {
        return cb_caption_move_all.isChecked();
    }

    @Override
    public void initCheck() {
        // Resets only the apply-to-all box; the stored location and the grid highlight are left
        // unchanged.
        cb_caption_move_all.setChecked(false);
    }

    public interface ICaptionLocSelect {
        void selectLoc(FontLocation alignMode);
    }
}
