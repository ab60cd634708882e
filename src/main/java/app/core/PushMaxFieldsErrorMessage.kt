/*
 * Singleton returning one constant error notice on every invoke.
 */
package app.core

object PushMaxFieldsErrorMessage : () -> Any {
    override fun invoke() =
        "Error getting required push max fields. Disabling push max."
}
