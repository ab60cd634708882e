/*
 * Fixed notice text; the singleton holds no state between invocations.
 */
package app.core

object SdkInitJsonErrorMessage : () -> Any {
    override fun invoke(): Any =
            "Experienced JSONException while creating SDK Initialization request. Returning null."
}
