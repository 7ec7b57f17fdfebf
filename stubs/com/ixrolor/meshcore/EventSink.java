// Stands in for the mesh engine's event callback (com.ixrolor.meshcore, a native library not available here).
package com.ixrolor.meshcore;

/** Receives every event the node raises: its name and a JSON payload. */
public interface EventSink {
    void onEvent(String name, String payloadJson);
}
