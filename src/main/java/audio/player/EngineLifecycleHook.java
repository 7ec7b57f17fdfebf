/*
 * Ties the plugin's method handler to the Flutter engine lifecycle: a pre-restart event disposes
 * the handler, and engine destruction does nothing here.
 */
package audio.player;

import io.flutter.embedding.engine.FlutterEngine;

public final class EngineLifecycleHook implements FlutterEngine.EngineLifecycleListener {
    public final JustAudioPlugin plugin;
    public EngineLifecycleHook(JustAudioPlugin plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public void onPreEngineRestart() {
        plugin.methodHandler.dispose();
    }
    
    @Override
    public void onEngineWillDestroy() {
    }

}
