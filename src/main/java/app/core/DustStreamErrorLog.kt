/*
 * Function object that returns a fixed message for a DUST stream listening failure.
 */
package app.core

object DustStreamErrorLog : () -> String {
	override fun invoke(): String = "Caught unexpected exception listening to DUST stream"
}
