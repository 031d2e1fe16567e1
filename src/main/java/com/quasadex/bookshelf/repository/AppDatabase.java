/*
 * Abstract RoomDatabase exposing PendingActionDao, QuizDao and GridItemDao; go by the return
 * types, not the method names.
 */
package com.quasadex.bookshelf.repository;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

  public abstract PendingActionDao getBookDao();

  public abstract QuizDao getQuizDao();

  public abstract GridItemDao getPendingActionDao();

}
