package app.core

import com.braze.support.JsonUtils
import org.json.JSONObject

/**
 * Pretty-printing runs at invoke time, so edits made to json after construction appear.
 */
class DeserializeInAppMessageFailedMessage(val json: JSONObject) : () -> Any {
    override fun invoke(): Any =
            "Failed to deserialize the in-app message: ${JsonUtils.getPrettyPrintedString(json)}. Returning null."
}
