package com.quasadex.bookshelf.bookcontents;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds only EpubBookContentsViewModel2; any other class throws IllegalArgumentException.
 */
public class EpubBookContentsViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public ViewModel create(Class klass) {
        if (klass.equals(EpubBookContentsViewModel2.class)) {
            return new EpubBookContentsViewModel2();
        } else {
            throw new IllegalArgumentException("Unsupported model class: " + klass);
        }
    }
}
