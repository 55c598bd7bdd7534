package app.options;

/**
 * The scan options a MatcherFactory builds a matcher for; its callers read none of them.
 */
public class ScanOptions {
}
