/*
 * HashMap filled in its constructor with the properties of a book file error: the book's permanent
 * id, ISBN and translation, the error type's name string, the file name and a fixed version of 3.
 * A null book or fileErrorType throws NullPointerException during construction.
 */
package com.quasadex.bookshelf.stats;

import com.quasadex.bookshelf.models.Book;

import java.util.HashMap;

class StatsService$2 extends HashMap<StatsServiceProperty, Object> {

    final Book val$book;
    final StatsServiceFileErrorType val$fileErrorType;
    final String val$fileName;

    StatsService$2(Book book, StatsServiceFileErrorType fileErrorType, String fileName) {
        super();
        val$book = book;
        val$fileErrorType = fileErrorType;
        val$fileName = fileName;
        put(StatsServiceProperty.BOOK_PERMANENT_ID, book.getPermanentId());
        put(StatsServiceProperty.ISBN, book.getIsbn());
        put(StatsServiceProperty.VERSION, Integer.valueOf(3));
        put(StatsServiceProperty.TRANSLATION, book.getTranslation());
        put(StatsServiceProperty.FILE_ERROR_TYPE, fileErrorType.name);
        put(StatsServiceProperty.FILE_NAME, fileName);
    }
}
