package app.core

import com.braze.events.FeedUpdatedEvent
import org.json.JSONArray

/**
 * Feed data holder: publisher is where its events are published, eventMaker makes the event of a
 * feed response.
 */
class FeedDataHolder(val publisher: Any, val eventMaker: FeedEventMaker) {
    fun interface FeedEventMaker {
        /** The event for the response of requestId, or null when the cards make none. */
        fun make(requestId: String, cards: JSONArray): FeedUpdatedEvent?
    }
}
