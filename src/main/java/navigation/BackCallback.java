package navigation;

import android.window.OnBackInvokedCallback;

/** A back-press callback that IntentCompat.registerBackCallback hands to the window's dispatcher. */
public interface BackCallback extends OnBackInvokedCallback {
}
