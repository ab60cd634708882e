/*
 * Wraps one object and its class, found by fully qualified name, so that methods can be called by
 * name through reflection. Each constructor resolves the class, then either builds the object
 * through a public no-argument or typed constructor, or adopts a given object after a type check.
 * invokeMethod calls public methods on that object, while invokeStatic resolves its class again on
 * each call. Checked reflection failures, including exceptions thrown by the called code, reach
 * callers as ReflectionException.
 */
package co.ab180.airbridge.internal.reflection;

import java.lang.reflect.InvocationTargetException;

public abstract class ReflectiveInvoker {
    private Object instance;
    private Class<?> clazz;

    public ReflectiveInvoker(String classNameFqdn) throws ReflectionException {
        try {
            clazz = Class.forName(classNameFqdn);
            instance = clazz.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            throw new ReflectionException(e);
        }
    }

    public ReflectiveInvoker(String classNameFqdn, Object instance) throws ReflectionException {
        try {
            clazz = Class.forName(classNameFqdn);
            // A null instance also fails this check. This ReflectionException is thrown inside the
            // try but is not caught by the ClassNotFoundException handler, so it reaches the
            // caller unwrapped.
            if (!clazz.isInstance(instance)) {
                throw new ReflectionException("Instance type is not same as class name that you provided");
            }
            this.instance = instance;
        } catch (ClassNotFoundException e) {
            throw new ReflectionException(e);
        }
    }

    public ReflectiveInvoker(String classNameFqdn, Class<?>[] parameterTypes, Object[] args) throws ReflectionException {
        try {
            clazz = Class.forName(classNameFqdn);
            instance = clazz.getConstructor(parameterTypes).newInstance(args);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException | InstantiationException e) {
            throw new ReflectionException(e);
        }
    }

    public static Object invokeStatic(String classNameFqdn, String methodName) throws ReflectionException {
        try {
            // A null target works only for a static method; invoking an instance method this way
            // throws NullPointerException, which is not wrapped.
            return Class.forName(classNameFqdn).getMethod(methodName).invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            throw new ReflectionException(e);
        }
    }

    public static Object invokeStatic(String classNameFqdn, String methodName, Class[] parameterTypes, Object[] args) throws ReflectionException {
        try {
            return Class.forName(classNameFqdn).getMethod(methodName, parameterTypes).invoke(null, args);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            throw new ReflectionException(e);
        }
    }

    public Object invokeMethod(String methodName) throws ReflectionException {
        try {
            return clazz.getMethod(methodName).invoke(instance);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new ReflectionException(e);
        }
    }

    public Object invokeMethod(String methodName, Class<?>[] parameterTypes, Object[] args) throws ReflectionException {
        try {
            // Method.invoke throws IllegalArgumentException when args do not match parameterTypes
            // in count or type; that exception is unchecked and passes through unwrapped.
            return clazz.getMethod(methodName, parameterTypes).invoke(instance, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new ReflectionException(e);
        }
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public Object getInstance() {
        return instance;
    }
}
