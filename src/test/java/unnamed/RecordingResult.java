/*
 * Holds the answer to one handler call: success keeps the value, error keeps the code and
 * notImplemented sets a flag. Each of them raises count, so tests can tell no answer, one answer
 * or a duplicate. call builds the arguments and invokes the handler, and await spins the main
 * looper until count moves.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.awanmo.anmoapp.MainActivity;

import java.util.HashMap;
import java.util.Map;

/** Plays the Flutter side: calls a handler of the activity and keeps its answers. */
public final class RecordingResult implements MethodResult {
    public Object value;
    public String code;
    public boolean notImplemented;
    public int count;

    public static RecordingResult call(MainActivity activity, int kind, String method, Object... namesAndValues) throws Exception {
        Map<String, Object> arguments = new HashMap<>();
        // Arguments come in name/value pairs; an odd count indexes past the end and throws.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            arguments.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        RecordingResult result = new RecordingResult();
        activity.handlers[kind].onMethodCall(new MethodInvocation(method, arguments), result);
        return result;
    }

    /** Runs the main looper until a background job has answered, for at most about 10 s. */
    public static RecordingResult await(RecordingResult result) throws InterruptedException {
        // 1000 rounds of 10 ms each; it returns even when unanswered, so callers check count
        // afterwards.
        for (int i = 0; i < 1000 && result.count == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    @Override
    public void success(Object result) {
        value = result;
        count++;
    }

    @Override
    public void error(String code, String message, Object details) {
        // The message and details are dropped; only the code is checked.
        this.code = code;
        count++;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        count++;
    }
}
