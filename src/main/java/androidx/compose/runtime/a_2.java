package androidx.compose.runtime;

/**
 * Implements RecomposerInfo and declares no members of its own.
 */
public final class a_2 implements RecomposerInfo {}
