/*
 * Builds or replaces schedulers through two optional static hook functions held in volatile
 * fields. initScheduler calls the given Callable directly, or passes the Callable to initHandler
 * when one is set. applyComputationHandler passes an existing scheduler through computationHandler
 * when one is set. Both entry points reject null input, and any Throwable from a hook or Callable
 * is rethrown through Exceptions.propagate.
 */
package scheduler;

import functions.Function;

import java.util.concurrent.Callable;

import reactive.Scheduler;

public abstract class RxSchedulerHooks {
    private static volatile Function initHandler;
    private static volatile Function computationHandler;

    static Object applyFunction(Function function, Object val) {
        try {
            return function.apply(val);
        } catch (Throwable e) {
            // propagate rethrows runtime exceptions and errors unchanged and wraps checked ones,
            // so callers need no throws clause.
            throw io.reactivex.exceptions.Exceptions.propagate(e);
        }
    }

    static Scheduler applyInitHandler(Function handler, Callable callable) {
        // The handler receives the Callable itself rather than its result, so the handler decides
        // whether to invoke it.
        Scheduler scheduler = (Scheduler) applyFunction(handler, callable);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        } else {
            return scheduler;
        }
    }

    static Scheduler callInitScheduler(Callable callable) {
        try {
            Scheduler scheduler = (Scheduler) callable.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            } else {
                return scheduler;
            }
        } catch (Throwable e) {
            throw io.reactivex.exceptions.Exceptions.propagate(e);
        }
    }

    public static Scheduler initScheduler(Callable callable) {
        if (callable == null) {
            throw new NullPointerException("scheduler == null");
        } else {
            // Copied to a local so the null check and the call use the same handler even if the
            // field changes concurrently.
            Function handler = initHandler;
            return handler == null ? callInitScheduler(callable) : applyInitHandler(handler, callable);
        }
    }

    public static Scheduler applyComputationHandler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        } else {
            Function f = computationHandler;
            return f == null ? scheduler : (Scheduler) applyFunction(f, scheduler);
        }
    }
}
