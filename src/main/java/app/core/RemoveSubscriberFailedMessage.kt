/*
 * Uses subscriberClass.name, the JVM binary class name, when the text is built.
 */
package app.core

internal class RemoveSubscriberFailedMessage(val subscriberClass: Class<*>) : () -> Any {
    override fun invoke() =
        "Failed to remove ${subscriberClass.name} subscriber."
}
