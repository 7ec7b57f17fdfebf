/*
 * Carries out each AtomicHelper operation on FutureState by locking the future's monitor instead
 * of using atomic instructions. Compare-and-set methods compare by reference under that lock. The
 * get-and-clear methods swap in the EMPTY or TOMBSTONE sentinel and return the previous value.
 * setNext and setThread are plain writes with no lock.
 */
package app.parcel;

import app.keyio.AtomicHelper;

public final class SynchronizedAtomicHelper extends AtomicHelper {
  @Override
  public final void setNext(WaiterNode node, WaiterNode value) {
    node.next = value;
  }

  @Override
  public final void setThread(WaiterNode node, Thread value) {
    node.thread = value;
  }

  @Override
  public final boolean casWaiters(FutureState future, WaiterNode expect, WaiterNode update) {
    synchronized (future) {
      // This uses reference identity (==), so an equal but distinct object does not count as a
      // match.
      if (future.waiters == expect) {
        future.waiters = update;
        return true;
      }
      return false;
    }
  }

  @Override
  public final boolean casListeners(FutureState future, ExecutorTask expect, ExecutorTask update) {
    synchronized (future) {
      if (future.listeners == expect) {
        future.listeners = update;
        return true;
      }
      return false;
    }
  }

  @Override
  public final ExecutorTask getAndClearListeners(FutureState future) {
    // Starting from EMPTY means an already cleared list returns EMPTY and the field is not written
    // again.
    ExecutorTask retVal = ExecutorTask.EMPTY;
    synchronized (future) {
      if (future.listeners != ExecutorTask.EMPTY) {
        retVal = future.listeners;
        future.listeners = ExecutorTask.EMPTY;
      }
    }
    return retVal;
  }

  @Override
  public final WaiterNode getAndClearWaiters(FutureState future) {
    WaiterNode retVal = WaiterNode.TOMBSTONE;
    synchronized (future) {
      if (future.waiters != WaiterNode.TOMBSTONE) {
        retVal = future.waiters;
        future.waiters = WaiterNode.TOMBSTONE;
      }
    }
    return retVal;
  }

  @Override
  public final boolean casValue(FutureState future, Object expect, Object update) {
    synchronized (future) {
      if (future.value == expect) {
        future.value = update;
        return true;
      }
      return false;
    }
  }
}
