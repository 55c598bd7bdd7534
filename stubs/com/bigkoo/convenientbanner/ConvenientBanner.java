// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.ConvenientBanner (carousel view, not
// on a registry): a ViewPager of pages made by Holders, a row of indicator dots, and turning to
// the next page at a fixed interval (back to the first page only when looping).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Swiping by hand stops at the first and last page even with looping on, unlike the library, whose
 * loop mode lets swipes wrap around; touching the banner also leaves auto-turning running here,
 * where the library pauses it on touch and restarts it on release.
 */
public class ConvenientBanner<T> extends RelativeLayout {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final ViewPager pager;
    private final LinearLayout indicatorRow;
    private List<?> pages = new ArrayList<>();
    private CBViewHolderCreator creator;
    private int[] indicatorIds;
    private boolean canLoop = true;
    private boolean turning;
    private long interval;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!turning || pages.size() < 2) {
                return;
            }
            int next = pager.getCurrentItem() + 1;
            if (next >= pages.size()) {
                if (!canLoop) {
                    turning = false;
                    return;
                }
                next = 0;
            }
            // Wrapping from the last page to page 0 jumps there without the scroll animation,
            // where the library's loop scrolls on smoothly to the first page.
            pager.setCurrentItem(next, next != 0);
            postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorRow = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(indicatorRow, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator creator, List<?> pages) {
        this.creator = creator;
        this.pages = pages == null ? new ArrayList<>() : pages;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ConvenientBanner.this.pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                Holder<Object> holder = ConvenientBanner.this.creator.createHolder();
                View view = holder.createView(getContext());
                container.addView(view);
                holder.updateUI(getContext(), position, ConvenientBanner.this.pages.get(position));
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildIndicators();
        return this;
    }

    /** Drawables of a dot: [0] for the other pages, [1] for the page shown. */
    public ConvenientBanner setPageIndicator(int[] indicatorIds) {
        this.indicatorIds = indicatorIds;
        buildIndicators();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorRow.getLayoutParams();
        params.removeRule(ALIGN_PARENT_LEFT);
        params.removeRule(ALIGN_PARENT_RIGHT);
        params.removeRule(CENTER_HORIZONTAL);
        params.addRule(align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? ALIGN_PARENT_LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        indicatorRow.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public ConvenientBanner startTurning(long interval) {
        this.interval = interval;
        turning = true;
        removeCallbacks(turnPage);
        postDelayed(turnPage, interval);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnPage);
    }

    private void buildIndicators() {
        indicatorRow.removeAllViews();
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            indicatorRow.addView(new ImageView(getContext()));
        }
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        for (int i = 0; i < indicatorRow.getChildCount(); i++) {
            ((ImageView) indicatorRow.getChildAt(i)).setImageResource(indicatorIds[i == position ? 1 : 0]);
        }
    }
}
