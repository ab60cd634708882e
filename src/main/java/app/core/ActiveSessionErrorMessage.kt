/*
 * Singleton whose invoke always returns the same fixed failure text.
 */
package app.core

object ActiveSessionErrorMessage : () -> Any {
    override fun invoke() =
        "Failed to get the active session from the storage."
}
