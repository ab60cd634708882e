package app.core

import com.braze.events.FeedUpdatedEvent
import org.json.JSONArray

/**
 * Feed data holder: b is where its events are published, c makes the event of a feed response.
 */
class ih(val b: Any, val c: FeedEventMaker) {
    fun interface FeedEventMaker {
        /** The event for the response of requestId, or null when the cards make none. */
        fun a(requestId: String, cards: JSONArray): FeedUpdatedEvent?
    }
}
