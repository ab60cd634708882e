/*
 * Constant failure text returned unchanged from every invoke call.
 */
package app.core

object ResolutionErrorMessage : () -> Any {
    override fun invoke(): Any =
            "Failed to obtain device resolution"
}
