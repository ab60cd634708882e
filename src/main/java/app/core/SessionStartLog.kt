/*
 * Function object that returns a fixed message for a received new-session start event.
 */
package app.core

object SessionStartLog : () -> String {
	override fun invoke(): String = "Session start event for new session received."
}
