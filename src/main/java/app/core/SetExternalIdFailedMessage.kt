/*
 * Embeds the non-null externalId verbatim in failure text when invoked.
 */
package app.core

class SetExternalIdFailedMessage(val externalId: String) : () -> Any {
    override fun invoke(): Any =
        "Failed to set external id to: $externalId"
}
