/*
 * Provides one shared matcher whose matches call returns false for every value and hint, plus a
 * factory that hands back that same instance whatever options or enabled flag it receives.
 */
package app.match;

import app.options.ScanOptions;

/**
 * For static access to a matcher which always returns false.
 */
public class FalseMatcher<R> implements Matcher2<R> {

  static final FalseMatcher<?> FALSE_MATCHER = new FalseMatcher<>();

  private static final MatcherFactory<?> DEFAULT_FACTORY = new DefaultMatcherFactory<>();

  public static <R> MatcherFactory<R> factory() {
    return (MatcherFactory<R>) DEFAULT_FACTORY;
  }

  @Override
  public boolean matches(R barcode, Hint hint) {
    return false;
  }

  public static class DefaultMatcherFactory<R2> implements MatcherFactory<R2> {
    @Override
    public Matcher2<R2> create(ScanOptions options, boolean is_enabled) {
      // The cast is unchecked but holds, because the shared matcher never uses its type argument.
      return (Matcher2<R2>) FALSE_MATCHER;
    }
  }
}
