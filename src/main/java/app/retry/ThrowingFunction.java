/*
 * A one-argument function whose apply may throw the declared exception type.
 */
package app.retry;

public interface ThrowingFunction<TInput, TOutput, TException extends Throwable> {
  TOutput apply(TInput input) throws TException;
}
