/*
 * A map preloaded with one duration expressed in both seconds and milliseconds, to be attached to
 * a stats event.
 */
package com.quasadex.bookshelf.bookinventory;

import com.quasadex.bookshelf.stats.StatsServiceProperty;

import java.util.HashMap;

class HomeViewModel$1 extends HashMap<StatsServiceProperty, Object> {

    final long val$timeSpentMs;
    /**
     * References the owning view model and the duration given at construction; neither is read
     * again after the constructor runs.
     */
    final HomeViewModel this$0;

    HomeViewModel$1(HomeViewModel homeViewModel, long j) {
        super();
        this.this$0 = homeViewModel;
        this.val$timeSpentMs = j;
        // Dividing by 1000.0d gives a fractional double, so 2500 ms is stored as 2.5 s, while the
        // millisecond entry keeps the exact long value.
        put(StatsServiceProperty.TIME_SPENT_S, j / 1000.0d);
        put(StatsServiceProperty.TIME_SPENT_MS, j);
    }
}
