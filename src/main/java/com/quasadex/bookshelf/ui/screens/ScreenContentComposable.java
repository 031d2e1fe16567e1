/*
 * Captures the nine arguments of one category row and, when invoked as a three-argument composable
 * function, forwards them together with the scope, composer and change flags to
 * HomeScreen.categoryRow. The fields are final and set once in the constructor, so every
 * invocation renders the same row data.
 */
package com.quasadex.bookshelf.ui.screens;

import functions.Callback;

import functions.ComposableFunction3;

import app.banner2.BaseBanner;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import com.quasadex.shared.HomeStrings;
import com.quasadex.shared.viewmodels.HomeViewModel;

import java.util.List;

public final class ScreenContentComposable implements ComposableFunction3 {
    public final String title;
    public final HomeStrings strings;

    public final Callback callback;
    public final BaseBanner banner;
    public final HomeViewModel.UiState uiState;
    public final boolean enabled;
    public final float itemWidth;
    public final float itemHeight;
    public final List items;


    public ScreenContentComposable(String title, HomeStrings strings, Callback callback,
                                   BaseBanner banner, HomeViewModel.UiState uiState, boolean enabled,
                                   float itemWidth, float itemHeight, List items) {
        this.title = title;
        this.strings = strings;
        this.callback = callback;
        this.banner = banner;
        this.uiState = uiState;
        this.enabled = enabled;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.items = items;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {

        // The three untyped arguments are cast to LazyItemScope, Composer and Integer in that
        // order; an argument of another type ends in a ClassCastException before categoryRow runs.
        return HomeScreen.categoryRow(this.title, this.strings, this.callback,
                this.banner, this.uiState, this.enabled,
                this.itemWidth, this.itemHeight, this.items, (LazyItemScope) scope,
                (Composer) composer, (Integer) changed);
    }
}
