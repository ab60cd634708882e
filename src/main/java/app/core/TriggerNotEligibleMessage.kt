package app.core

class TriggerNotEligibleMessage(private val action: TriggeredAction, private val event: TriggerEvent) : () -> Any {
    /**
     * action.id and event.typeName() are read when invoked, not at construction.
     */
    override fun invoke(): Any =
            "Triggered action ${action.id} not eligible to be triggered by ${event.typeName()} event. " +
                    "Current device time outside triggered action time window."
}
