/*
 * Wraps AppExecutors.serialExecutor as an RxJava Scheduler, so scheduled work runs on that one
 * thread.
 */
package com.quasadex.bookshelf.utils;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public abstract class AppScopes {

    public static final Scheduler appScope;

    static {

        appScope = Schedulers.from(AppExecutors.serialExecutor);
    }
}
