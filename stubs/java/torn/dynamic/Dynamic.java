// Stands in for the Torn library: objects made by class name, constructor or method, found by reflection.
package torn.dynamic;

import java.lang.reflect.Constructor;

public class Dynamic {

    public static Object instantiate(String className, Class<?> type) {
        try {
            return type.cast(Class.forName(className).getConstructor().newInstance());
        } catch (Exception ex) {
            throw new RuntimeException("Cannot instantiate " + className, ex);
        }
    }

    public static Factory factory(final Class<?> type, final Object[] arguments) {
        return new Factory() {
            public Object create() {
                for (Constructor<?> constructor : type.getConstructors()) {
                    if (accepts(constructor.getParameterTypes(), arguments)) {
                        try {
                            return constructor.newInstance(arguments);
                        } catch (Exception ex) {
                            throw new RuntimeException(ex);
                        }
                    }
                }
                throw new IllegalArgumentException("No constructor of " + type + " takes the arguments");
            }
        };
    }

    public static Factory factory(final MethodInvocation invocation, final Object[] arguments) {
        return new Factory() {
            public Object create() {
                return invocation.invoke(arguments);
            }
        };
    }

    static boolean accepts(Class<?>[] parameters, Object[] arguments) {
        if (parameters.length != arguments.length) {
            return false;
        }
        for (int i = 0; i < parameters.length; i++) {
            if (arguments[i] != null && !wrap(parameters[i]).isInstance(arguments[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        return type == boolean.class ? Boolean.class : type == int.class ? Integer.class
                : type == long.class ? Long.class : type;
    }
}
