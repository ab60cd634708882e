package co.ab180.airbridge.internal.reflection;

/**
 * Every failure of ReflectiveInvoker comes out as this.
 */
public final class ReflectionException extends Exception {
    public ReflectionException(String message) {
        super(message);
    }

    public ReflectionException(Throwable cause) {
        super(cause);
    }
}
