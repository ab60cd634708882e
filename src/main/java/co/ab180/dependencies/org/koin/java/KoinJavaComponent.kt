package co.ab180.dependencies.org.koin.java

import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.error.NoBeanDefFoundException
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Simplify Injection in Java Code
 */
object KoinJavaComponent {

    /**
     * Lazy inject a Koin instance
     * @param clazz - class to retrieve
     * @return Lazy instance
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> inject(clazz: Class<T>, qualifier: Qualifier? = null, mode: LazyThreadSafetyMode = LazyThreadSafetyMode.SYNCHRONIZED, parameters: ParametersDefinition? = null): Lazy<T> {
        // Resolution waits until the first read of value. SYNCHRONIZED by default, so concurrent
        // first reads resolve only once.
        return lazy(mode) { get(clazz, qualifier, parameters) }
    }

    /**
     * Get a Koin instance
     * @param clazz - class to retrieve
     * @return instance
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> get(clazz: Class<T>, qualifier: Qualifier? = null, parameters: ParametersDefinition? = null): T {
        // Each call reads the current global context through getKoin(), so the lookup uses
        // whichever Koin is registered at that moment.
        return getKoin().get(clazz.kotlin, qualifier, parameters)
    }

    /**
     * Bind a Koin instance of type secondary
     * @param primary - class instance
     * @param secondary - secondary type to bind with new instance
     *
     * @return new instance
     */
    @JvmStatic
    @JvmOverloads
    @Throws(NoBeanDefFoundException::class)
    fun <P : Any, S : Any> bind(primary: Class<P>, secondary: Class<S>, parameters: ParametersDefinition? = null): S {
        // Returns the instance typed as secondary. NoBeanDefFoundException is declared for Java
        // callers, who must handle it.
        return getKoin().bind(primary.kotlin, secondary.kotlin, parameters)
    }

    /**
     * Retrieve Koin context
     */
    @JvmStatic
    fun getKoin(): Koin = GlobalContext.get()
}
