/*
 * Both captured values are rendered through string templates when invoked, so outboundObject's
 * toString runs at that point, not at construction.
 */
package app.core

class OutboundConfirmMessage(
    private val outboundObject: Any,
    private val success: Boolean
) : () -> Any {
    override fun invoke(): Any =
        "Tried to confirm outboundObject [$outboundObject] with success [$success], but the cache wasn't locked, " +
                "so not doing anything."
}
