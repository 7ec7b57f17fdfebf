/*
 * Three capture stages in declaration order, with ordinals 0 for pre-capture, 1 for main capture
 * and 2 for post-capture.
 */
package app.callbacks;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CapturePhase {
   PRE_CAPTURE,
   MAIN_CAPTURE,
   POST_CAPTURE;
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
