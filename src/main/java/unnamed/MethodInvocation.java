package unnamed;

import java.util.Map;

/** One method-channel call: the method's name and its arguments, a Map for named arguments. */
public final class MethodInvocation {
    public final String method;
    public final Object arguments;

    public MethodInvocation(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Null when the arguments are not a Map, or when the key is absent or mapped to null.
     */
    public Object argument(String key) {
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
