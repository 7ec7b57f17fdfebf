// Stand-in for Flutter's EventChannel: Dart's "listen"/"cancel" calls reach the StreamHandler,
// and each event goes back to Dart as a MethodCall named "event", "error" or "endOfStream".
package io.flutter.plugin.common;

import java.util.Arrays;

public final class EventChannel {
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        // One sink serves every listen and keeps sending after cancel. Flutter drops events sent
        // after cancel and cancels the old stream on a new listen.
        EventSink sink = new EventSink() {
            @Override
            public void success(Object event) {
                messenger.send(name, new MethodCall("event", StandardCodec.check(event)), null);
            }

            @Override
            public void error(String code, String message, Object details) {
                messenger.send(name, new MethodCall("error", Arrays.asList(code, message, StandardCodec.check(details))), null);
            }

            @Override
            public void endOfStream() {
                messenger.send(name, new MethodCall("endOfStream", null), null);
            }
        };
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            switch (call.method) {
                case "listen":
                    handler.onListen(call.arguments, sink);
                    reply.success(null);
                    break;
                case "cancel":
                    handler.onCancel(call.arguments);
                    reply.success(null);
                    break;
                default:
                    reply.notImplemented();
            }
        });
    }
}
