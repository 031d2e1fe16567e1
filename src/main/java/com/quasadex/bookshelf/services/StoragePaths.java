/*
 * Resolves app-private storage folders. The images directory comes from Context.getDir, which
 * creates it if absent. The books folder is nested inside it and is not created here.
 */
package com.quasadex.bookshelf.services;

import android.content.Context;

import java.io.File;

public abstract class StoragePaths {

    public static File getBooksDir(Context context) {
        return new File(getImagesDir(context), "books");
    }

    public static File getImagesDir(Context context) {
        return context.getDir("images", Context.MODE_PRIVATE);
    }
}
