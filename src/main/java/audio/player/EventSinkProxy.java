/*
 * Gives callers one event sink for a named Flutter event channel, usable whether or not a Dart
 * listener exists. EventStreamHandler sets or clears the sink field, and each forwarding method
 * drops the event while that field is null.
 */
package audio.player;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public final class EventSinkProxy implements EventChannel.EventSink {
    public EventChannel.EventSink sink;
    public EventSinkProxy(BinaryMessenger messenger, String id) {
        final var eventChannel = new EventChannel(messenger, id);
        eventChannel.setStreamHandler(new EventStreamHandler(this));
    }

    @Override
    public void success(Object event) {
        // Reading the field once means the null check and the call use the same sink even if
        // onCancel clears it in between.
        final var sink = this.sink;
        if (sink != null) {
            sink.success(event);
        }
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        final var sink = this.sink;
        if (sink != null) {
            sink.error(errorCode, errorMessage, errorDetails);
        }
    }
 
    @Override
    public void endOfStream() {
        final var sink = this.sink;
        if (sink != null) {
            sink.endOfStream();
        }
    }
}
