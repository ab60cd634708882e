/*
 * Singleton returning a fixed exception notice that includes no exception detail.
 */
package app.core

object LogTagReadErrorMessage : () -> Any {
    override fun invoke(): Any =
            "Caught exception while trying to read BrazeLogger tag from system properties."
}
