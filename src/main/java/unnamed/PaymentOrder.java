/*
 * Immutable record that ties one payment's transaction id, owner and type to the result it answers
 * and the helper that tracks it as current.
 */
package unnamed;

/** One payment that waits for its answer. */
public final class PaymentOrder {
    public final String transaction;
    public final String owner;
    public final String type;
    public final MethodResult result;
    public final PaymentHelper helper;

    public PaymentOrder(String transaction, String owner, String type, MethodResult result, PaymentHelper helper) {
        this.transaction = transaction;
        this.owner = owner;
        this.type = type;
        this.result = result;
        this.helper = helper;
    }
}
