/*
 * Reads Build.VERSION.SDK_INT at each invoke, so the text shows the running device's API level.
 */
package app.core

import android.os.Build

internal object PushPermissionApiTooLowMessage: () -> Any {
    override fun invoke(): Any {
        return "Device API version of ${Build.VERSION.SDK_INT} is too low to display push permission prompt."
    }

}
