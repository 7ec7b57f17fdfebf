/*
 * Runs one of many small deferred jobs, chosen by an integer kind fixed at construction, and casts
 * target to the type that kind expects; a mismatched pair fails with ClassCastException at run
 * time. Kind 0 reposts itself on the player's handler while polling, and kind 15 reposts itself on
 * each animation frame while scrolling. Kind 2 drains a SequentialExecutor queue through
 * drainQueue(), which depends on that executor's queue lock and worker state. Every kind without
 * its own case runs the BatchGuard flush.
 */
package audio.player;

import media.io.CallbackTarget;

import logging.AppLogger;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.I;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.drawerlayout.widget.a_2;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import viewutil.ViewAccess;

import com.google.android.gms.common.api.internal.B_2;
import com.google.android.gms.common.api.internal.n_2;
import com.google.android.gms.common.api.internal.r_2;

import app.callbacks.ListenableFuture;
import app.crypto.ViewfinderController;
import app.parcel.ModelKey;
import app.parcel.ZoomController;

import auth.AuthCallback;
import auth.AuthListener;
import auth.FingerprintPrompt;

import autoscroll.ListAutoScroller;

import batch.BatchGuard;
import batch.BatchSink;

import drag.DragController;

import dropdown.DropDownList;

import executor.PendingRunnable;
import executor.SequentialExecutor;
import executor.WorkerState;

import future.ScheduledHandlerTask;

import holder.ClearableHolder;

import java.util.WeakHashMap;

import menu.BatchMenu;

import scrollbar.ScrollbarFader;

import status.ConnectionOutcome;

import ui.ListHost;
import ui.PendingUpdate;

import work.PendingWork;

/**
 * A {@link Runnable} whose {@code kind} selects the task it performs on {@code target}.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(); any value below 0 or above 24 reaches the default branch.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on; its runtime type must match the cast in that branch.
     */
    public final Object target;

    public TaskRunnable(n_2 nativeEngine, CallbackTarget audioProcessor) {
        this.kind = 14;
        this.target = audioProcessor;
    }

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    /**
     * Runs the queued tasks of the target executor until its queue is empty. Returns at once if
     * another worker is already running. An interrupt seen while running tasks is restored on
     * exit.
     */
    public void drainQueue() {
        // Set once this call has claimed the worker, so the RUNNING check is made only before
        // claiming and later passes do not return on this call's own state.
        var hasSetRunning = false;
        // Collects interrupts seen between tasks so the finally block can restore them.
        var interruptedDuringTask = false;

        try {
            while (true) {
                Runnable nextTask;
                // The lock covers only the claim and the poll, and tasks run outside it, so other
                // threads can enqueue while a task executes.
                synchronized (((SequentialExecutor) this.target).queue) {
                    if (!hasSetRunning) {
                        // The running worker keeps polling until the queue is empty, so a task
                        // queued by a caller that returns here still gets run.
                        if (((SequentialExecutor) this.target).workerRunningState == WorkerState.RUNNING) {
                            return;
                        }
                        ((SequentialExecutor) this.target).workerRunCount++;
                        ((SequentialExecutor) this.target).workerRunningState = WorkerState.RUNNING;
                        hasSetRunning = true;
                    }
                    nextTask = (Runnable) ((SequentialExecutor) this.target).queue.poll();
                    // The state goes back to IDLE under the same lock that saw the empty queue.
                    if (nextTask == null) {
                        ((SequentialExecutor) this.target).workerRunningState = WorkerState.IDLE;
                        return;
                    }
                }
                // Thread.interrupted() clears the flag before each task, so an interrupt left by
                // one task does not reach the next; the OR keeps the fact for the finally block.
                interruptedDuringTask |= Thread.interrupted();
                try {
                    nextTask.run();
                } catch (final RuntimeException e) {
                    AppLogger.error("SequentialExecutor",
                            "Exception while executing runnable " + nextTask, e);
                }
            }
        } finally {
            if (interruptedDuringTask) {
                Thread.currentThread().interrupt();
            }
        }

    }

    @Override
    public void run() {
        switch (this.kind) {
            // Polls the player: when E() differs from currentIndex, onIndexChanged() runs, and
            // then the value of R() picks the repost delay.
            case 0: {
                final var player = ((VideoRecorderController) this.target);
                final var handler = player.handler;
                final var exoPlayer = player.exoPlayer;
                // With a null player nothing is reposted, so the polling stops.
                if (exoPlayer != null) {
                    if (exoPlayer.E() != player.currentIndex) {
                        player.onIndexChanged();
                    }
                    final var playbackState = player.exoPlayer.R();
                    // A value of 2 reposts after 200 ms, 3 reposts after 500 ms when Q() is true
                    // and 1000 ms otherwise, and any other value posts nothing, which ends the
                    // polling until something posts this runnable again.
                    if (playbackState != 2) {
                        if (playbackState == 3) {
                            if (player.exoPlayer.Q()) {
                                handler.postDelayed(this, 500L);
                            } else {
                                handler.postDelayed(this, 1000L);
                            }
                        }
                    } else {
                        handler.postDelayed(this, 200L);
                    }
                }
                return;
            }
            case 1: {
                final var targetObject = ((ScheduledHandlerTask) this.target);

                final var watchDogTrigger = ((PendingRunnable) targetObject.pending);

                // getAndSet(null) takes the runnable and empties the slot in one atomic step, so
                // only one run sees it non-null and removes the pending callback; later runs do
                // nothing.
                final var holderTask = watchDogTrigger.runnable
                        .getAndSet(null);

                if (holderTask != null) {
                    ((Handler) targetObject.handler).removeCallbacks(
                            (PendingRunnable) targetObject.pending);
                }
                return;
            }
            case 2:

                // If drainQueue throws an Error, workerRunningState is reset to IDLE under the
                // queue lock before the rethrow; otherwise it would stay RUNNING and every later
                // drain would return at once.
                try {
                    drainQueue();
                } catch (final Error e) {
                    synchronized (((SequentialExecutor) this.target).queue) {
                        ((SequentialExecutor) this.target).workerRunningState = WorkerState.IDLE;
                    }
                    throw e;
                }
                return;
            case 3:
                ((ListenableFuture) this.target).cancel(true);
                return;
            case 4: {
                // Clears both references so the holder no longer keeps the value or its owner
                // reachable.
                final var holder = ((ClearableHolder) this.target);
                holder.value = null;
                holder.owner = null;
                return;
            }
            case 5:
                ((PendingUpdate) this.target).apply();
                return;
            case 6: {
                ViewGroup row = ((ListHost) this.target).list;
                // The list reports itself as the focusable view that became available.
                row.focusableViewAvailable(row);
                return;
            }
            case 7:
                synchronized (this) {
                    ((PreferenceGroup) this.target).v0.clear();
                }
                return;
            case 8: {
                final var targetObject = ((I) this.target);
                final var callback = targetObject.b;
                final var premenu = targetObject.p();
                final BatchMenu premenuCompat;
                if (premenu instanceof BatchMenu) {
                    premenuCompat = (BatchMenu) premenu;
                } else {
                    premenuCompat = null;
                }
                // Change dispatching is paused only when the menu is a BatchMenu; the finally
                // block resumes it even if a callback throws.
                if (premenuCompat != null) {
                    premenuCompat.stopDispatchingChanges();
                }
                try {
                    premenu.clear();

                    // The menu is kept only when both onCreatePanelMenu and onPreparePanel return
                    // true. If the first returns false, the second is never called, and in either
                    // failure case the menu is cleared again and left empty.
                    if (!(!callback.onCreatePanelMenu(0, premenu)
                            || !callback.onPreparePanel(0, null, premenu))) {
                        return;
                    }

                    // create or update menu items failed or aborted
                    premenu.clear();
                } finally {
                    if (premenuCompat != null) {
                        premenuCompat.startDispatchingChanges();
                    }
                }
                return;
            }
            case 9: {

                final var targetObject = ((ScrollbarFader) this.target);

                final var animator = targetObject.animator;

                // State 1 cancels the running animator before reusing it and state 2 fades
                // directly; any other state returns and leaves the scrollbar unchanged.
                final var animationState = targetObject.animationState;

                /*
                 * Switch on the state.
                 */
                switch (animationState) {
                    case 1:
                        animator.cancel();
                        break;
                    case 2:
                        break;
                    default:
                        return;
                }
                final var STATE_SCROLLBAR_FADE_OUT_CHILD_THREAD = 3;
                targetObject.animationState = STATE_SCROLLBAR_FADE_OUT_CHILD_THREAD;
                // The fade starts from the animator's current value, so a partly shown scrollbar
                // fades from where it is and reaches 0 over 500 ms.
                animator.setFloatValues((float) animator.getAnimatedValue(), 0.0f);
                animator.setDuration(500);
                animator.start();
                return;
            }
            case 10:
                ((StaggeredGridLayoutManager) this.target).q0();
                return;
            case 11:
                ((r_2) this.target).f();
                return;
            case 12: {
                final var targetObject = ((ViewfinderController) this.target);

                final var client =
                        ((r_2) targetObject.manager).u;
                // The message passed on begins with the client's runtime class name.
                client.c(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            }
            case 13:
                ((B_2) this.target).A.c(new ConnectionOutcome(4));
                return;
            case 14:
                throw null;
            case 15: {

                final var smoothScrollerHost = ((ListAutoScroller) this.target);
                final var targetView = smoothScrollerHost.targetView;
                final var scroller = smoothScrollerHost.scroller;

                if (smoothScrollerHost.animating) {
                    if (smoothScrollerHost.needsReset) {
                        // The reset is done once per request: the start time is now, a stopTime of
                        // -1 means no stop has been requested, and deltaTime starts at the start
                        // time so the first frame measures from it.
                        smoothScrollerHost.needsReset = false;
                        /*
                         * Save other various state related to this animation.
                         */
                        scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.stopTime = -1;
                        scroller.deltaTime = scroller.startTime;
                        scroller.stopValue = 0.5f;
                    }

                    // Stop once the ramp-down has run out or the view can no longer scroll.
                    if (((scroller.stopTime > 0)
                            && (AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration))
                            || ((smoothScrollerHost.canScroll()) == false)) {
                        // Nothing reposts this runnable once animating is false, so the frame loop
                        // ends here; the outer check also makes later runs do nothing.
                        smoothScrollerHost.animating = false;
                    } else {
                        if (smoothScrollerHost.needsCancel) {
                            // One ACTION_CANCEL makes the target view drop its own touch handling
                            // before the list is scrolled by code; the event is recycled right
                            // after use.
                            smoothScrollerHost.needsCancel = false;
                            final var uptimeMillis = SystemClock.uptimeMillis();
                            final var cancelEvent = MotionEvent.obtain(
                                    uptimeMillis, uptimeMillis,
                                    MotionEvent.ACTION_CANCEL, 0, 0, 0);
                            targetView.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        // A deltaTime of 0 means the start time was never set, so no elapsed time
                        // can be measured.
                        if (scroller.deltaTime == 0) {
                            throw new RuntimeException(
                                    "Cannot compute scroll delta before calling start()");
                        }
                        final var currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        final var u = scroller.getValueAt(currentAnimationTimeMillis);
                        final var t = currentAnimationTimeMillis - scroller.deltaTime;
                        scroller.deltaTime = currentAnimationTimeMillis;
                        // Scroll step = elapsed ms × (4u − 4u²) × deltaScale. The factor is 0 at u
                        // = 0 and u = 1 and peaks at 1 when u = 0.5. Example: 16 ms elapsed, u =
                        // 0.5 and deltaScale 2 give 16 × 1 × 2 = 32, and the int cast truncates
                        // toward zero.
                        final var velocity = (int) (t
                                * ((-4 * u * u) + (4 * u)) * scroller.deltaScale);
                        smoothScrollerHost.listView.scrollListBy(velocity);
                        // Read of the shared view map; the value is not used.
                        final WeakHashMap viewMap = ViewAccess.viewMap;
                        // Reposting for the next animation frame keeps the scroll going until a
                        // stop condition clears animating.
                        targetView.postOnAnimation(this);
                    }
                }

                return;
            }
            case 16:
                ((DragController) this.target).setDragState(0);
                return;
            case 17:
                ((PendingWork) this.target).process();
                return;
            case 18: {
                final var listView = ((DropDownList) this.target);
                // The pending reset is cleared before the refresh, so drawableStateChanged runs
                // with no reset outstanding.
                listView.pendingStateReset = null;
                listView.drawableStateChanged();
                return;
            }
            case 19:
                ((Toolbar) this.target).u();
                return;
            case 20: {
                final var peekingDragCallback = ((a_2) this.target);
                final var drawerLayout = peekingDragCallback.d;
                final var minDrawerMargin = peekingDragCallback.b.o;
                final var gravity = peekingDragCallback.a;
                int peekDistance;
                // A gravity of 3 takes the left-edge branch; any other gravity takes the
                // right-edge branch, which looks up the drawer with 5.
                final var leftEdge = gravity == 3;
                View peekDrawer;
                if (leftEdge) {
                    peekDrawer = drawerLayout.d(3);
                    // Left edge example: a 300 px drawer and minDrawerMargin 20 give -300 + 20 =
                    // -280; with no drawer found the value is just 20. Right edge example: layout
                    // width 1080 and margin 20 give 1060.
                    peekDistance = (peekDrawer != null ? -peekDrawer.getWidth() : 0)
                            + minDrawerMargin;
                } else {
                    peekDrawer = drawerLayout.d(5);
                    peekDistance = drawerLayout.getWidth() - minDrawerMargin;
                }

                if (peekDrawer != null) {
                    // The drawer is acted on only when it lies further out than peekDistance: left
                    // of it on the left edge, right of it on the right edge. With the numbers
                    // above, a left drawer at -300 qualifies and one at -200 does not.
                    if ((leftEdge && peekDrawer.getLeft() < peekDistance)
                            || (!leftEdge
                                    && peekDrawer.getLeft() > peekDistance)) {
                        if (drawerLayout.f(peekDrawer) == 0) {
                            final var lp = (DrawerLayout.LayoutParams) peekDrawer.getLayoutParams();
                            peekingDragCallback.b.v(
                                    peekDrawer, peekDistance,
                                    peekDrawer.getTop());
                            lp.c = true;
                            drawerLayout.invalidate();
                            var currentlyPeekingDrawer = drawerLayout
                                    .d(gravity == 3 ? 5 : 3);
                            if (currentlyPeekingDrawer != null) {
                                drawerLayout.b(
                                        currentlyPeekingDrawer);
                            }

                            // p0 is checked and then set to true, so the cancel events go out at
                            // most once while it stays true; every child receives the same
                            // ACTION_CANCEL, which is then recycled.
                            if (!drawerLayout.p0) {
                                final var uptimeMillis = SystemClock.uptimeMillis();
                                final var cancelEvent = MotionEvent.obtain(
                                        uptimeMillis,
                                        uptimeMillis,
                                        MotionEvent.ACTION_CANCEL, 0, 0, 0);
                                final var childCount = drawerLayout.getChildCount();
                                for (var i = 0; i < childCount; i++) {
                                    drawerLayout.getChildAt(i).dispatchTouchEvent(cancelEvent);
                                }
                                cancelEvent.recycle();
                                drawerLayout.p0 = true;
                            }
                        }
                    }
                }
                return;
            }
            case 21:
                ((ViewPager) this.target).setScrollState(0);
                return;
            case 22: {
                final var autoZoom = ((ZoomController) this.target);

                // All the checks and the reset happen under the controller's lock.
                synchronized (autoZoom.lock) {
                    if (autoZoom.state == 2 && !autoZoom.stopped.get()) {
                        final var future = autoZoom.zoomFuture;
                        if (future != null && !future.isCancelled()) {
                            // Zoom is reset to 1 only when state is 2, the controller is not
                            // stopped, the zoom future exists and is not cancelled, the zoom is
                            // above 1, and at least autoResetDelay has passed since the last zoom.
                            // Example: with zoom 2.0 and delay 3000, an elapsed 3500 resets the
                            // zoom and 2500 changes nothing.
                            final var zoomEnable = autoZoom.currentZoom > 1.0f;
                            if (zoomEnable && autoZoom.timeSinceLastZoom() >= autoZoom.settings.autoResetDelay) {
                                ZoomController.logger.debug("AutoZoom", "Reset zoom = 1");
                                autoZoom
                                        .setZoom(
                                                1.0f, ModelKey.SCANNER_AUTO_ZOOM_AUTO_RESET,
                                                null);
                            }
                        }
                    }
                }
                return;
            }
            case 23: {

                final var targetObject = ((AuthListener) this.target);

                final var viewModel = targetObject.viewModel;
                // The callback is created on first use, so the failure call never hits a null
                // field.
                if (viewModel.authCallback == null) {
                    viewModel.authCallback = new AuthCallback();
                }
                viewModel.authCallback.onAuthenticationFailed();
                return;
            }
            case 24: {
                final var fragment = ((FingerprintPrompt) this.target);
                final var context = fragment.getContext();
                // Without a context the resource string cannot be loaded, so the dialog is left
                // unchanged.
                if (context == null) {
                    Log.w("FingerprintFragment", "Not resetting the dialog. Context is null.");
                    return;
                }

                fragment.dialogModel.setState(1);
                fragment.dialogModel.setMessage(context.getString(2131689551));
                return;
            }
            default: {
                // Every kind without its own case lands here; flushPending runs while holding the
                // guard's lock.
                final var targetObject = ((BatchGuard) this.target);
                synchronized (targetObject.lock) {
                    ((BatchSink) targetObject.sink).flushPending();
                }
                return;
            }
        }
    }
}
