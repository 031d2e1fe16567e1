/*
 * Exposes the downloaded books folder through RxJava Singles: one deletes the whole folder and
 * emits true, the other emits the names of its direct entries. The file work runs when a Single is
 * subscribed, on the subscribing thread, and both report only through onSuccess.
 */
package com.quasadex.bookshelf.services;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

public class BookStorage {

    public BookStorage(Context context) {
        this.context = context;
    }

    public Single clearBooks() {
        return Single.create(callback -> deleteBooks(callback));
    }

    public Single listBookFiles() {
        return Single.create(callback -> listBookFileNames(callback));
    }

    private final Context context;

    private void deleteBooks(final SingleEmitter callback) {
        File booksDir = StoragePaths.getBooksDir(context);
        // A missing folder counts as already cleared and still emits true.
        if (booksDir.exists()) {
            com.quasadex.bookshelf.utils.FileUtils.deleteRecursively(booksDir);
        }

        callback.onSuccess(Boolean.TRUE);
    }

    private void listBookFileNames(final SingleEmitter callback) {
        List<String> names = new ArrayList<>();
        File dir = StoragePaths.getBooksDir(context);
        File[] files = dir.listFiles();

        // listFiles returns null when the folder is missing or not a readable directory, which
        // yields an empty list.
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }

        callback.onSuccess(names);
    }
}
