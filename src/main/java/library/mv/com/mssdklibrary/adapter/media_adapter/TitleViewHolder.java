/*
 * Title row for MediaAdapter. It shows the item's date heading, or "今天" when that matches today's
 * date as formatted by MSTimeUtils, and a select-all toggle that reports through the title
 * callback.
 */
package library.mv.com.mssdklibrary.adapter.media_adapter;

import android.view.View;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.MSTimeUtils;

import library.mv.com.mssdklibrary.Interface.ITitleViewHolderCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

class TitleViewHolder extends MediaAbstarctViewHolder {

    TextView tv_item_media_title;
    TextView tv_item_media_all;
    private final ITitleViewHolderCallBack mITitleViewHolderCallBack;
    private boolean check;
    /**
     * Set once through hideSelectAll at creation when the adapter allows a single selection; never
     * cleared.
     */
    private boolean isHiddenSelectAll;

    public TitleViewHolder(View itemView, ITitleViewHolderCallBack mITitleViewHolderCallBack) {
        super(itemView);
        tv_item_media_title = (TextView) itemView.findViewById(R.id.tv_item_media_title);
        tv_item_media_all = (TextView) itemView.findViewById(R.id.tv_item_media_all);
        this.mITitleViewHolderCallBack = mITitleViewHolderCallBack;
    }

    @Override
    protected void bindData(MSMediaInfo info) {
        // The current time is passed in seconds; "今天" appears only when both formatted strings
        // match exactly.
        String nowTimeStr = MSTimeUtils.changeTimeStr(System.currentTimeMillis() / 1000);
        tv_item_media_title.setText(nowTimeStr.equals(info.getFileTimeStr()) ? "今天" : info.getFileTimeStr());
        // A zero count shows the cancel label and a tap sends false; any other count shows
        // select-all and sends true.
        check = (info.getNum() == 0);
        // Visibility is set on both branches at every bind, so the row never keeps a state from an
        // earlier bind.
        if(isHiddenSelectAll){
            tv_item_media_all.setVisibility(View.GONE);
        }else {
            tv_item_media_all.setVisibility(View.VISIBLE);
        }
        tv_item_media_all.setText(check ? "取消全选" : "全选");
        tv_item_media_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mITitleViewHolderCallBack != null) {
                    mITitleViewHolderCallBack.checkBoxBack(info, !check);
                }
            }
        });
    }

    public void hideSelectAll() {
        isHiddenSelectAll = true;
    }
}
