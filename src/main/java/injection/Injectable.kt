package injection

/**
 * Receiver of InjectProperty's inject(): holds the instance resolved from Koin.
 */
interface Injectable {
    var injected: Any?
}
