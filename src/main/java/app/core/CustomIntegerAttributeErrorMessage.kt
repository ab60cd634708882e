/*
 * Embeds the non-null key in failure text, built only on invoke.
 */
package app.core

class CustomIntegerAttributeErrorMessage(private val key: String) : () -> Any {
    override fun invoke(): Any =
        "Failed to set custom integer attribute $key."
}
