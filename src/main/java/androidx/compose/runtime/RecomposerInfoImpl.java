/*
 * Empty final implementation of RecomposerInfo, with no members of its own.
 */
package androidx.compose.runtime;

public final class RecomposerInfoImpl implements RecomposerInfo {}
