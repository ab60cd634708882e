package app.core

import app.core.ih
import app.core.vw
import com.braze.events.FeedUpdatedEvent
import org.json.JSONArray

internal class FeedUpdatedPublishAction(
    private val dataHolder: ih,
    private val jsonArray: JSONArray,
    private val requestId: String,
) : () -> Unit {
    override fun invoke() {
        // A null result from dataHolder.c.a means nothing is published. b must be a vw, or the
        // cast throws.
        val event = dataHolder.c.a(requestId, jsonArray) ?: return
        (dataHolder.b as vw).b(FeedUpdatedEvent::class.java, event)
    }
}
