package unnamed;

import java.util.Map;
import java.util.Objects;

/**
 * Runs on the UI thread. Kind 3 answers converted poster bytes; kind 19 answers an Alipay order
 * from the SDK's result.
 */
public final class Task implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public Task(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // Kind 3: first is the MethodResult and second the bytes; every other kind is handled as
        // an Alipay result.
        if (kind == 3) {
            ((MethodResult) first).success(second);
            return;
        }
        PaymentOrder order = (PaymentOrder) first;
        Map<String, String> payResult = (Map<String, String>) second;
        PaymentHelper helper = order.helper;
        // The Alipay slot is freed even when the order was already answered.
        if (Objects.equals(PendingRequests.pendingAlipay, order.transaction)) {
            PendingRequests.pendingAlipay = null;
        }
        String status = payResult != null ? payResult.get("resultStatus") : null;
        // Only 9000 succeeds; a missing result or status also fails, through fail, which ignores
        // an order that is no longer current.
        if (!"9000".equals(status)) {
            String[] meaning = alipayMeaning(status);
            helper.fail(order, meaning[0], meaning[1]);
            return;
        }
        // An order that was abandoned or failed meanwhile has been answered already.
        if (helper.currentOrder == order) {
            helper.currentOrder = null;
            order.result.success(payResult);
        }
    }

    /** The error code and message for an Alipay resultStatus other than 9000. */
    private static String[] alipayMeaning(String status) {
        // 8000 and 6004 are answered as pending, not as a failure.
        if ("8000".equals(status) || "6004".equals(status)) {
            return new String[]{"PAYMENT_PENDING", "支付结果确认中，请到订单页面确认"};
        }
        if ("6001".equals(status)) {
            return new String[]{"PAYMENT_CANCELLED", "已取消支付"};
        }
        if ("6002".equals(status)) {
            return new String[]{"NETWORK_ERROR", "网络连接出错，请稍后重试"};
        }
        if ("5000".equals(status)) {
            return new String[]{"PAYMENT_DUPLICATE", "请勿重复支付"};
        }
        return new String[]{"ALIPAY_PAY_FAILED", "支付宝支付失败"};
    }
}
