package app.core

import java.util.concurrent.atomic.AtomicReference

/**
 * Feature flags manager: j holds the kind of refresh request in flight, or null.
 */
class gy {
    val j = AtomicReference<String?>(null)
}
