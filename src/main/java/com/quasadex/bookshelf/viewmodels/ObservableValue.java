package com.quasadex.bookshelf.viewmodels;

import androidx.lifecycle.MutableLiveData;

/**
 * A view model's state value that screens observe.
 */
public class ObservableValue<T> extends MutableLiveData<T> {
}
