/*
 * Creates two single-thread executors once, at class initialization; tasks on each run one at a
 * time in submission order.
 */
package com.quasadex.bookshelf.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class AppExecutors {

    public static final Executor defaultExecutor;

    public static final Executor serialExecutor;


    static {

        defaultExecutor = Executors.newSingleThreadExecutor();

        serialExecutor = Executors.newSingleThreadExecutor((runnable) -> new Thread(runnable, "ExampleSerialExecutor"));

    }
}
