/*
 * Adapts a java.util.function.UnaryOperator to the j$ UnaryOperator interface by forwarding each
 * call to the held delegate and rewrapping any returned java Function.
 */
package j$.util.function;

/**
 * Acts like a j$.util.function.UnaryOperator
 * but wraps a {@code java.util.function.UnaryOperator}.
 */
public final class UnaryOperator$VivifiedWrapper implements UnaryOperator {

  final java.util.function.UnaryOperator delegate;

  private UnaryOperator$VivifiedWrapper(java.util.function.UnaryOperator delegate) {
    this.delegate = delegate;
  }

  public static UnaryOperator convert(java.util.function.UnaryOperator delegate) {
    // A null delegate yields null instead of a wrapper, so callers must handle a null result.
    return delegate == null ? null : new UnaryOperator$VivifiedWrapper(delegate);
  }

  @Override
  public final Function andThen_2(Function after) {
    // The argument passes through C.a before reaching the delegate, and the composed result is
    // rewrapped as a j$ Function.
    return Function$VivifiedWrapper.convert(
        delegate.andThen(C.a(after)));
  }

  @Override
  public final Object apply(Object input) {
    return delegate.apply(input);
  }

  @Override
  public final Function compose(Function before) {
    return Function$VivifiedWrapper.convert(
        delegate.compose(C.a(before)));
  }
}
