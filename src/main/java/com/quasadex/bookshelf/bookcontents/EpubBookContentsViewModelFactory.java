/*
 * Hands the application, user id, book, reading mode and system-mute flag captured at construction
 * to the view model it creates, since ViewModelProvider calls create with only the class. Every
 * EpubBookContentsViewModel built by one factory instance gets the same arguments.
 */
package com.quasadex.bookshelf.bookcontents;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.book2.GridItem;
import com.quasadex.shared.models.ReadingMode;

/**
 * Builds only EpubBookContentsViewModel; any other class throws IllegalArgumentException.
 */
public class EpubBookContentsViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final String userId;
    private final GridItem book;
    private final ReadingMode readingMode;
    private final boolean isSystemAudioMuted;

    public EpubBookContentsViewModelFactory(Application application, String userId, GridItem book, ReadingMode readingMode, boolean isSystemAudioMuted) {
        this.application = application;
        this.userId = userId;
        this.book = book;
        this.readingMode = readingMode;
        this.isSystemAudioMuted = isSystemAudioMuted;
    }

    @Override
    public ViewModel create(Class klass) {
        // equals requires an exact class match, so a request for a subclass or superclass also
        // throws.
        if (klass.equals(EpubBookContentsViewModel.class)) {
            return new EpubBookContentsViewModel(application, userId, book, readingMode, isSystemAudioMuted);
        } else {
            throw new IllegalArgumentException("Unsupported model class: " + klass);
        }
    }
}
