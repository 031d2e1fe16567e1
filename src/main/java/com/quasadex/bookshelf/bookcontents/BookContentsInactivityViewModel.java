package com.quasadex.bookshelf.bookcontents;

import events.LiveEvent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quasadex.shared.viewmodels.ReadInactivityViewModel;

/**
 * Holds one-off forward, backward and menu events plus an inactivity flag that stays set until
 * changed.
 */
public final class BookContentsInactivityViewModel extends ReadInactivityViewModel {

    /**
     * LiveEvent triggers are events, unlike inactivityState, which keeps its last value.
     */
    private final LiveEvent forwardEvent = new LiveEvent();
    private final LiveEvent backwardEvent = new LiveEvent();
    private final MutableLiveData inactivityState = new MutableLiveData();
    private final LiveEvent menuEvent = new LiveEvent();

    /**
     * Sets inactivityState to false; it stays unset until markActive or markInactive is first
     * called.
     */
    public final void markActive() {
        this.inactivityState.p(false);
    }

    public final void markInactive() {
        this.inactivityState.p(true);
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
        this.backwardEvent.trigger();
    }

    public final void fireForwardEvent() {
        this.forwardEvent.trigger();
    }

    public final void fireMenuEvent() {
        this.menuEvent.trigger();
    }

    public final LiveData getInactivityState() {
        return this.inactivityState;
    }
}
