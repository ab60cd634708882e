/*
 * Function object that returns a fixed message for a failure while publishing.
 */
package app.core

object PublishErrorLog : () -> String {
	override fun invoke(): String = "Error occured while publishing exception."
}
