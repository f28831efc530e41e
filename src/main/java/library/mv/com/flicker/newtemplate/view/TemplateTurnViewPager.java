/*
 * Makes a pager loop endlessly when turning is enabled and the caller's adapter has more than one
 * page. setAdapter wraps that adapter so that a copy of its last page sits before the first and a
 * copy of its first page sits after the last, and index setters and getters shift by one to hide
 * the padding. The wrapped listener jumps, without animation, from a copy to the real page once
 * scrolling stops, and reports only real indices. Call setCanTurn before setAdapter, because the
 * count and the first setCurrentItem read the flag.
 */
package library.mv.com.flicker.newtemplate.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.widget.FixedViewPager;

public class TemplateTurnViewPager extends FixedViewPager {

    /**
     * Read live by the count, the position mapping and the listener, so changing it after an
     * adapter is set changes how positions map.
     */
    private boolean isCanTurn = false;

    PagerAdapter autoAdapter;

    //外部传入的原始适配器
    private PagerAdapter oldAdapter;

    public TemplateTurnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCanTurn() {
        return isCanTurn;
    }

    public void setCanTurn(boolean canTurn) {
        isCanTurn = canTurn;
    }

    /**
     * A null listener is passed through unwrapped, so callbacks are never forwarded to null.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener == null ? null
                : new AutoOnPageChangeListener(listener));
    }

    // 拥有自动循环功能的适配器
    private PagerAdapter pagerAdapter;

    public void setAdapter(PagerAdapter adapter) {
        oldAdapter = adapter;
        pagerAdapter = adapter == null ? null
                : new AutoPagerAdapter(adapter);
        super.setAdapter(pagerAdapter);
        // Index 0 maps to wrapped position 1 when turning is on, so the pager starts on the real
        // first page rather than the copy.
        if (adapter != null && adapter.getCount() != 0)
            setCurrentItem(0, false);
    }

    /**
     * Returns the wrapper, whose count includes the two padding pages.
     */
    public PagerAdapter getAdapter() {
        return pagerAdapter;
    }

    public int getCurrentItem() {
        // The shift applies only when padding exists, matching getCount in the wrapper.
        if (isCanTurn && oldAdapter != null && oldAdapter.getCount() > 1) {
            return super.getCurrentItem() - 1;
        } else {
            return super.getCurrentItem();
        }
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (isCanTurn) {
            super.setCurrentItem(item + 1, smoothScroll);
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    private class AutoPagerAdapter extends PagerAdapter {

        private PagerAdapter adapter;

        public AutoPagerAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
        }

        public int getCount() {
            if (!isCanTurn) {
                return adapter.getCount();
            }
            // 如果有多个，就添加两个
            return adapter.getCount() > 1 ? adapter.getCount() + 2 : adapter.getCount();
        }

        public Object instantiateItem(ViewGroup container, int position) {
            if (!isCanTurn) {
                return adapter.instantiateItem(container, position);
            }
            Log.e("aaaaa", "Template instantiateItem position ="+  position);
            // 前面添加最后一位
            if (position == 0)
                return adapter.instantiateItem(container, adapter.getCount() - 1);
                // 后面添加第一位
            else if (position == adapter.getCount() + 1)
                return adapter.instantiateItem(container, 0);

            // Middle positions shift down by one, so wrapped position 2 becomes real page 1.
            return adapter.instantiateItem(container, position - 1);
        }

        public void destroyItem(ViewGroup container, int position, Object object) {

            if (!isCanTurn) {
                adapter.destroyItem(container, position, object);
                return;
            }

            Log.e("aaaaa", "Template destroyItem position ="+  position);

            // 如果是第一项，则对应最后一位
            if (position == 0)
                adapter.destroyItem(container, adapter.getCount() - 1, object);
            else if (position == adapter.getCount() + 1)
                // 如果是最后一项，则对应最开始一项
                adapter.destroyItem(container, 0, object);
            else
                // 如果不是首尾项，则按顺序对应
                adapter.destroyItem(container, position - 1, object);
        }

        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        public int getItemPosition(Object object) {
            // Makes the pager drop and rebuild every page on a data change, since copies share
            // real indices.
            return POSITION_NONE;
        }

        public void notifyDataSetChanged() {
            // The inner adapter is notified before the wrapper, so the wrapper's new count
            // reflects the inner data.
            adapter.notifyDataSetChanged();
            super.notifyDataSetChanged();
        }
    }

    private class AutoOnPageChangeListener implements OnPageChangeListener {

        private OnPageChangeListener listener;

        /**
         * Set when a copy is selected, so the real page selected by the silent jump right after is
         * not reported a second time.
         */
        private boolean alreadyTriggerOnPageSelected;

        public AutoOnPageChangeListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        public void onPageScrollStateChanged(int state) {
            if (isCanTurn) {
                // 如果是第一张，那么切换到最后一张
                if (state == SCROLL_STATE_IDLE) {
                    // getCurrentItem() + 1 gives back the raw wrapped position; with 3 pages, raw
                    // 4 is the first-page copy and jumps to real 0, which is raw 1.
                    if (getCurrentItem() + 1 == 0) {
                        setCurrentItem(oldAdapter.getCount() - 1, false);
                        // 如果是最后一张，那么切换到第一张
                    } else if (getCurrentItem() + 1 == oldAdapter.getCount() + 1) {
                        setCurrentItem(0, false);
                    }
                }
            }
            listener.onPageScrollStateChanged(state);
        }

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            listener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            if (isCanTurn) {
                Log.e("aaaaa", "Template onPageSelected position ="+  position);
                if (position == 0) {
                    // A copy is reported as the real page it shows.
                    listener.onPageSelected(oldAdapter.getCount() - 1);
                    alreadyTriggerOnPageSelected = true;
                } else if (position == (oldAdapter.getCount() + 1)) {
                    listener.onPageSelected(0);
                    alreadyTriggerOnPageSelected = true;
                } else {
                    if (!alreadyTriggerOnPageSelected) {
                        listener.onPageSelected(position - 1);
                    }
                    alreadyTriggerOnPageSelected = false;
                }
            } else {
                listener.onPageSelected(position);
            }
        }
    }
}
