package unnamed;

/** Kind 4: handed in by the caller and delivered to the matching entry's handle. */
public interface Outcome {
}
