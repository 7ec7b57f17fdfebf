// Stand-in for the Flutter engine's BinaryMessenger (the host engine can't run here).
// Messages travel as objects routed by channel name; the codec check of StandardMessageCodec is kept.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** What a channel hands a message to; [reply] answers it (MethodCall in, result or error out). */
    interface MessageHandler {
        void onMessage(Object message, MethodChannel.Result reply);
    }

    /** Android side: answers messages that Dart sends on [channel]; null removes the handler. */
    void setMessageHandler(String channel, MessageHandler handler);

    /** Android to Dart: a MethodCall (invokeMethod) or an event on [channel]. */
    void send(String channel, MethodCall message, MethodChannel.Result reply);
}
