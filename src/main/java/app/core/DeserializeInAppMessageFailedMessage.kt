/*
 * Pretty-prints json only when invoked, so the formatting work happens only when the text is
 * requested.
 */
package app.core

import com.braze.support.getPrettyPrintedString
import org.json.JSONObject

class DeserializeInAppMessageFailedMessage(val json: JSONObject) : () -> Any {
    override fun invoke(): Any =
            "Failed to deserialize the in-app message: ${json.getPrettyPrintedString()}. Returning null."
}
