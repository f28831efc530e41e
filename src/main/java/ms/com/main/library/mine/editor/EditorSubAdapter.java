/*
 * Binds editor videos into a grid of square cards, three per row, each showing a rounded thumbnail
 * and a formatted view count. The screen width is measured once in the constructor, and each
 * ViewHolder uses it to size its card. Tapping a card converts the whole current list into detail
 * requests and opens the video detail screen at the tapped asset.
 */
package ms.com.main.library.mine.editor;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.VideoDetailLoadMoreModel;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NumberUtils;

import java.util.List;

import ms.com.main.library.R;
import ms.com.main.library.mine.editor.dto.EditorVideo;

/**
 * 描述：视频展示adapter
 */

public class EditorSubAdapter extends BaseRecyclerAdapter<EditorVideo> {
    private Context mContext;
    private final int mScreenWidth;
    private final LayoutInflater mLayoutInflater;

    public EditorSubAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // The usable width is the screen width minus 10dp. ViewHolder then takes a further 20dp
        // off before dividing by three.
        mScreenWidth = DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 10);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_editor_sub, parent, false));
    }

    @Override
    public void onBind(final RecyclerView.ViewHolder holder, final int realPosition,
                       final EditorVideo data) {
        if (holder instanceof ViewHolder) {
            ViewHolder mHolder = (ViewHolder) holder;
            MSImageLoader.displayRoundImageCenter(data.getThumb_file_url(), mHolder.item_thumb,
                    DensityUtils.dp2px(mContext, 4), R.color.c_f2f2f2, R.color.c_f2f2f2);
            mHolder.item_watch_num.setText(NumberUtils.getStringFromNumNew(data.getViews_count()));

            // Only the last item hides view_zw; every other item shows it.
            if (realPosition == getList().size() - 1) {
                ((ViewHolder) holder).view_zw.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).view_zw.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<EditorVideo> videos = getList();
                    // realPosition is captured at bind time, so the click is ignored if the list
                    // has since become shorter than that position.
                    if (videos == null || videos.size() < realPosition + 1) return;
                    List<IDetailReq> listReq = VideoDetailLoadMoreModel.changeToString(videos);
                    if (listReq.size() > 0) {
                        Intent intent = new Intent();
                        // The tapped video's asset id is passed with the full request list, so the
                        // detail screen starts on that video.
                        VideoDetailActivity.startActivity(mContext, listReq, data.getAssetId(),
                                intent, true, 19);
                    }
                }
            });

        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView item_watch_num;
        private ImageView item_thumb;
        private RelativeLayout item_tv_rl;
        private View view_zw;

        public ViewHolder(View itemView) {
            super(itemView);
            item_watch_num = (TextView) itemView.findViewById(R.id.item_watch_num);
            item_thumb = (ImageView) itemView.findViewById(R.id.item_thumb);
            view_zw = itemView.findViewById(R.id.view_zw);

            // 每行三个，宽高相等
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Example: on a 1080px-wide screen at 3x density, 10dp is 30px and 20dp is 60px, so
            // (1050 - 60) / 3 = 330px. The height is set to the same value.
            layoutParams.width = (mScreenWidth - DensityUtils.dp2px(mContext, 20)) / 3;
            layoutParams.height = layoutParams.width;
            itemView.setLayoutParams(layoutParams);
        }
    }
}
