/*
 * Returns a fixed string whose stated limit is literal text, not a computed value.
 */
package app.core

object MaxEventsReachedMessage : () -> Any {
    override fun invoke(): Any =
            "Max number of events per dispatch reached: 32 . No more events will be included in this dispatch"
}
