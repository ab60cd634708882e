/*
 * Singleton returning fixed completion text; it alerts no subscribers itself.
 */
package app.core

object TriggerDispatchCompleteMessage : () -> Any {
    override fun invoke(): Any =
            "Trigger dispatch completed. Alerting subscribers."
}
