/*
 * Feeds a ViewPager with banner pages, one ImageView per ActivityBannerDTO in dataList. Views that
 * the pager destroys go into a reuse pool, and instantiateItem takes from that pool before
 * inflating a new view. A tap first goes to the optional IBannerViewClickListener. If that
 * listener does not consume the tap, the banner opens either an activity detail screen or, for
 * warm-up activities, a web page.
 */
package ms.com.main.library.search.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.search.model.SearchMainHeaderResp;
import com.veltatix.widget.MSWebPageActivity;
import com.veltatix.widget.interfaces.IBannerViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchViewBannerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Pool of page views handed back by destroyItem, waiting to be reused by instantiateItem.
     */
    private List<ImageView> recyclerViewList = null;
    private List<SearchMainHeaderResp.ActivityBannerDTO> dataList = null;
    private IBannerViewClickListener listener;

    public SearchViewBannerAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
        recyclerViewList = new ArrayList<>();
    }

    public void setListener(IBannerViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents; a null or empty list leaves the adapter with no pages.
     */
    public void setData(List<SearchMainHeaderResp.ActivityBannerDTO> list){
        dataList.clear();
        if (list!=null&&list.size()>0) {
            dataList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the ImageView itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is not removed from the container here; it is pooled and detached from its
        // parent only when instantiateItem takes it back out.
        recyclerViewList.add((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Position is reduced modulo the list size, for example position 5 with 3 banners gives
        // index 2, and that index is also what the click listener receives.
        final int index = position % dataList.size();
        final SearchMainHeaderResp.ActivityBannerDTO item = dataList.get(index);
        ImageView ivPic;
        if (recyclerViewList.size() > 0) {
            ivPic = recyclerViewList.remove(0);
            // A view can have only one parent, so a pooled view still attached somewhere must be
            // removed first, or container.addView would throw IllegalStateException.
            ViewParent vp = ivPic.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(ivPic);
            }
        } else {
            // Inflated with no root; the layout's root element must be an ImageView for this cast
            // to succeed.
            ivPic = (ImageView) View.inflate(context, R.layout.home_hot_activity_item, null);
        }

        int rounded = DensityUtils.dp2px(context, 4);
        MSImageLoader.displayRoundImage(item.thumbnail_banner_url, ivPic, rounded, R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg );
        MSImageLoader.displayImage(item.thumbnail_banner_url, ivPic, R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A listener that returns true consumes the tap, and the default navigation below
                // is skipped.
                if (listener!=null&&listener.onItemOnclick(view,item,index)) {
                    return;
                }
                // A value of 0 opens the activity detail screen by id. Any other value opens
                // warm_up_url, and does nothing when that URL is empty.
                if (item.is_warm_up_activity == 0) {
                    CommonActivityDetailActvity.startActivity(context, "" + item.activity_id, item.thumbnail_banner_url, "","");
                }else {
                    if (!TextUtils.isEmpty(item.warm_up_url)) {
                        MSWebPageActivity.actionStart(context, item.warm_up_url);
                    }
                }
            }
        });
        // The same view is added to the pager and returned as the key object that isViewFromObject
        // compares against.
        container.addView(ivPic);
        return ivPic;
    }
}
