package unnamed;

import android.content.Context;
import android.content.Intent;

public final class ForegroundServices {
    private ForegroundServices() {
    }

    public static void start(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
