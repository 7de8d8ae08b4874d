package unnamed;

/** The Alipay SDK could not be run for the order. */
public final class LaunchFailure implements Runnable {
    public final PaymentOrder order;
    public final Launcher launcher;

    public LaunchFailure(PaymentOrder order, Launcher launcher) {
        this.order = order;
        this.launcher = launcher;
    }

    /**
     * The launcher must be a PaymentHelper, otherwise run throws ClassCastException.
     */
    @Override
    public void run() {
        ((PaymentHelper) launcher).fail(order, "ALIPAY_PAY_FAILED", "无法打开支付宝支付");
    }
}
