// Stand-in for the Alipay SDK's PayTask (billing, not to be had here). It pays nothing: every
// payV2 answers unpaid (resultStatus "6001", the user cancelled) unless a test's own call to
// answerNext set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextAnswer;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of the next payV2 call. */
    public static synchronized void answerNext(Map<String, String> answer) {
        nextAnswer = answer;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (nextAnswer != null) {
                Map<String, String> answer = nextAnswer;
                nextAnswer = null;
                return answer;
            }
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("memo", "用户取消");
        answer.put("result", "");
        return answer;
    }
}
