package app.core

import app.core.ba
import app.core.h00
import app.core.i9
import app.core.tf
import com.braze.models.inappmessage.InAppMessageBase

class TriggerInAppMessageCoroutine(
    private val triggerId: String,
    private val inAppMessage: InAppMessageBase,
    private val subscriber: h00
) {
    /**
     * Nothing is delivered when ba.g.a returns null. subscriber must be a tf, or the cast throws.
     */
    fun run() {
        val eventWrapper = ba.g.a(i9(triggerId, inAppMessage.messageExtras))
        if (eventWrapper != null) {
            (subscriber as tf).a(eventWrapper)
        }
    }
}
