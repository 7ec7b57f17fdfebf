package audio.player;

import io.flutter.plugin.common.EventChannel;

public final class EventStreamHandler implements EventChannel.StreamHandler {
    public final EventSinkProxy owner;
    
    public EventStreamHandler(EventSinkProxy owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(Object o) {
        // Clearing the sink makes the proxy drop events until the next onListen.
        this.owner.sink = null;
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {

        this.owner.sink = eventSink;
    }
}
