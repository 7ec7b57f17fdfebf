/*
 * Flutter plugin entry point. On attach it builds one MethodCallHandlerImpl from the application
 * context and messenger, routes the method channel to it, and registers a lifecycle hook so an
 * engine restart disposes the handler. Detach undoes these steps.
 */
package audio.player;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

public class JustAudioPlugin implements FlutterPlugin {
    public MethodCallHandlerImpl methodHandler;
    public MethodChannel channel;
    public EngineLifecycleHook lifecycleHook;
 
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        final var context = binding.getApplicationContext();
        final var messenger = binding.getBinaryMessenger();
        methodHandler = new MethodCallHandlerImpl(context, messenger);
        channel = new MethodChannel(messenger, "com.examplevendor.just_audio.methods");
        channel.setMethodCallHandler(methodHandler);
        lifecycleHook = new EngineLifecycleHook(this);
        binding.getFlutterEngine().addEngineLifecycleListener(lifecycleHook);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // The hook is removed first, so no later restart callback reads methodHandler after it is
        // set to null below.
        binding.getFlutterEngine().removeEngineLifecycleListener(lifecycleHook);
        methodHandler.dispose();
        methodHandler = null;
        channel.setMethodCallHandler(null);
    }
}
