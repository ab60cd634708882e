package app.core

class FeatureFlagsInFlightMessage(private val featureFlagsManager: FeatureFlagsManager) : () -> Any {
    /**
     * inFlightRequest.get() is read at invoke time, so the text reflects the value at that moment.
     */
    override fun invoke() =
        "Not refreshing Feature Flags since another ${featureFlagsManager.inFlightRequest.get()} " +
                "request is currently in-flight."
}
