/*
 * Exposes one tap-mode event: fireTapModeEvent triggers it through call(), and observers subscribe
 * via getTapModeEvent as read-only LiveData.
 */
package com.quasadex.bookshelf.bookcontents;

import livedata.SingleLiveEvent;

import androidx.lifecycle.LiveData;

import com.quasadex.shared.viewmodels.TapModeViewModel;

public final class BookContentsTapModeViewModel extends TapModeViewModel {

    private final SingleLiveEvent tapModeEvent = new SingleLiveEvent();

    public final LiveData getTapModeEvent() {
        return this.tapModeEvent;
    }

    public final void fireTapModeEvent() {
        this.tapModeEvent.call();
    }
}
