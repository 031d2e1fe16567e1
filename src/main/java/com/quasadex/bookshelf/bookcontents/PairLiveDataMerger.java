/*
 * Merges two Integer LiveData into one LiveData of ThemedDrawableSpec, with the first source as
 * the drawable id and the second as the theme id. A change in either source emits a new pair built
 * with the other source's latest value, and a null is read as 0.
 */
package com.quasadex.bookshelf.bookcontents;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

abstract class PairLiveDataMerger {
    public static LiveData combine(final LiveData liveData1, final LiveData liveData2) {
        final MediatorLiveData result = new MediatorLiveData();
        result.addSource(liveData1, value -> result.setValue(new ThemedDrawableSpec(valueOrZero((Integer) value), valueOrZero((Integer) liveData2.getValue()))));
        result.addSource(liveData2, value -> result.setValue(new ThemedDrawableSpec(valueOrZero((Integer) liveData1.getValue()), valueOrZero((Integer) value))));
        return result;
    }

    private static int valueOrZero(final Integer value) {
        return value != null ? value : 0;
    }
}
