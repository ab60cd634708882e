/*
 * Formats uid into log text on invoke; a null uid prints as null.
 */
package app.core

class AddPushCampaignMessage(private val uid: String?) : () -> Any {
    override fun invoke(): Any =
        "Adding push campaign to storage with uid $uid"
}
