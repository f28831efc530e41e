/*
 * Binds themes to tiles that show a name and cover, an icon for category 3, and a play icon when a
 * demo video URL is present. Tile size is fixed when each holder is constructed: 100 x 178 dp by
 * default, or in mode 1 a third of the screen width after 60 dp of spacing is removed. Because the
 * mode is read only during holder construction, setViewType must be called before holders are
 * created; existing holders keep their old size.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DisplayMetricsUtils;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

public class ThemeViewAdapter extends BaseRecyclerAdapter<ThemeInfo> {
    private Context mContext;
    private int viewsType;

    public ThemeViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // One layout is used for every row; the viewType argument is ignored.
        View view = LayoutInflater.from(mContext).inflate(R.layout.theme_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, ThemeInfo item) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_theme_name.setText(item.getName());
            // Category 3 is the only value that shows the enterprise icon.
            viewHolder.iv_enterprise_icon.setVisibility(item.getCategory() == 3 ? View.VISIBLE : View.GONE);

            viewHolder.iv_enterprise_music_play.setVisibility(TextUtils.isEmpty(item.getDemo_video_url()) ? View.GONE : View.VISIBLE);

            MSImageLoader.displayRoundImageCenter(item.getCoverUrl(), viewHolder.iv_item_image, DensityUtils.dp2px(AppConfig.getInstance().getContext(), 4), R.drawable.err_ea_round_home_bg, R.drawable.err_ea_round_home_bg);
        }
    }

    public void setViewType(int viewsType) {
        this.viewsType = viewsType;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_theme_name;
        ImageView iv_item_image;
        ImageView iv_enterprise_icon;
        ImageView iv_enterprise_music_play;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_theme_name = (TextView) itemView.findViewById(R.id.tv_theme_name);
            iv_item_image = (ImageView) itemView.findViewById(R.id.iv_item_image);
            iv_enterprise_icon = (ImageView) itemView.findViewById(R.id.iv_enterprise_icon);
            iv_enterprise_music_play = (ImageView) itemView.findViewById(R.id.iv_enterprise_music_play);
            ViewGroup.LayoutParams pas = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int width = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 100);
            int height = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 178);
            // Example: a 1080 px wide screen at density 3 has 180 px of spacing, giving width
            // (1080 - 180) / 3 = 300 px and height 300 * 1.78 = 534 px, the same 100:178 ratio as
            // the default size.
            if (viewsType == 1) {
                int space = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 60);
                width = (DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext()) - space) / 3;
                height = (int) (width * 1.78);
            }
            pas.width = width;
            pas.height = height;
            itemView.setLayoutParams(pas);
        }
    }
}
