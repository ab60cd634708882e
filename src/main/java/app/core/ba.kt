package app.core

import org.json.JSONObject

/**
 * Trigger events; g makes them.
 */
class ba {
    companion object g {
        /** The event of a trigger, or null when the trigger has no id. */
        fun a(trigger: i9): EventWrapper? {
            if (trigger.triggerId.isBlank()) {
                return null
            }
            val data = JSONObject().put("trigger_id", trigger.triggerId).put("extras", trigger.messageExtras)
            return EventRecord("trigger", data)
        }
    }
}
