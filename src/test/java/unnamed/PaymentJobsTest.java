package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.RecordingResult.await;
import static unnamed.RecordingResult.call;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.awanmo.anmoapp.MainActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    private static final String PATH = "/user/pages/adapay-pay?type=1&oid=A1";
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity a = controller.get();

    @Before
    @After
    public void reset() {
        PendingRequests.pendingAlipay = null;
        PendingRequests.pendingShare = null;
        WXAPIFactory.sentRequests.clear();
        PayTask.answerNext(null);
    }

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(a.getPackageManager()).installPackage(info);
    }

    private static Map<String, Object> params() {
        Map<String, Object> p = new HashMap<>();
        for (String k : new String[]{"partnerId", "prepayId", "nonceStr", "timeStamp", "packageValue", "sign"}) p.put(k, k);
        p.put("appId", "YOUR_WECHAT_APP_ID");
        return p;
    }

    @Test
    public void wechatPaySendsTheOrderAndWaits() throws Exception {
        installWeChat();
        RecordingResult r = call(a, 2, "wechatPay", "params", params(), "owner", "o1");
        assertEquals(0, r.count);
        PaymentOrder order = a.payment().currentOrder;
        assertEquals("o1", order.owner);
        PayReq sent = (PayReq) WXAPIFactory.sentRequests.get(0);
        assertEquals(order.transaction, sent.transaction);
        assertEquals(order.transaction, sent.extData);
        assertEquals("PAYMENT_BUSY", call(a, 2, "wechatPay", "params", params(), "owner", "o2").code);
        assertEquals("PAYMENT_BUSY", call(a, 2, "alipayPay", "orderInfo", "x", "owner", "o2").code);
        assertEquals(1, WXAPIFactory.sentRequests.size());
    }

    /** Plays WeChat: opens the app's wxapi entry with its answer. */
    private void answer(String type, int errCode, String transaction) {
        Intent intent = new Intent().setClassName(a, "com.example.serviceapp.wxapi." + (type.equals("pay") ? "WXPay" : "WX") + "EntryActivity")
                .putExtra("wx_resp_type", type).putExtra("wx_resp_errCode", errCode).putExtra("wx_resp_transaction", transaction)
                .putExtra("wx_resp_extData", transaction).putExtra("wx_resp_extMsg", "m");
        assertEquals(MainActivity.class.getName(), a.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        controller.newIntent(intent);
    }

    @Test
    public void weChatAnswersTheWaitingOrderOnce() throws Exception {
        installWeChat();
        RecordingResult paid = call(a, 2, "wechatPay", "params", params(), "owner", "o1");
        String transaction = a.payment().currentOrder.transaction;
        answer("pay", 0, "other");
        assertEquals(0, paid.count);
        answer("pay", 0, transaction);
        answer("pay", -2, transaction);
        assertEquals(1, paid.count);
        assertNull(paid.code);
        assertNull(a.payment().currentOrder);
        RecordingResult mini = call(a, 2, "wechatMiniPayment", "userName", "gh_a", "path", PATH, "owner", "o1");
        answer("miniProgram", -2, a.payment().currentOrder.transaction);
        assertEquals("PAYMENT_CANCELLED", mini.code);
        mini = call(a, 2, "wechatMiniPayment", "userName", "gh_a", "path", PATH, "owner", "o1");
        answer("miniProgram", 0, a.payment().currentOrder.transaction);
        assertEquals("m", mini.value);
        RecordingResult failed = call(a, 2, "wechatPay", "params", params(), "owner", "o1");
        answer("pay", -1, a.payment().currentOrder.transaction);
        assertEquals("WECHAT_PAY_FAILED", failed.code);
        assertNull(a.payment().currentOrder);
    }

    @Test
    public void wechatPayRejectsBadParamsAndMissingWeChat() throws Exception {
        assertEquals("INVALID_PAY_PARAMS", call(a, 2, "wechatPay", "owner", "o").code);
        Map<String, Object> p = params();
        p.put("appId", "other");
        assertEquals("INVALID_PAY_PARAMS", call(a, 2, "wechatPay", "params", p).code);
        p = params();
        p.remove("sign");
        assertEquals("INVALID_PAY_PARAMS", call(a, 2, "wechatPay", "params", p).code);
        assertEquals("WECHAT_NOT_INSTALLED", call(a, 2, "wechatPay", "params", params()).code);
        assertNull(a.payment().currentOrder);
        assertTrue(WXAPIFactory.sentRequests.isEmpty());
    }

    @Test
    public void wechatMiniPaymentChecksAndLaunchesTheOrder() throws Exception {
        assertEquals("WECHAT_NOT_INSTALLED", call(a, 2, "wechatMiniPayment", "userName", "gh_a", "path", PATH, "owner", "o").code);
        installWeChat();
        for (String[] bad : new String[][]{{"wx_a", PATH, "o"}, {"gh_a", "/other", "o"}, {"gh_a", PATH, " "}}) {
            assertEquals("INVALID_PAY_PARAMS", call(a, 2, "wechatMiniPayment", "userName", bad[0], "path", bad[1], "owner", bad[2]).code);
        }
        assertEquals(0, call(a, 2, "wechatMiniPayment", "userName", "gh_ab1", "path", PATH, "owner", "o1").count);
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals(a.payment().currentOrder.transaction, req.transaction);
        assertEquals("gh_ab1" + PATH, req.userName + req.path);
    }

    @Test
    public void cancelPaymentWaitEndsOnlyTheOwnersOrder() throws Exception {
        installWeChat();
        RecordingResult r = call(a, 2, "wechatPay", "params", params(), "owner", "o1");
        RecordingResult other = call(a, 2, "cancelPaymentWait", "owner", "o2");
        assertEquals(1, other.count);
        assertNull(other.value);
        assertEquals(0, r.count);
        assertEquals(1, call(a, 2, "cancelPaymentWait", "owner", "o1").count);
        assertEquals("PAYMENT_ABANDONED", r.code);
        assertNull(a.payment().currentOrder);
        call(a, 2, "cancelPaymentWait", "owner", "o1");
        assertEquals(1, r.count);
    }

    @Test
    public void openAdvertisementMiniProgramChecksAndLaunches() throws Exception {
        assertEquals("WECHAT_NOT_INSTALLED", call(a, 2, "openAdvertisementMiniProgram", "appId", "gh_a", "path", "/p").code);
        installWeChat();
        assertEquals(Boolean.TRUE, call(a, 2, "openAdvertisementMiniProgram", "appId", "gh_a", "path", "/p?x=1").value);
        assertEquals("/p?x=1", ((WXLaunchMiniProgram.Req) WXAPIFactory.sentRequests.get(0)).path);
        StringBuilder longPath = new StringBuilder("/");
        while (longPath.length() <= 1024) longPath.append('a');
        for (Object[] bad : new Object[][]{{"wx_a", "/p"}, {"gh_a", "p"}, {"gh_a", "/p\n"}, {"gh_a", longPath.toString()}}) {
            assertEquals("INVALID_MINI_PROGRAM", call(a, 2, "openAdvertisementMiniProgram", "appId", bad[0], "path", bad[1]).code);
        }
        assertEquals(1, WXAPIFactory.sentRequests.size());
    }

    @Test
    public void alipayPayAnswersFromPayTask() throws Exception {
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        PayTask.answerNext(paid);
        RecordingResult r = call(a, 2, "alipayPay", "orderInfo", "o=1", "owner", "o1");
        assertEquals(a.payment().currentOrder.transaction, PendingRequests.pendingAlipay);
        assertSame(paid, await(r).value);
        assertNull(PendingRequests.pendingAlipay);
        assertNull(a.payment().currentOrder);
        r = await(call(a, 2, "alipayPay", "orderInfo", "o=2", "owner", "o1"));
        assertEquals("PAYMENT_CANCELLED", r.code);
        assertNull(PendingRequests.pendingAlipay);
        assertNull(a.payment().currentOrder);
        assertEquals("INVALID_PAY_PARAMS", call(a, 2, "alipayPay", "orderInfo", " ", "owner", "o1").code);
    }

    @Test
    public void openAlipayPaymentOpensAlipayWithValidPayInfo() throws Exception {
        assertEquals(Boolean.TRUE, call(a, 2, "openAlipayPayment", "payInfo", "https%3A%2F%2Fqr").value);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.eg.android.AlipayGphone", intent.getPackage());
        assertTrue(intent.getDataString().endsWith("qrcode=https%3A%2F%2Fqr"));
        for (String bad : new String[]{"", "a b", "a\u0001"}) {
            assertEquals("INVALID_PAY_PARAMS", call(a, 2, "openAlipayPayment", "payInfo", bad).code);
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void paymentsAnswerUnavailableOnAFinishingPage() throws Exception {
        installWeChat();
        a.finish();
        for (String method : new String[]{"wechatPay", "wechatMiniPayment", "openAdvertisementMiniProgram", "alipayPay", "openAlipayPayment"}) {
            assertEquals(method, "PAYMENT_UNAVAILABLE", call(a, 2, method, "params", params(), "userName", "gh_a", "appId", "gh_a",
                    "path", PATH, "owner", "o", "orderInfo", "o=1", "payInfo", "p").code);
        }
        assertNull(a.payment().currentOrder);
        assertTrue(WXAPIFactory.sentRequests.isEmpty());
    }
}
