/*
 * Carries out each AtomicHelper operation with an AtomicReferenceFieldUpdater supplied to the
 * constructor. There is one updater per WaiterNode or FutureState field it touches.
 * Compare-and-set goes through CasHelper.compareAndSet, the get-and-clear methods use getAndSet
 * with the EMPTY or TOMBSTONE sentinel, and the two WaiterNode setters use lazySet.
 */
package app.parcel;

import app.keyio.AtomicHelper;
import app.keyio.CasHelper;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class UpdaterAtomicHelper extends AtomicHelper {
  public final AtomicReferenceFieldUpdater<WaiterNode, Thread> threadUpdater;
  public final AtomicReferenceFieldUpdater<WaiterNode, WaiterNode> nextUpdater;
  public final AtomicReferenceFieldUpdater<FutureState, WaiterNode> waitersUpdater;
  public final AtomicReferenceFieldUpdater<FutureState, ExecutorTask> listenersUpdater;
  public final AtomicReferenceFieldUpdater<FutureState, Object> valueUpdater;

  /**
   * Each updater must be bound to the matching field of its class; AtomicReferenceFieldUpdater
   * requires that field to be a volatile reference field.
   */
  public UpdaterAtomicHelper(
      AtomicReferenceFieldUpdater<WaiterNode, Thread> threadUpdater,
      AtomicReferenceFieldUpdater<WaiterNode, WaiterNode> nextUpdater,
      AtomicReferenceFieldUpdater<FutureState, WaiterNode> waitersUpdater,
      AtomicReferenceFieldUpdater<FutureState, ExecutorTask> listenersUpdater,
      AtomicReferenceFieldUpdater<FutureState, Object> valueUpdater) {
    this.threadUpdater = threadUpdater;
    this.nextUpdater = nextUpdater;
    this.waitersUpdater = waitersUpdater;
    this.listenersUpdater = listenersUpdater;
    this.valueUpdater = valueUpdater;
  }

  @Override
  public final void setNext(WaiterNode node, WaiterNode value) {
    // lazySet is an ordered write that other threads may observe later than a volatile write would
    // be.
    this.nextUpdater.lazySet(node, value);
  }

  @Override
  public final void setThread(WaiterNode node, Thread value) {
    this.threadUpdater.lazySet(node, value);
  }

  @Override
  public final boolean casWaiters(FutureState future, WaiterNode expect, WaiterNode update) {
    // CasHelper's result is returned directly; there is no retry here, so callers that need one
    // must loop.
    return CasHelper.compareAndSet(
        waitersUpdater,
        future,
        expect,
        update);
  }

  @Override
  public final boolean casListeners(FutureState future, ExecutorTask expect, ExecutorTask update) {
    return CasHelper.compareAndSet(
        listenersUpdater,
        future,
        expect,
        update);
  }

  @Override
  public final ExecutorTask getAndClearListeners(FutureState future) {
    // getAndSet always writes EMPTY, even when the field already holds it; the returned value is
    // the same as if it skipped the write.
    return listenersUpdater.getAndSet(future, ExecutorTask.EMPTY);
  }

  @Override
  public final WaiterNode getAndClearWaiters(FutureState future) {
    return this.waitersUpdater.getAndSet(future, WaiterNode.TOMBSTONE);
  }

  @Override
  public final boolean casValue(FutureState future, Object expect, Object update) {
    return CasHelper.compareAndSet(
        valueUpdater,
        future,
        expect,
        update);
  }
}
