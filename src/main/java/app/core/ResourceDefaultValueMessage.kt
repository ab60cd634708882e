/*
 * When invoked, puts primaryKey and the string form of defaultValue inside single quotes, in text
 * joined from two literals.
 */
package app.core

class ResourceDefaultValueMessage(
        private val primaryKey: String,
        private val defaultValue: Any)
    : () -> Any {
    override fun invoke(): Any =
        "Primary key '$primaryKey' had no identifier. No secondary key to read resource value. " +
                "Returning default value: '$defaultValue'"
}
