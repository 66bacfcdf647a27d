/*
 * Stand-in for the autoimageslider library (not served by any registry): shows one page of its
 * SliderViewAdapter at a time and, once started, moves to the next every scroll time.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {
    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    public static final int AUTO_CYCLE_DIRECTION_LEFT = 1;

    private SliderViewAdapter adapter;
    private int direction = AUTO_CYCLE_DIRECTION_RIGHT;
    private int scrollTimeInSec = 2;
    private int page;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 0) {
                int n = adapter.getCount();
                showPage((page + (direction == AUTO_CYCLE_DIRECTION_RIGHT ? 1 : n - 1)) % n);
            }
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        this.adapter = adapter;
        adapter.sliderView = this;
        showPage(0);
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setScrollTimeInSec(int seconds) {
        this.scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        if (!autoCycle) removeCallbacks(cycle);
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    /**
     * Each page change drops the old view and builds and binds a fresh holder for the position,
     * with no sliding animation and no swipe, unlike the library's pager-based slider.
     */
    @SuppressWarnings("unchecked")
    void showPage(int position) {
        removeAllViews();
        page = position;
        if (adapter == null || position >= adapter.getCount()) return;
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
