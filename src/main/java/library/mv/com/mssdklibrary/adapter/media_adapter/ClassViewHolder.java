/*
 * Binds one media group row. The icon is loaded from the group's own file path, and the name and
 * child count come from the group. A badge shows how many children are selected and is hidden when
 * none are. Tapping the row hands the child list and group name to the IClassViewHolderClick
 * callback when one is set.
 */
package library.mv.com.mssdklibrary.adapter.media_adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.image.MSImageLoader;

import java.util.List;

import library.mv.com.mssdklibrary.Interface.IClassViewHolderClick;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

class ClassViewHolder extends MediaAbstarctViewHolder {

    ImageView iv_class_icon;
    TextView tv_class_name,tv_media_class_num;
    private TextView tv_media_class_select_num;
    private View itemView;
    private IClassViewHolderClick callback;
    public ClassViewHolder(View itemView, IClassViewHolderClick callback) {
        super(itemView);
        iv_class_icon = (ImageView) itemView.findViewById(R.id.iv_class_icon);
        tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        tv_media_class_select_num = (TextView) itemView.findViewById(R.id.tv_media_class_select_num);
        tv_media_class_num= (TextView) itemView.findViewById(R.id.tv_media_class_num);
        this.itemView = itemView;
        this.callback = callback;
    }

    @Override
    protected void bindData(final MSMediaInfo info) {
        info.getFileType();
        MSImageLoader.displayImage(info.getFilePath(),iv_class_icon);
        tv_class_name.setText(info.getFileName());
        tv_media_class_num.setText(String.valueOf(info.getList().size()));
        // A new listener is set on every bind, so a click always reports the group most recently
        // bound to this recycled row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                {
                    callback.callback(info.getList(),info.getFileName());
                }
            }
        });
        List<MSMediaInfo> list = info.getList();
        int selectCount = 0;
        // The badge counts children whose isSelect is true, so a group with 5 children, 2 of them
        // selected, shows 5 and 2.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect())
            {
                selectCount++;
            }
        }
        // The badge is set to GONE rather than showing 0 when nothing is selected, which also
        // clears a badge left over from an earlier bind.
        if (selectCount > 0)
        {
            tv_media_class_select_num.setVisibility(View.VISIBLE);
            tv_media_class_select_num.setText(String.valueOf(selectCount));
        }
        else
        {
            tv_media_class_select_num.setVisibility(View.GONE);
        }
    }
}
