/*
 * Constant notice text; invoking it only returns the string.
 */
package app.core

object PrettyPrintFailedMessage : () -> Any {
    override fun invoke(): Any =
            "Caught Throwable while generating pretty printed json. Returning blank string."
}
