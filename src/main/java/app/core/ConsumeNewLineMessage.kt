/*
 * Stateless singleton that returns one fixed status string whenever invoked.
 */
package app.core

object ConsumeNewLineMessage : () -> Any {
    override fun invoke() =
        "Waiting to consume new line"
}
