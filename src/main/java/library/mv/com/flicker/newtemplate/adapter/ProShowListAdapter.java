/*
 * A ViewPager adapter that shows one TemplateVideoShowView per template and tells the pages which
 * position should be playing. The constructor makes the adapter the pager's page-change listener.
 * onPageSelected records the new position in currentPosition, pushes the play state to every
 * attached page and reports the index to the select callback. Pages created later read
 * currentPosition in instantiateItem. onResume and onPause re-send the play or stop state for the
 * same position. setList replaces the data but does not call notifyDataSetChanged itself.
 */
package library.mv.com.flicker.newtemplate.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.ui.Interface.IMSViewPager;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.newtemplate.interfaces.IDownLoadExDTO;
import library.mv.com.flicker.newtemplate.interfaces.ISelectCallback;
import library.mv.com.flicker.newtemplate.view.TemplateTurnViewPager;
import library.mv.com.flicker.newtemplate.view.TemplateVideoShowView;

public class ProShowListAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, IMSViewPager {
    private Context mContext;
    private TemplateTurnViewPager mViewPager;
    private ISelectCallback selectCallback;
    private SparseArray<TemplateVideoShowView> views = new SparseArray<>();

    private int currentPosition = 0;
    private boolean isFirst = true;


    private List<IDownLoadExDTO> templateList = new ArrayList<>();

    public ProShowListAdapter(Context mContext, TemplateTurnViewPager mViewPager, ISelectCallback selectCallback) {
        this.mContext = mContext;
        this.mViewPager = mViewPager;
        this.selectCallback = selectCallback;
        // Earlier listeners are cleared first, so page events reach only this adapter.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * With an empty list this throws IndexOutOfBoundsException. setList does not reset
     * currentPosition, so a shorter new list can also put it out of range.
     */
    public IDownLoadExDTO getCurrentTheme() {
        return templateList.get(currentPosition);
    }

    @Override
    public int getCount() {
        return templateList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.e("aaaaa", "instantiateItem position =" + position);
        IDownLoadExDTO info = templateList.get(position);
        // The context is cast to Activity, so the adapter must be built with an Activity or this
        // throws ClassCastException.
        TemplateVideoShowView showView = new TemplateVideoShowView((Activity) mContext, this, info, position);
        container.addView(showView);
        // A freshly created page gets its initial state here, because setViewPlay only reaches
        // children already attached when a selection happens.
        if (currentPosition == position) {
            showView.setViewPalyOut(currentPosition, true);
        } else {
            showView.setViewPalyOut(currentPosition, false);
        }
        return showView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.e("aaaaa", "destroyItem position =" + position);
        container.removeView((View) object);
        // The branch chosen depends on where the selection sits. With 10 pages and currentPosition
        // 0, destroying page 5 removes it from views, since it is not 9 or 8 and 5 > 2. With
        // currentPosition 9, pages 8 and 0 are kept. With currentPosition 4, destroying page 2
        // removes it because 2 < 3.
        if (currentPosition == 0) {//获取第一个选中时
            if (position != getCount() - 1 && position != getCount() - 2) {
                if (position > currentPosition + 2) {
                    views.remove(position);
                }
            }
        } else if (currentPosition == getCount() - 1) {//获取最后一个选中时
            if (position != currentPosition - 1 && position != 0) {
                if (position != currentPosition) {
                    views.remove(position);
                }
            }
        } else {//获取中间选中时
            if (position < currentPosition - 1) {
                views.remove(position);
            } else if (position > currentPosition + 1) {
                views.remove(position);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e("aaaaa", "onPageSelected position =" + position);
        currentPosition = position;
        setViewPlay(currentPosition, true);
        if (selectCallback != null) {
            selectCallback.clickResolution(currentPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setList(List<IDownLoadExDTO> mDatas) {
        templateList.clear();
        templateList.addAll(mDatas);
        isFirst = true;
    }

    @Override
    public int getCurrentItem() {
        // Returns the position tracked from onPageSelected, not a value read back from the pager.
        return currentPosition;
    }

    @Override
    public void setScroll(boolean isScroll) {

    }

    public void setViewPlay(int index, boolean isVisible) {
        // Only children currently attached to the pager are visited. The instanceof check skips
        // any child that is not a page view.
        int childCount = mViewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mViewPager.getChildAt(i);
            if (childAt instanceof TemplateVideoShowView) {
                TemplateVideoShowView showView = (TemplateVideoShowView) childAt;
                // Every page receives the same index and flag.
                showView.setViewPalyOut(index, isVisible);
            }
        }
    }

    public void onResume() {
        setViewPlay(currentPosition, true);
    }

    public void onPause() {
        setViewPlay(currentPosition, false);
    }

}
