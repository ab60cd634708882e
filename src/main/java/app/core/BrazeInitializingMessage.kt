/*
 * Singleton that returns a constant initialization notice from a block-bodied invoke.
 */
package app.core

object BrazeInitializingMessage : () -> Any {
    override fun invoke(): Any {
        return "Braze SDK Initializing"
    }
}
