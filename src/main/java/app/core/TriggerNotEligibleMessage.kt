package app.core

import app.core.bh0
import app.core.g10

class TriggerNotEligibleMessage(private val action: bh0, private val event: g10) : () -> Any {
    /**
     * action.a and event.a() are read when invoked, not at construction.
     */
    override fun invoke(): Any =
            "Triggered action ${action.a} not eligible to be triggered by ${event.a()} event. " +
                    "Current device time outside triggered action time window."
}
