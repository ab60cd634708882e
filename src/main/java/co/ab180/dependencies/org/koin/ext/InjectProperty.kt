package co.ab180.dependencies.org.koin.ext

import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope
import kotlin.reflect.KMutableProperty0

/**
 * Injection for the receiver from the root scope of the global Koin context
 */
inline fun <reified T : Any> KMutableProperty0<T>.inject() {
    // Resolves from the root scope of the Koin held by GlobalContext, so a Koin context must
    // already be started.
    GlobalContext.get().scopeRegistry.rootScope.run {
        this@inject.set(get())
    }
}

/**
 * Injection for the receiver from the root scope of the given Koin
 *
 * @param koin
 */
inline fun <reified T : Any> KMutableProperty0<T>.inject(koin: Koin) {
    // Uses the given Koin's root scope and never reads GlobalContext.
    koin.scopeRegistry.rootScope.run {
        this@inject.set(get())
    }
}

/**
 * Injection for the receiver from the given scope
 *
 * @param scope
 */
inline fun <reified T : Any> KMutableProperty0<T>.inject(scope: Scope) {
    scope.run {
        this@inject.set(get())
    }
}
