/*
 * Two-method callback that hands back either a typed result or an error.
 */
package com.quasadex.bookshelf.services;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onFailure(Throwable error);
}
