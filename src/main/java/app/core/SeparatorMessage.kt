/*
 * Returns the same line of asterisks on every invoke.
 */
package app.core

object SeparatorMessage : () -> Any {
    override fun invoke() = "****************************************************"
}
