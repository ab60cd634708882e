package app.core

import com.braze.events.FeedUpdatedEvent
import org.json.JSONArray

internal class FeedUpdatedPublishAction(
    private val dataHolder: FeedDataHolder,
    private val jsonArray: JSONArray,
    private val requestId: String,
) : () -> Unit {
    override fun invoke() {
        // A null result from dataHolder.eventMaker.make means nothing is published. publisher must
        // be an EventPublisher, or the cast throws.
        val event = dataHolder.eventMaker.make(requestId, jsonArray) ?: return
        (dataHolder.publisher as EventPublisher).publish(FeedUpdatedEvent::class.java, event)
    }
}
