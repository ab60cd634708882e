/*
 * Constant explanation text, returned unchanged by every call to invoke.
 */
package app.core

object ContentCardRefreshSkippedMessage : () -> Any {
    override fun invoke() =
        "Not automatically requesting Content Card refresh on session created event due to server configuration."
}
