/*
 * Declares how a matcher is built from scan options and an enabled flag.
 */
package app.match;

import app.options.ScanOptions;

public interface MatcherFactory<R2> {

  Matcher2<R2> create(ScanOptions options, boolean is_enabled);
}
