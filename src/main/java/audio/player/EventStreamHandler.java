/*
 * Feeds an EventSinkProxy: listening stores the channel's sink in the proxy, and cancelling sets
 * it back to null so later events are dropped.
 */
package audio.player;

import io.flutter.plugin.common.EventChannel;

public final class EventStreamHandler implements EventChannel.StreamHandler {
    public final EventSinkProxy owner;
    
    public EventStreamHandler(EventSinkProxy owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(Object arguments) {
        this.owner.sink = null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {

        this.owner.sink = events;
    }
}
