/*
 * Formats the integer override into log text at invoke time.
 */
package app.core

class MinDisplayIntervalMessage(private val intervalOverride: Int) : () -> Any {
    override fun invoke(): Any =
            "Using override minimum display interval: $intervalOverride"
}
