package com.quasadex.bookshelf.bookcontents;

import events.LiveEvent;

import androidx.lifecycle.LiveData;

import com.quasadex.shared.viewmodels.TapModeViewModel;

/**
 * Adds one tap-mode event on top of TapModeViewModel.
 */
public final class BookContentsTapModeViewModel extends TapModeViewModel {

    private final LiveEvent tapModeEvent = new LiveEvent();

    public final LiveData getTapModeEvent() {
        return this.tapModeEvent;
    }

    public final void fireTapModeEvent() {
        this.tapModeEvent.trigger();
    }
}
