/*
 * Builds the service binder and starts binding as soon as the session exists.
 */
package unnamed;

import android.content.Context;

public class OppoScanSession {
    public final ServiceBinder serviceBinder;

    public OppoScanSession(Context context) {
        serviceBinder = new ServiceBinder(context);
        serviceBinder.bind();
    }
}
