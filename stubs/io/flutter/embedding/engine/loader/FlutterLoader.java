// Stand-in for Flutter's FlutterLoader: the app bundle path is known once initialization is complete.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private boolean started;
    private boolean complete;

    public void startInitialization(Context applicationContext) {
        started = true;
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        // Unlike Flutter, this stub does not also require the main thread here.
        if (!started) throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        complete = true;
    }

    public String findAppBundlePath() {
        if (!complete) throw new IllegalStateException("initialization is not complete");
        return "flutter_assets";
    }
}
