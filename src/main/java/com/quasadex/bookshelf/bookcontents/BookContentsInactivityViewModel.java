/*
 * Holds the reading screen's idle flag and three one-shot events for forward, backward and menu.
 * Each fire method calls call() on its event, and observers subscribe through the matching getter,
 * which exposes the event only as LiveData. The flag is set with postValue, so markActive and
 * markInactive may be called off the main thread.
 */
package com.quasadex.bookshelf.bookcontents;

import livedata.SingleLiveEvent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quasadex.shared.viewmodels.ReadInactivityViewModel;

public final class BookContentsInactivityViewModel extends ReadInactivityViewModel {

    private final SingleLiveEvent forwardEvent = new SingleLiveEvent();
    private final SingleLiveEvent backwardEvent = new SingleLiveEvent();
    /**
     * Holds true while the reader is inactive and false while active; it has no value until one of
     * the mark methods runs.
     */
    private final MutableLiveData inactivityState = new MutableLiveData();
    private final SingleLiveEvent menuEvent = new SingleLiveEvent();

    public final void markActive() {
        this.inactivityState.postValue(false);
    }

    public final void markInactive() {
        this.inactivityState.postValue(true);
    }

    public final LiveData getBackwardEvent() {
        return this.backwardEvent;
    }

    public final LiveData getForwardEvent() {
        return this.forwardEvent;
    }

    public final LiveData getMenuEvent() {
        return this.menuEvent;
    }

    public final void fireBackwardEvent() {
        this.backwardEvent.call();
    }

    public final void fireForwardEvent() {
        this.forwardEvent.call();
    }

    public final void fireMenuEvent() {
        this.menuEvent.call();
    }

    public final LiveData getInactivityState() {
        return this.inactivityState;
    }
}
