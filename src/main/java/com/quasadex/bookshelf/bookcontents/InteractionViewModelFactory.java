/*
 * ViewModelProvider factory that builds a ContinueReadingCardViewModel with no arguments and
 * throws IllegalArgumentException for any other class.
 */
package com.quasadex.bookshelf.bookcontents;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class InteractionViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public ViewModel create(Class klass) {
        if (klass.equals(ContinueReadingCardViewModel.class)) {
            return new ContinueReadingCardViewModel();
        } else {
            throw new IllegalArgumentException("Unsupported model class: " + klass);
        }
    }
}
