/*
 * Holds one process-wide mutable Boolean flag, false until set.
 */
package app.flags

object FeatureFlags {
    var enabled: Boolean = false
}
