package com.quasadex.bookshelf.services;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import y8.r_2;

/**
 * Book file operations exposed as async results; both run on the thread that subscribes.
 */
public class BookStorage {

    public BookStorage(Context context) {
        this.context = context;
    }

    public y8.q_2 clearBooks() {
        return y8.q_2.b(callback -> deleteBooks(callback));
    }

    public y8.q_2 listBookFiles() {
        return y8.q_2.b(callback -> listBookFileNames(callback));
    }

    private final Context context;

    /**
     * Always reports TRUE, including when the directory was absent.
     */
    private void deleteBooks(final r_2 callback) {
        File booksDir = StoragePaths.getBooksDir(context);
        if (booksDir.exists()) {
            com.quasadex.bookshelf.utils.FileUtils.deleteRecursively(booksDir);
        }

        callback.onSuccess(Boolean.TRUE);
    }

    private void listBookFileNames(final r_2 callback) {
        List<String> names = new ArrayList<>();
        File dir = StoragePaths.getBooksDir(context);
        // listFiles returns null when the directory is missing, which yields an empty list.
        File[] files = dir.listFiles();

        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }

        callback.onSuccess(names);
    }
}
