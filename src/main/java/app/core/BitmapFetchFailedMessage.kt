/*
 * Interpolates url when invoked; a null url appears literally as null.
 */
package app.core

class BitmapFetchFailedMessage(private val url: String?) : () -> Any {
    override fun invoke(): Any =
            "Failed to retrieve bitmap from url: $url"
}
