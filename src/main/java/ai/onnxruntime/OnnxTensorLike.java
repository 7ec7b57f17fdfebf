package ai.onnxruntime;

import memory.Allocator;

import java.io.IOException;

/**
 * Base for values backed by a native handle; the static block loads the runtime before any
 * instance can exist.
 */
public abstract class OnnxTensorLike implements OnnxValue {

  static {
    // Loading runs once, during class initialization. An IOException is rethrown unchecked, so the
    // class fails to initialize and every later use of it throws.
    try {
      OnnxRuntime.init();
    } catch (IOException e) {
      throw new RuntimeException("Failed to load onnx-runtime library", e);
    }
  }

  /**
   * The native handle of this value.
   */
  public final long nativeHandle;

  /**
   * The allocator tied to this value.
   */
  public final Allocator allocator;

  /**
   * The only mutable field; it starts false and nothing in this class sets it.
   */
  public boolean closed;

  /**
   * @param nativeHandle The native handle of this value.
   * @param allocator The allocator tied to this value.
   */
  public OnnxTensorLike(long nativeHandle, Allocator allocator) {
    this.nativeHandle = nativeHandle;
    this.allocator = allocator;
    // closed always starts false for a new value.
    this.closed = false;
  }
}
