/*
 * Places campaignId into log text each time invoke is called.
 */
package app.core

class PushDeliveryLogMessage(private val campaignId: String) : () -> Any {
    override fun invoke(): Any =
        "Logging push delivery event for campaign id: $campaignId"
}
