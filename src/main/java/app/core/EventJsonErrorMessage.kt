/*
 * Singleton returning constant exception-context text; it holds no reference to the exception.
 */
package app.core

object EventJsonErrorMessage : () -> Any {
    override fun invoke(): Any =
        "Caught exception creating Braze event json"
}
