// Stands in for the Torn library: a named method of a target object.
package torn.dynamic;

import java.lang.reflect.Method;

public class MethodInvocation {

    private final Object target;
    private final String methodName;

    public MethodInvocation(Object target, String methodName) {
        this.target = target;
        this.methodName = methodName;
    }

    public Object invoke(Object[] arguments) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && Dynamic.accepts(method.getParameterTypes(), arguments)) {
                try {
                    return method.invoke(target, arguments);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
        throw new IllegalArgumentException("No method " + methodName + " in " + target.getClass());
    }
}
