package com.quasadex.bookshelf.utils;

import flows.FlowBuilders;

import reactive.Scheduler;

/**
 * Shared scope that runs its work on the single serial thread of AppExecutors.
 */
public abstract class AppScopes {

    public static final Scheduler appScope;

    static {

        appScope = FlowBuilders.createScope(AppExecutors.serialExecutor);
    }
}
