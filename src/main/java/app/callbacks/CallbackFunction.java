/*
 * Kotlin one-argument callback whose behaviour is chosen by kind. With kind 0 it is a completion
 * handler that detaches a finished JobOwner from a LowLightBoostControl. With any other kind it
 * builds a MutableSnapshot, taking a fresh id from the shared counter SnapshotKt.e.
 */
package app.callbacks;

import androidx.camera.camera2.impl.LowLightBoostControl;
import androidx.compose.runtime.snapshots.MutableSnapshot;
import androidx.compose.runtime.snapshots.SnapshotIdSet;
import androidx.compose.runtime.snapshots.SnapshotKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import jobs.JobOwner;

public final class CallbackFunction implements Function1 {
   public final int kind;
   public final Object first;
   public final Object second;

   public CallbackFunction(Object first, Object second, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke(Object argument) {
      switch (kind) {
         case 0:
            Throwable cause = (Throwable)argument;
            JobOwner owner = (JobOwner)first;
            LowLightBoostControl control = (LowLightBoostControl)second;
            // Clears control.i only while it still holds this owner, so an owner stored there
            // later is left in place.
            if (owner.equals(control.i)) {
               control.i = null;
            }

            return Unit.INSTANCE;
         default:
            SnapshotIdSet invalid = (SnapshotIdSet)argument;

            long id;
            // The read and the increment happen under the lock on SnapshotKt.c, so two calls
            // through here cannot take the same id; if e is 5, this snapshot gets 5 and e becomes
            // 6.
            synchronized(SnapshotKt.c) {
               id = SnapshotKt.e;
               SnapshotKt.e = id + 1L;
            }

            return new MutableSnapshot(id, invalid, (Function1)first, (Function1)second);
      }
   }
}
