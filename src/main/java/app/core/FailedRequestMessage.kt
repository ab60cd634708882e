/*
 * Renders request through its string form inside square brackets at invoke time.
 */
package app.core

internal class FailedRequestMessage(private val request: ApiRequest) : () -> Any {
    override fun invoke(): Any {
        return "Failed request to [$request]"
    }
}
