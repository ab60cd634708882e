package app.core

import com.braze.models.inappmessage.InAppMessageBase

class TriggerInAppMessageCoroutine(
    private val triggerId: String,
    private val inAppMessage: InAppMessageBase,
    private val subscriber: EventSubscriber
) {
    /**
     * Nothing is delivered when TriggerEventFactory.create returns null. subscriber must be an
     * EventListenerSubscriber, or the cast throws.
     */
    fun run() {
        val eventWrapper = TriggerEventFactory.create(InAppMessageTrigger(triggerId, inAppMessage.messageExtras))
        if (eventWrapper != null) {
            (subscriber as EventListenerSubscriber).receive(eventWrapper)
        }
    }
}
