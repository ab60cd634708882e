/*
 * Interpolates level into a two-sentence warning, assembled only when invoke runs.
 */
package app.core

class LogLevelSystemPropertyMessage(private val level: String) : () -> Any {
    override fun invoke(): Any =
            "BrazeLogger log level set to $level via device system property. Note that " +
                    "subsequent calls to BrazeLogger.setLogLevel() will have no effect."
}
