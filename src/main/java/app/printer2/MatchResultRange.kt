/*
 * Maps a regex match to the character index range it covers.
 */
package app.printer2

internal object MatchResultRange : (MatchResult) -> IntRange {
    override fun invoke(it: MatchResult): IntRange {
        return it.range
    }
}
