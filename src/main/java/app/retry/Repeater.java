/*
 * Runs an action and keeps feeding it the input returned by the continuation until that input is
 * null or the repetition budget runs out, returning the last result.
 */
package app.retry;

/**
 * Handler for optionally repeating actions to determine the final result.
 */

public final class Repeater {

  public static <TInput,
          TResult,
          TException extends Throwable> TResult repeat(
      int optional_repetitions,
      TInput input_aor,
      ThrowingFunction<TInput, TResult, TException> action,
      Continuation<TInput, TResult> determine_repeat) throws TException {
    // Below 1, the action runs once and the continuation is never asked.
    if (optional_repetitions < 1) {
      return action.apply(input_aor);
    }
    TResult r;
    do {
      r = action.apply(input_aor);
      input_aor = determine_repeat.next(input_aor, r);
      if (input_aor == null) break;
    } while (optional_repetitions-- >= 1);

    return r;
  }
}
