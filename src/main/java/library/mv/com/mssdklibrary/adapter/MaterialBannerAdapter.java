/*
 * Feeds a ViewPager one ImageView per banner item. Each page loads its item's image URL through
 * MSImageLoader when it is created, and the view is removed when the pager destroys the page.
 * setData replaces the adapter's own copy of the list and forces every page to rebuild.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltatix.baselibrary.core.image.MSImageLoader;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.domain.BannerResp;

/**
 * 素材页轮播图，每页一张图片
 */
public class MaterialBannerAdapter extends PagerAdapter {
    private final Context context;
    private final List<BannerResp.BannerItem> data = new ArrayList<>();

    public MaterialBannerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<BannerResp.BannerItem> list) {
        data.clear();
        // A null list leaves the banner empty rather than failing.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page after notifyDataSetChanged, so
        // replaced data shows new images instead of stale ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        MSImageLoader.displayImage(data.get(position).getImageUrl(), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
