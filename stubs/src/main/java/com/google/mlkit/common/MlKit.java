// Stand-in for ML Kit's common entry point (an SDK that cannot be had here): it keeps the contexts
// it is given and does nothing else.
package com.google.mlkit.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MlKit {
    public static final List<Context> initialized = new ArrayList<>();

    public static synchronized void initialize(Context context) {
        initialized.add(context);
    }
}
