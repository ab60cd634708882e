package app.core

import org.json.JSONObject
import java.util.UUID

/**
 * An event with its name, data and a uid of its own.
 */
class EventRecord(
    private val name: String,
    private val data: JSONObject,
    val uid: String = UUID.randomUUID().toString(),
) : EventWrapper {
    fun forJsonPut(): JSONObject = JSONObject().put("name", name).put("data", data)
}
