package unnamed;

/** Kinds 6 and 7: handed in by the caller and run by the engine. */
public interface Request {
}
