package unnamed;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.Objects;
import java.util.UUID;

/** The payments of one activity: at most one order waits at a time. */
public final class PaymentHelper extends Launcher implements IWXAPIEventHandler {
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
        // Any waiting order, share or Alipay payment blocks a new one; the share and Alipay
        // markers are process wide, so another activity's operation blocks too.
        if (currentOrder != null || PendingRequests.pendingShare != null || PendingRequests.pendingAlipay != null) {
            result.error("PAYMENT_BUSY", "请先完成当前支付", null);
            return null;
        }
        // The transaction is the type, a dash and a random UUID, for example "alipay-" and then 36
        // characters; answers are matched on it.
        PaymentOrder order = new PaymentOrder(type + "-" + UUID.randomUUID(), owner, type, result, this);
        currentOrder = order;
        if ("alipay".equals(type)) {
            // Only Alipay orders take the process-wide slot; fail and the Alipay result free it.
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
        // The slot is freed only while it still holds this order's transaction.
        if (Objects.equals(PendingRequests.pendingAlipay, order.transaction)) {
            PendingRequests.pendingAlipay = null;
        }
        order.result.error(code, message, null);
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /** WeChat's answer: it ends the current order when its transaction matches, else it is dropped. */
    @Override
    public void onResp(BaseResp resp) {
        PaymentOrder order = currentOrder;
        // A payment answer carries the transaction in extData; other answers carry it in
        // transaction.
        String transaction = resp instanceof PayResp ? ((PayResp) resp).extData : resp.transaction;
        if (order == null || !Objects.equals(order.transaction, transaction)) {
            return;
        }
        if (resp.errCode == 0) {
            // Cleared before answering, so a later answer cannot reach this order.
            currentOrder = null;
            order.result.success(resp instanceof WXLaunchMiniProgram.Resp ? ((WXLaunchMiniProgram.Resp) resp).extMsg : null);
        } else if (resp.errCode == -2) {
            fail(order, "PAYMENT_CANCELLED", "已取消支付");
        } else if ("wechatMini".equals(order.type)) {
            fail(order, "WECHAT_MINI_FAILED", "无法打开支付小程序");
        } else {
            fail(order, "WECHAT_PAY_FAILED", "无法唤起微信支付");
        }
    }
}
