package unnamed;

/** Kinds 17 and 18: tells whether a native instance is still registered. */
public interface InstanceManager {
    boolean contains(Object instance);
}
