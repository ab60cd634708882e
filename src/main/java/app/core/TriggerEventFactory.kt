package app.core

import org.json.JSONObject

/**
 * Makes trigger events.
 */
object TriggerEventFactory {
    /** The event of a trigger, or null when the trigger has no id. */
    fun create(trigger: InAppMessageTrigger): EventWrapper? {
        if (trigger.triggerId.isBlank()) {
            return null
        }
        val data = JSONObject().put("trigger_id", trigger.triggerId).put("extras", trigger.messageExtras)
        return EventRecord("trigger", data)
    }
}
