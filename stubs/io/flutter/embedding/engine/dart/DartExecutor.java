// Stand-in for Flutter's DartExecutor (no Dart VM runs here). It is the engine's messenger: Android
// registers channel handlers on it, and whatever plays the Dart side calls in with [call] and
// receives what Android sends through [dartSide].
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardCodec;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    /** Plays Dart: receives each invokeMethod and event that Android sends. */
    public interface DartSide {
        void receive(DartExecutor from, String channel, MethodCall message, MethodChannel.Result reply);
    }

    public static volatile DartSide dartSide;

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            // The path is fixed here; Flutter asks FlutterLoader.findAppBundlePath() for it.
            return new DartEntrypoint("flutter_assets", "main");
        }
    }

    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile DartEntrypoint entrypoint;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        // A second run throws here; Flutter's DartExecutor logs a warning and ignores it.
        if (entrypoint != null) throw new IllegalStateException("Dart is already running");
        entrypoint = dartEntrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public DartEntrypoint getEntrypoint() {
        return entrypoint;
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall message, MethodChannel.Result reply) {
        DartSide side = dartSide;
        if (side != null) side.receive(this, channel, message, reply);
        else if (reply != null) reply.notImplemented();
    }

    /** Dart to Android: runs [message] on the main thread; the reply, checked like the codec, comes on the main thread. */
    public void call(String channel, MethodCall message, MethodChannel.Result reply) {
        StandardCodec.check(message.arguments);
        MethodChannel.Result onMain = new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                StandardCodec.check(result);
                post(() -> reply.success(result));
            }

            @Override
            public void error(String code, String msg, Object details) {
                StandardCodec.check(details);
                post(() -> reply.error(code, msg, details));
            }

            @Override
            public void notImplemented() {
                post(reply::notImplemented);
            }
        };
        main.post(() -> {
            MessageHandler handler = handlers.get(channel);
            if (handler == null) onMain.notImplemented();
            else handler.onMessage(message, onMain);
        });
    }

    private void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }
}
