package app.core

import app.core.gy

class FeatureFlagsInFlightMessage(private val featureFlagsManager: gy) : () -> Any {
    /**
     * j.get() is read at invoke time, so the text reflects the value at that moment.
     */
    override fun invoke() =
        "Not refreshing Feature Flags since another ${featureFlagsManager.j.get()} " +
                "request is currently in-flight."
}
