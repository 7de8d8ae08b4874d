package unnamed;

import android.app.Activity;

import java.util.UUID;

/** The payments of one activity: at most one order waits at a time. */
public final class PaymentHelper extends Launcher {
    public PaymentOrder currentOrder;

    public PaymentHelper(Activity activity) {
        super(activity);
    }

    /** Answers the result and returns false when the page can no longer pay. */
    public boolean isReady(MethodResult result) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            result.error("PAYMENT_UNAVAILABLE", "当前页面不能发起支付", null);
            return false;
        }
        return true;
    }

    /** Makes the current order, or answers busy and returns null while another operation waits. */
    public PaymentOrder begin(MethodResult result, String type, String owner) {
        if (currentOrder != null || PendingRequests.pendingShare != null || PendingRequests.pendingAlipay != null) {
            result.error("PAYMENT_BUSY", "请先完成当前支付", null);
            return null;
        }
        PaymentOrder order = new PaymentOrder(type + "-" + UUID.randomUUID(), owner, type, result, this);
        currentOrder = order;
        if ("alipay".equals(type)) {
            PendingRequests.pendingAlipay = order.transaction;
        }
        return order;
    }

    /** Fails the order if it is still the current one; an order is answered once. */
    public void fail(PaymentOrder order, String code, String message) {
        if (currentOrder != order) {
            return;
        }
        currentOrder = null;
        if (Equality.equal(PendingRequests.pendingAlipay, order.transaction)) {
            PendingRequests.pendingAlipay = null;
        }
        order.result.error(code, message, null);
    }
}
