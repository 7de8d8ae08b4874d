package unnamed;

import android.content.pm.PackageManager;

import java.io.IOException;

/** Handles the calls of one method channel. */
public interface MethodHandler {
    /**
     * May throw the two checked exceptions; the caller has to handle them.
     */
    void onMethodCall(MethodInvocation call, MethodResult result) throws PackageManager.NameNotFoundException, IOException;
}
