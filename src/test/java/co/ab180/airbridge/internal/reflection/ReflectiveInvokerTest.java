/*
 * Tests ReflectiveInvoker, which creates or binds an object of a named class and calls its methods
 * reflectively, and also makes static calls. A small subclass exposes its three constructors. The
 * second test shows each kind of failure surfacing as ReflectionException.
 */
package co.ab180.airbridge.internal.reflection;

import static org.junit.Assert.*;

import org.junit.Test;

public class ReflectiveInvokerTest {
    /**
     * Subclassed only to reach the three constructors.
     */
    static final class Invoker extends ReflectiveInvoker {
        Invoker(String name) throws ReflectionException {
            super(name);
        }

        Invoker(String name, Object instance) throws ReflectionException {
            super(name, instance);
        }

        Invoker(String name, Class<?>[] types, Object[] args) throws ReflectionException {
            super(name, types, args);
        }
    }

    @Test
    public void eachConstructorBindsAndMethodsAreCalled() throws Exception {
        // Given only a name, it makes an instance with the no-argument constructor. append changes
        // that instance, so toString then gives ab.
        Invoker created = new Invoker("java.lang.StringBuilder");
        created.invokeMethod("append", new Class<?>[]{String.class}, new Object[]{"ab"});
        assertEquals("ab", created.invokeMethod("toString"));

        StringBuilder given = new StringBuilder("given");
        // Given an instance, getInstance returns that same object.
        assertSame(given, new Invoker("java.lang.StringBuilder", given).getInstance());

        // The types and args select the String constructor, so length then gives 2 as a boxed
        // Integer.
        Invoker withArgs = new Invoker("java.lang.StringBuilder", new Class<?>[]{String.class}, new Object[]{"xy"});
        assertEquals(2, withArgs.invokeMethod("length"));

        assertEquals(System.lineSeparator(), ReflectiveInvoker.invokeStatic("java.lang.System", "lineSeparator"));
        // A static call with types and args returns its result boxed.
        assertEquals(42, ReflectiveInvoker.invokeStatic("java.lang.Integer", "parseInt", new Class[]{String.class}, new Object[]{"42"}));
    }

    @Test
    public void everyFailureIsReflectionException() throws Exception {
        // An unknown class, an instance of the wrong class, a constructor that throws on x, a
        // missing method and a static method that throws all surface as ReflectionException.
        assertThrows(ReflectionException.class, () -> new Invoker("no.such.Type"));
        assertThrows(ReflectionException.class, () -> new Invoker("java.lang.StringBuilder", "not a builder"));
        assertThrows(ReflectionException.class, () -> new Invoker("java.lang.Integer", new Class<?>[]{String.class}, new Object[]{"x"}));
        assertThrows(ReflectionException.class, () -> new Invoker("java.lang.StringBuilder").invokeMethod("noSuchMethod"));
        assertThrows(ReflectionException.class, () -> ReflectiveInvoker.invokeStatic("java.lang.System", "noSuchMethod"));
        assertThrows(ReflectionException.class, () -> ReflectiveInvoker.invokeStatic("java.lang.Integer", "parseInt", new Class[]{String.class}, new Object[]{"x"}));
    }
}
