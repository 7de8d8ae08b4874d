/*
 * A single-method task runner: each implementation decides on which thread a Runnable runs.
 */
package unnamed;

public interface Executor {
    void execute(Runnable command);
}
