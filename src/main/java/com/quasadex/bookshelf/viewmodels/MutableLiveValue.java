package com.quasadex.bookshelf.viewmodels;

import androidx.lifecycle.MutableLiveData;

/**
 * A live value that view models also use as an event: call() posts an empty value to observers.
 */
public class MutableLiveValue<T> extends MutableLiveData<T> {

    public void call() {
        postValue(null);
    }
}
