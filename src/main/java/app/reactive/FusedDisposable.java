/*
 * Combines fusion negotiation and the SimpleQueue operations with the RxJava Disposable in one
 * type.
 */
package app.reactive;

public interface FusedDisposable extends FusionAware, io.reactivex.disposables.Disposable {
}
