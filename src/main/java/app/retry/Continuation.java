package app.retry;

import androidx.annotation.Nullable;

/**
 * Continuation responsible for determining the next input value if not {@code null}.
 */
public interface Continuation<TInput, TResult> {

  /**
   * @return the next input to process again, or {@code null} to stop repeating.
   */
  @Nullable
  TInput next(TInput current_input, TResult current_output);
}
