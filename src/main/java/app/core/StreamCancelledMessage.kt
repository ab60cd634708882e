/*
 * Constant cancellation notice returned from every call to invoke.
 */
package app.core

object StreamCancelledMessage : () -> Any {
    override fun invoke() =
        "Stream connection job cancelled"
}
