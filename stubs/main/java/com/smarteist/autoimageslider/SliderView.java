// Stand-in for the auto image slider library, which no registry here serves: only the members this app calls.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager of the adapter's slides that moves on to the next slide every few seconds, back to the
 * first after the last, while it is attached to a window.
 */
public class SliderView extends FrameLayout {

    private static final long CYCLE_INTERVAL_MS = 4000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter<?> sliderAdapter;
    private boolean cycling;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            PagerAdapter pagerAdapter = viewPager.getAdapter();
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    };

    private final Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            int count = sliderAdapter != null ? sliderAdapter.getCount() : 0;
            if (count > 1) {
                int next = (viewPager.getCurrentItem() + 1) % count;
                viewPager.setCurrentItem(next, next != 0);
            }
            handler.postDelayed(this, CYCLE_INTERVAL_MS);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        if (sliderAdapter != null) {
            sliderAdapter.unregisterDataSetObserver(adapterObserver);
        }
        sliderAdapter = adapter;
        sliderAdapter.registerDataSetObserver(adapterObserver);
        viewPager.setAdapter(new SlidePagerAdapter<>(adapter));
        updateCycling();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateCycling();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateCycling();
    }

    private void updateCycling() {
        boolean shouldCycle = sliderAdapter != null && isAttachedToWindow();
        if (shouldCycle && !cycling) {
            handler.postDelayed(cycleRunnable, CYCLE_INTERVAL_MS);
        } else if (!shouldCycle && cycling) {
            handler.removeCallbacks(cycleRunnable);
        }
        cycling = shouldCycle;
    }

    /**
     * Shows each slide as the view of a holder the slider adapter created and bound.
     */
    private static class SlidePagerAdapter<VH extends SliderViewAdapter.ViewHolder> extends PagerAdapter {

        private final SliderViewAdapter<VH> adapter;

        SlidePagerAdapter(SliderViewAdapter<VH> adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            VH holder = adapter.onCreateViewHolder(container);
            adapter.onBindViewHolder(holder, position);
            container.addView(holder.itemView);
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((SliderViewAdapter.ViewHolder) object).itemView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((SliderViewAdapter.ViewHolder) object).itemView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Slides are rebuilt after each change of the data.
            return POSITION_NONE;
        }
    }
}
