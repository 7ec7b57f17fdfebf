package com.google.mediapipe.proto;

/**
 * Abstract; SolutionEvent names its class among its message-info objects.
 */
public abstract class SolutionError extends E5.z_2 {}
