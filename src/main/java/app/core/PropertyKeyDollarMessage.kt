/*
 * Fixed text in which the dollar sign is followed by a quote, so no template is triggered.
 */
package app.core

object PropertyKeyDollarMessage : () -> Any {
    override fun invoke() =
        "The leading character in the key string may not be '$'. Not adding property."
}
