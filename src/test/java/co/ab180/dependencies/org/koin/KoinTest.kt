/*
 * Tests the bundled Koin helpers: KoinJavaComponent lookups against the globally started Koin, the
 * inject extension on a property reference, and quoted. Global Koin is stopped after each test so
 * that the next test can start it again.
 */
package co.ab180.dependencies.org.koin

import co.ab180.dependencies.org.koin.ext.inject
import co.ab180.dependencies.org.koin.ext.quoted
import co.ab180.dependencies.org.koin.java.KoinJavaComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.koinApplication
import org.koin.dsl.module

class KoinTest {
    /**
     * Counts its constructions, so the test can tell when the factory really runs.
     */
    class Made {
        init {
            count++
        }

        companion object {
            var count = 0
        }
    }

    class Box {
        lateinit var injected: String
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun javaComponentGetsInjectsLazilyAndBinds() {
        val koin = startKoin {
            modules(module {
                factory { Made() }
                // A single list instance, also bound under List.
                single { arrayListOf("a") } bind List::class
            })
        }.koin
        assertSame(koin, KoinJavaComponent.getKoin())
        assertEquals(listOf("a"), KoinJavaComponent.get(ArrayList::class.java))

        val before = Made.count
        // inject is lazy: nothing is made until value is read, and then exactly one Made is made.
        val lazy = KoinJavaComponent.inject(Made::class.java)
        assertEquals(before, Made.count)
        lazy.value
        assertEquals(before + 1, Made.count)

        // bind looks up the ArrayList definition and returns it as a List.
        assertEquals(listOf("a"), KoinJavaComponent.bind(ArrayList::class.java, List::class.java))
    }

    @Test
    fun injectFillsFromGlobalGivenKoinAndScope() {
        startKoin { modules(module { single { "global" } }) }
        // A separate Koin that is not started globally, with a scope named s.
        val given = koinApplication {
            modules(module {
                single { "given" }
                scope(named("s")) { scoped { "scoped" } }
            })
        }.koin
        val box = Box()

        // With no argument the property is filled from the global Koin; with a Koin or a scope, it
        // is filled from that one.
        box::injected.inject()
        assertEquals("global", box.injected)
        box::injected.inject(given)
        assertEquals("given", box.injected)
        box::injected.inject(given.createScope("id", named("s")))
        assertEquals("scoped", box.injected)
    }

    @Test
    fun quotedDropsEveryDoubleQuote() {
        // Every double quote is dropped, not only the outer ones.
        assertEquals("ab", "\"a\"b\"".quoted())
    }
}
