/*
 * General Runnable that holds four untyped slots and, when run, casts them according to kind and
 * makes one call. Kinds 0 and 1 forward capture-completed and capture-failed results. Kinds 2 and
 * 4 report an error to a method-channel result. Kind 3 submits a request, kinds 5 and 6 push a
 * SessionConfig to a controller's delegate and settle a SnapshotCallback, and kinds 7 to 10
 * forward to static helpers. Any other kind releases a TextureView surface. The slot order must
 * match the order each branch reads them in.
 */
package app.callbacks;

import core.AppLogger;
import core.CaptureCallbacks;
import core.RequestDispatcher;
import core.RequestParams;
import core.SessionConfig;
import core.SurfaceRecord;

import plugin.LogSink;

import futures.SnapshotCallback;
import futures.SurfaceTracker;

import stream.CameraStreamController;
import video.VideoEncoderController;
import cleanup.SurfaceReleaser;
import preview.TextureViewHolder;
import provider.CameraProvider;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import androidx.camera.camera2.adapter.CameraUseCaseAdapter;
import androidx.work.Configuration;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;

import com.mr.flutter.plugin.filepicker.MethodResultWrapper;
import com.ixrolor.app.identity.camera.AndroidCameraXController;
import com.ixrolor.app.mesh.MeshBridge;
import com.ixrolor.app.mesh.MeshFileShareActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DispatchTask implements Runnable {
   public final int kind;
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;

   /**
    * Fixes kind 5; third is set to an empty map, and the kind 5 branch never reads it.
    */
   public DispatchTask(CameraStreamController controller, SessionConfig config, SnapshotCallback callback) {
      this.kind = 5;
      this.first = controller;
      this.second = config;
      this.third = Collections.EMPTY_MAP;
      this.fourth = callback;
   }

   /**
    * Fixes kind 6, with the same unused empty map in third.
    */
   public DispatchTask(VideoEncoderController controller, SessionConfig config, SnapshotCallback callback) {
      this.kind = 6;
      this.first = controller;
      this.second = config;
      this.third = Collections.EMPTY_MAP;
      this.fourth = callback;
   }

   /**
    * Callers must pass objects of the types the chosen kind casts to, or run throws
    * ClassCastException.
    */
   public DispatchTask(Object first, Object second, Object third, Object fourth, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }

   @Override
   public final void run() {
      switch (kind) {
         case 0: {
            CameraCaptureSession session = (CameraCaptureSession)second;
            CaptureRequest request = (CaptureRequest)third;
            TotalCaptureResult result = (TotalCaptureResult)fourth;
            ((CameraUseCaseAdapter.CaptureCallbackContainer)first).a.onCaptureCompleted(session, request, result);
            return;
         }
         case 1: {
            CameraCaptureSession session = (CameraCaptureSession)second;
            CaptureRequest request = (CaptureRequest)third;
            CaptureFailure failure = (CaptureFailure)fourth;
            ((CameraUseCaseAdapter.CaptureCallbackContainer)first).a.onCaptureFailed(session, request, failure);
            return;
         }
         case 2: {
            LogSink sink = (LogSink)first;
            String code = (String)second;
            String message = (String)third;
            // Reports an error on the sink's result, with fourth sent as the error details object.
            sink.result.error(code, message, fourth);
            return;
         }
         case 3:
            ((RequestDispatcher)first).submit((RequestParams)second, (Executor)third, (CaptureCallbacks)fourth);
            return;
         case 4: {
            MethodResultWrapper wrapper = (MethodResultWrapper)first;
            String code = (String)second;
            String message = (String)third;
            wrapper.a.error(code, message, fourth);
            return;
         }
         case 5: {
            CameraStreamController controller = (CameraStreamController)first;
            SessionConfig config = (SessionConfig)second;
            SnapshotCallback callback = (SnapshotCallback)fourth;
            // On success the callback is completed with null. A RuntimeException, for example an
            // IllegalArgumentException from update, completes it exceptionally instead. An Error
            // escapes run and leaves the callback unsettled.
            try {
               controller.delegate.update(config);
               callback.set(null);
            } catch (RuntimeException e) {
               callback.setException(e);
            }
            return;
         }
         case 6: {
            VideoEncoderController controller = (VideoEncoderController)first;
            SessionConfig config = (SessionConfig)second;
            SnapshotCallback callback = (SnapshotCallback)fourth;
            // Same settle-or-fail pattern as kind 5, but applied to the video encoder controller's
            // delegate.
            try {
               controller.delegate.update(config);
               callback.set(null);
            } catch (RuntimeException e) {
               callback.setException(e);
            }
            return;
         }
         case 7:
            Schedulers.b((List)first, (WorkGenerationalId)second, (Configuration)third, (WorkDatabase)fourth);
            return;
         case 8:
            // Kinds 7 to 10 pass the four slots unchanged, in order, to a static helper.
            AndroidCameraXController.bindWithProvider((AndroidCameraXController)first, (CameraProvider)second, (Function1)third, (Function1)fourth);
            return;
         case 9:
            MeshBridge.runWithResult((Function0)first, (MeshBridge)second, (String)third, (MethodChannel.Result)fourth);
            return;
         case 10:
            MeshFileShareActivity.shareFiles((List)first, (MeshFileShareActivity)second, (Context)third, (ExecutorService)fourth);
            return;
         default: {
            TextureViewHolder holder = (TextureViewHolder)first;
            Surface surface = (Surface)second;
            SurfaceTracker tracker = (SurfaceTracker)third;
            SurfaceRecord record = (SurfaceRecord)fourth;
            AppLogger.log("TextureViewImpl", "Safe to release surface.");
            // The releaser is released first and then cleared, so this holder cannot release it a
            // second time.
            SurfaceReleaser releaser = holder.releaser;
            if (releaser != null) {
               releaser.release();
               holder.releaser = null;
            }
            surface.release();
            // Identity checks clear the tracker and the record only if they are still the ones
            // captured when the task was built; a newer surface set up in the meantime keeps its
            // references.
            if (holder.surfaceTracker == tracker) {
               holder.surfaceTracker = null;
            }
            if (holder.surfaceRecord == record) {
               holder.surfaceRecord = null;
            }
            return;
         }
      }
   }
}
