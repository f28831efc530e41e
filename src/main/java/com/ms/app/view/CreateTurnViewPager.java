/*
 * Makes a ViewPager loop endlessly by wrapping the given adapter in AutoPagerAdapter. When there
 * is more than one page, the wrapper adds a copy of the last page in front and a copy of the first
 * page behind. Callers work in real indices: getCurrentItem and setCurrentItem shift by one, and
 * getAdapter returns the caller's adapter. AutoOnPageChangeListener translates positions and, when
 * scrolling settles on a copy, jumps silently to the matching real page. Touch handling keeps
 * parent views from taking horizontal drags.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.widget.FixedViewPager;

public class CreateTurnViewPager extends FixedViewPager {
    /**
     * The wrapping adapter that the ViewPager actually uses; getAdsPagerAdapter exposes it.
     */
    PagerAdapter autoAdapter;
    /**
     * The caller's own adapter once setAdapter returns; the listener uses its count as the real
     * page count.
     */
    private PagerAdapter pagerAdapter;
    private int lastX;
    private int lastY;
    private boolean touching;
    private onAutoTurnListener listener;

    public CreateTurnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Wraps any non-null listener so it sees real indices; null clears the listener.
        super.setOnPageChangeListener(null == listener ? null : new AutoOnPageChangeListener(listener));
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        this.pagerAdapter = null == adapter ? null : new AutoPagerAdapter(adapter);
        super.setAdapter(pagerAdapter);
        // Selects real item 0, which is wrapped position 1, so the pager does not start on the
        // copy of the last page.
        if (null != adapter && 0 != adapter.getCount()) {
            setCurrentItem(0, false);
        }
        // The fields are swapped only now: pagerAdapter held the wrapper while super.setAdapter
        // ran, and from here on holds the original.
        this.autoAdapter = pagerAdapter;
        this.pagerAdapter = adapter;
    }

    @Override
    public PagerAdapter getAdapter() {
        return pagerAdapter;
    }

    public PagerAdapter getAdsPagerAdapter() {
        return autoAdapter;
    }

    @Override
    public int getCurrentItem() {
        // Wrapped position 1 is real item 0, so the copy pages read as -1 and as the real count.
        return super.getCurrentItem() - 1;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Converts a real index to a wrapped position; setCurrentItem(0) goes to position 1.
        super.setCurrentItem(item + 1, smoothScroll);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture from the parent at touch down.
                getParent().requestDisallowInterceptTouchEvent(true);

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = 0;
                int deltaY = 0;

                deltaX += Math.abs(x - lastX);
                deltaY += Math.abs(y - lastY);
                // Compares against the previous move event: a horizontal or diagonal step keeps
                // the parent out, while a mostly vertical one lets the parent intercept and
                // scroll.
                if (deltaX >= deltaY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void selectedNextPager() {
        if (getAdapter() != null && getAdapter().getCount() > 1 && !touching) {
            // From the last real item this goes to the copy of the first page; the idle handler
            // then jumps to real item 0.
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }

    public void setListener(onAutoTurnListener listener) {
        this.listener = listener;
    }

    private class AutoOnPageChangeListener implements OnPageChangeListener {
        private OnPageChangeListener listener;

        private boolean alreadyTriggerOnPageSelected;

        public AutoOnPageChangeListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // getCurrentItem()+1 is the wrapped position. With three pages, once scrolling
                // stops, wrapped 0 jumps to real 2 and wrapped 4 jumps to real 0, without
                // animation.
                if (getCurrentItem() + 1 == 0) {
                    CreateTurnViewPager.this.setCurrentItem(pagerAdapter.getCount() - 1, false);
                } else if (getCurrentItem() + 1 == pagerAdapter.getCount() + 1) {
                    CreateTurnViewPager.this.setCurrentItem(0, false);
                }
            }

            listener.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // A copy page reports its real index straight away and sets the flag, so the real page
            // selected by the silent jump is not reported a second time.
            if (position == 0) {
                listener.onPageSelected(pagerAdapter.getCount() - 1);
                alreadyTriggerOnPageSelected = true;
            } else if (position == pagerAdapter.getCount() + 1) {
                listener.onPageSelected(0);
                alreadyTriggerOnPageSelected = true;
            } else {
                if (!alreadyTriggerOnPageSelected) {
                    listener.onPageSelected(position - 1);
                }
                alreadyTriggerOnPageSelected = false;
            }
        }
    }

    private class AutoPagerAdapter extends PagerAdapter {
        private PagerAdapter adapter;

        public AutoPagerAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            // A single page, or none, gets no copies, so there is no looping.
            return adapter.getCount() > 1 ? adapter.getCount() + 2 : adapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Wrapped 0 shows the last real page and wrapped count+1 shows the first; every other
            // position shifts down by one. destroyItem maps positions the same way.
            if (position == 0) {
                return adapter.instantiateItem(container, adapter.getCount() - 1);
            }
            if (position == adapter.getCount() + 1) {
                return adapter.instantiateItem(container, 0);
            }

            return adapter.instantiateItem(container, position - 1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position == 0) {
                position = adapter.getCount() - 1;
            } else if (position == adapter.getCount() + 1) {
                position = 0;
            } else {
                position -= 1;
            }
            adapter.destroyItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Notifies the inner adapter first so its count is current when the pager reads
            // getCount again.
            adapter.notifyDataSetChanged();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page after a data change.
            return POSITION_NONE;
        }
    }

    public interface onAutoTurnListener {
        void start();

        void stop();
    }
}
