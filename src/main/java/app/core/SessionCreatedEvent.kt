package app.core

data class SessionCreatedEvent(val session: Session) {
    init {
        // Construction fails fast when session.isSealed() is true, so every instance holds a session
        // for which isSealed() was false at creation.
        if (session.isSealed()) {
            throw IllegalArgumentException("Session created events cannot be created with already sealed sessions.")
        }
    }
}
