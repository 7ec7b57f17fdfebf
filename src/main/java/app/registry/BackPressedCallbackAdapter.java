/*
 * Bridges an OnBackPressedDispatcher into a NavigationEventDispatcher: the constructor wraps the
 * back-pressed dispatcher in a BridgeCallHandler, builds the navigation dispatcher on it, and
 * hands this input to it.
 */
package app.registry;

import app.bridge.BridgeCallHandler;

import androidx.activity.OnBackPressedDispatcher;
import androidx.navigationevent.NavigationEventDispatcher;
import androidx.navigationevent.NavigationEventInput;

public final class BackPressedCallbackAdapter extends NavigationEventInput {
    public final NavigationEventDispatcher navigationEventDispatcher;

    public BackPressedCallbackAdapter(OnBackPressedDispatcher onBackPressedDispatcher) {
        NavigationEventDispatcher navigationEventDispatcher = new NavigationEventDispatcher(new BridgeCallHandler(onBackPressedDispatcher, 23));
        navigationEventDispatcher.b(this);
        this.navigationEventDispatcher = navigationEventDispatcher;
    }

    /**
     * Enabled-state changes are ignored, so this input keeps no state of its own.
     */
    @Override
    public final void b(boolean enabled) {
        // No-op.
    }
}
