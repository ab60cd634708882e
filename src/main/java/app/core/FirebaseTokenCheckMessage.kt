/*
 * Unlike the string messages, invoke returns the result of a reflection lookup, recomputed on
 * every call.
 */
package app.core

import com.braze.support.ReflectionUtils

object FirebaseTokenCheckMessage : () -> Any {
    override fun invoke(): Any =
        ReflectionUtils.doesMethodExist(
            "com.google.firebase.messaging.FirebaseMessaging", "getToken"
        )
}
