package app.match;

/**
 * Decides whether a value matches.
 */
public interface Matcher2<R> {

  interface Hint {}

  /**
   * Returns whether the given value matches, using the hint for extra context.
   */
  boolean matches(R barcode, Hint hint);
}
