/*
 * Callback that receives a successful result of type T.
 */
package unnamed;

public interface SuccessListener<T> {
    void onSuccess(T result);
}
