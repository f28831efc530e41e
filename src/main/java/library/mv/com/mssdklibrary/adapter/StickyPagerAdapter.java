/*
 * Builds one ViewPager page per sticker category, each a five-column staggered RecyclerView. A
 * category with id -2 is filled by CustomStickyAdapter and every other category by
 * DownLoadedStickyAdapter; both get the shared ISelectPosition callback. Because getItemPosition
 * returns POSITION_NONE, calling setCategorys makes the pager rebuild every page.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.customsticky.CustomStickyAdapter;

import ms.refreshlibrary.utils.LogUtils;

public class StickyPagerAdapter extends PagerAdapter {
    LayoutInflater layoutInflater;
    /**
     * Page views indexed by position, so destroyItem can remove the view made for that position.
     */
    View views[];
    private Context mContext;
    private List<CategoryInfo> categorys;
    private ISelectPosition controller;

    /**
     * The controller is passed to each inner adapter when its page is built, so it should be set
     * before pages are instantiated; pages that already exist keep the old value.
     */
    public void setController(ISelectPosition controller) {
        LogUtils.i("setController==" + controller);
        this.controller = controller;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public StickyPagerAdapter(Context mContext) {
        layoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        views = new View[1000];
    }


    public List<CategoryInfo> getCategorys() {
        LogUtils.i("getCategorys==" +categorys);

        return categorys;
    }

    public void setCategorys(List<CategoryInfo> categorys) {
        LogUtils.i("setCategorys==" +categorys);

        this.categorys = categorys;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero pages until a category list is set.
        return categorys == null ? 0 : categorys.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categorys.get(position).name;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.sticky_pager_layout, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.sticky_list);
        // Keeps up to 200 off-screen rows attached, so rows scrolled back into view are not
        // rebound.
        recyclerView.setItemViewCacheSize(200);
        RecyclerView.Adapter adapter ;
        CategoryInfo info = categorys.get(position);
        LogUtils.i("StickyPagerAdapter==instantiateItem====position=="+position+"==categorys.get(position).themes.size()=="+categorys.get(position).themes.size()+"==CategoryInfo=info=="+info);
        // Category id -2 selects the custom sticker adapter; every other id lists downloaded
        // stickers.
        if (info.id == -2) {
            adapter = new CustomStickyAdapter(mContext);
            ((CustomStickyAdapter)adapter).setItems(categorys.get(position).themes);
            ((CustomStickyAdapter) adapter).setSelectCallback(controller);
        } else {
            adapter = new DownLoadedStickyAdapter(mContext);
            ((DownLoadedStickyAdapter)adapter).setSelectCallback(controller);
            ((DownLoadedStickyAdapter)adapter).setShowDatas(categorys.get(position).themes);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(5,StaggeredGridLayoutManager.VERTICAL));
        // The page is tagged with its category, so code holding only the page view can find the
        // category it shows.
        view.setTag(categorys.get(position));
        views[position] = view;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Removes the stored view rather than the object passed in; for this adapter the two are
        // the same view.
        container.removeView(views[position]);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages from the new
        // categories.
        return POSITION_NONE;
    }
}
