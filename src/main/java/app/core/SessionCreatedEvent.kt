package app.core

import app.core.w40

data class SessionCreatedEvent(val session: w40) {
    init {
        // Construction fails fast when session.d() is true, so every instance holds a session for
        // which d() was false at creation.
        if (session.d()) {
            throw IllegalArgumentException("Session created events cannot be created with already sealed sessions.")
        }
    }
}
