package app.core

import java.util.concurrent.atomic.AtomicReference

/**
 * Feature flags manager: inFlightRequest holds the kind of refresh request in flight, or null.
 */
class FeatureFlagsManager {
    val inFlightRequest = AtomicReference<String?>(null)
}
