/*
 * Appends operation directly after the words "Failed to" when invoked.
 */
package app.core

class StorageClosedMessage(private val operation: String) : () -> Any {
    override fun invoke(): Any =
        "Storage provider is closed. Failed to $operation"
}
