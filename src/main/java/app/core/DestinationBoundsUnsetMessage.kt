/*
 * Fixed notice text returned on every invoke, with no captured state.
 */
package app.core

object DestinationBoundsUnsetMessage : () -> Any {
    override fun invoke(): Any =
        "Destination bounds unset. Loading entire bitmap into memory."
}
