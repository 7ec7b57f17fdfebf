/*
 * A Runnable whose run() carries out one of several unrelated actions, chosen by kind, after
 * casting the untyped target and continuation fields to the types that action needs. The actions
 * include delivering a finished future's outcome to a ResultCallback, resuming a coroutine,
 * passing a typeface to a font listener, unregistering lifecycle callbacks, clearing an animation
 * batch, dispatching location updates to a listener, adding a provider's value to a lazy set,
 * chaining a task continuation, and delivering a task result to a success listener. Only kind 0
 * has its own toString.
 */
package app.callbacks;

import app.geolocation.LocationClient;
import app.geolocation.LocationServiceStatus;
import app.geolocation.LocationUpdateListener;

import app.fonts.FontRequestCallback;

import android.app.Application;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import app.animation.BatchAnimator;
import app.animation.BatchEntry;

import com.google.android.gms.common.api.internal.i_2;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;
import com.google.mlkit.common.sdkinternal.zzg;

import app.holder.PreviewBinder;

import app.components.LazyValueSet;

import app.providers.ValueProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.ExecutorCoroutineDispatcherImpl;

import app.keyio.FutureResults;

import app.tasks.CompletionListener;
import app.tasks.SessionConfig;
import app.tasks.SuccessListener;
import app.tasks.Task;
import app.tasks.TaskExecutionException;
import app.tasks.TaskListener;
import app.tasks.TaskThreads;

import app.executors.DirectExecutor;

import app.listenerapi.ListenerApi;
import app.listenerapi.ListenerCallback;

import app.locationerrors.ErrorCallback;
import app.locationerrors.ErrorCodes;

import app.support.ListenerRegistration;

import app.tostring.ToStringBuilder;
import app.tostring.ValueEntry;

public final class RecreateTask implements Runnable {
    /**
     * Selects the branch of run(); values 0 to 7 have their own branch and any other value takes
     * the default one, which delivers a task result.
     */
    public final int kind;
    /**
     * Both operands are untyped, so a target or continuation that does not match what the chosen
     * kind casts it to throws ClassCastException only when run() is called.
     */
    public final Object target;
    public final Object continuation;

    /**
     * Stores the operands as given; the caller must pair them with a kind whose casts they
     * satisfy.
     */
    public RecreateTask(Object target, Object continuation, int kind) {
        this.kind = kind;
        this.target = target;
        this.continuation = continuation;
    }

    // Same fields as the other constructor, taken in the opposite order.
    public RecreateTask(Object continuation, Object target, boolean swapped, int kind) {
        // The swapped flag only tells this signature apart from the other constructor; it is not
        // stored.
        this.kind = kind;
        this.continuation = continuation;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ResultCallback callback = (ResultCallback) this.continuation;
                Future future = (Future) this.target;
                Object value;
                try {
                    value = FutureResults.getDone(future);
                } catch (ExecutionException e) {
                    callback.onFailure(e.getCause());
                    return;
                } catch (Throwable t) {
                    callback.onFailure(t);
                    return;
                }
                // onSuccess is called outside the try, so an exception thrown by the callback
                // itself is not reported back through onFailure.
                callback.onSuccess(value);
                return;
            // Resumes the continuation with Unit through resumeUndispatched, passing the target
            // dispatcher, so the coroutine continues in this call instead of being dispatched
            // again.
            case 1:
                ((CancellableContinuationImpl) this.continuation).resumeUndispatched((ExecutorCoroutineDispatcherImpl) this.target, Unit.INSTANCE);
                return;
            // Hands the typeface in continuation to the listener of the font request callback in
            // target.
            case 2:
                ((FontRequestCallback) this.target).listener.onTypefaceRetrieved((Typeface) this.continuation);
                return;
            // Removes the lifecycle callbacks object in continuation from the application in
            // target.
            case 3:
                ((Application) this.target).unregisterActivityLifecycleCallbacks((androidx.core.app.c_2) this.continuation);
                return;
            case 4:
                BatchAnimator animator = (BatchAnimator) this.continuation;
                ArrayList arrayList = (ArrayList) this.target;
                int size = arrayList.size();
                for (int index = 0; index < size; index++) {
                    BatchEntry entry = (BatchEntry) arrayList.get(index);
                    entry.getClass();
                }
                // The list is emptied before it is removed from the animator's pending batches, so
                // any other holder of the same list sees no entries.
                arrayList.clear();
                animator.pendingBatches.remove(arrayList);
                return;
            // A null listener in the holder makes this case do nothing; otherwise the binder's
            // kind picks the action: 20 for a location result, 21 for an availability change, any
            // other value for removing the registration.
            case 5:
                i_2 listenerHolder = (i_2) this.target;
                PreviewBinder previewBinder = (PreviewBinder) this.continuation;
                Object listener = listenerHolder.b;
                if (listener != null) {
                    int kindCode = previewBinder.kind;
                    Object payload = previewBinder.payload;
                    switch (kindCode) {
                        case 20:
                            LocationUpdateListener resultListener = (LocationUpdateListener) listener;
                            LocationResult locationResult = (LocationResult) payload;
                            // Each update locks the listener object, so results and availability
                            // changes for one listener are handled one at a time.
                            synchronized (resultListener) {
                                // With no position callback there is nowhere to send positions, so
                                // updates are stopped and the error callback, if set, gets
                                // errorWhileAcquiringPosition.
                                if (resultListener.client.positionChangedCallback == null) {
                                    Log.e("FlutterGeolocator", "LocationCallback was called with empty locationResult or no positionChangedCallback was registered.");
                                    LocationClient client = resultListener.client;
                                    client.providerClient.removeUpdates(client.locationCallback);
                                    ErrorCallback errorCallback = resultListener.client.errorCallback;
                                    if (errorCallback != null) {
                                        errorCallback.onError(ErrorCodes.errorWhileAcquiringPosition);
                                    }
                                } else {
                                    List list = locationResult.G;
                                    // Only the newest location is used: the last entry of the
                                    // list, so index 2 of a three-entry list; an empty list gives
                                    // null and nothing is sent.
                                    Location location = list.size() == 0 ? null : (Location) list.get(list.size() - 1);
                                    if (location != null) {
                                        // An empty bundle is set first so that the getExtras()
                                        // call below has a bundle to write to.
                                        if (location.getExtras() == null) {
                                            location.setExtras(Bundle.EMPTY);
                                        }
                                        // The MSL altitude flag is written only when options
                                        // exist; the location is then enriched before it reaches
                                        // the position callback.
                                        if (resultListener.options != null) {
                                            location.getExtras().putBoolean("geolocator_use_mslAltitude", resultListener.options.useMslAltitude);
                                        }
                                        resultListener.client.locationEnricher.enrich(location);
                                        resultListener.client.positionChangedCallback.onPositionChanged(location);
                                    }
                                }
                            }
                            return;
                        case 21:
                            LocationUpdateListener availabilityListener = (LocationUpdateListener) listener;
                            LocationAvailability locationAvailability = (LocationAvailability) payload;
                            synchronized (availabilityListener) {
                                // An error is reported only when the availability's V field is at
                                // least 1000 and location services are found to be off; otherwise
                                // the update is ignored.
                                if (locationAvailability.V >= 1000 && !LocationServiceStatus.isEnabled(availabilityListener.context)) {
                                    ErrorCallback errorCallback = availabilityListener.client.errorCallback;
                                    if (errorCallback != null) {
                                        errorCallback.onError(ErrorCodes.locationServicesDisabled);
                                    }
                                }
                            }
                            return;
                        // The registration is marked inactive and its listener key read under the
                        // registration's lock, then the key is unregistered outside that lock; a
                        // null key means nothing is unregistered.
                        default:
                            LocationUpdateListener locationListener = (LocationUpdateListener) listener;
                            ListenerRegistration registration = ((ListenerCallback) payload).registration;
                            com.google.android.gms.common.api.internal.h_2 listenerKey;
                            synchronized (registration) {
                                registration.active = false;
                                listenerKey = (com.google.android.gms.common.api.internal.h_2) ((i_2) registration.holder).c;
                            }
                            if (listenerKey != null) {
                                ((ListenerApi) registration.apiClient).unregisterListener(listenerKey, 2441);
                            }
                            return;
                    }
                }
                return;
            // Adds the provider's value to the lazy set, or queues the provider if the set has no
            // values list yet.
            case 6:
                addResult();
                return;
            // Runs the continuation on the finished task in target and chains the task it returns
            // to the listener, which holds the result task.
            case 7:
                TaskListener taskListener = (TaskListener) this.continuation;
                SessionConfig resultTask = (SessionConfig) taskListener.target;
                Task nextTask;
                try {
                    nextTask = (Task) ((zzg) taskListener.continuation).then((Task) this.target);
                } catch (TaskExecutionException e) {
                    // A TaskExecutionException whose cause is an Exception passes that cause to
                    // the result task; otherwise the wrapper itself is set.
                    if (e.getCause() instanceof Exception) {
                        resultTask.setException((Exception) e.getCause());
                        return;
                    }
                    resultTask.setException(e);
                    return;
                } catch (Exception e) {
                    resultTask.setException(e);
                    return;
                }
                // A null task from the continuation fails the chain with a NullPointerException
                // through the listener.
                if (nextTask == null) {
                    taskListener.onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    // The listener is attached to the returned task for success and failure on the
                    // direct executor; a second TaskListener wrapping it is put straight on the
                    // task's listener queue, and notifyListeners is called after that.
                    DirectExecutor executor = TaskThreads.direct;
                    nextTask.addOnSuccessListener(executor, taskListener);
                    nextTask.addOnFailureListener(executor, taskListener);
                    SessionConfig nextTaskImpl = (SessionConfig) nextTask;
                    TaskListener cancelListener = new TaskListener((Executor) executor, (CompletionListener) taskListener);
                    nextTaskImpl.listenerQueue.enqueue(cancelListener);
                    nextTaskImpl.notifyListeners();
                }
                return;
            // Delivers the task's result to the success listener while holding the lock object
            // kept in the listener's continuation field, so delivery does not overlap other code
            // that locks the same object.
            default:
                TaskListener doneListener = (TaskListener) this.continuation;
                synchronized (doneListener.continuation) {
                    ((SuccessListener) doneListener.target).onSuccess(((Task) this.target).getResult());
                }
                return;
        }
    }

    @Override
    public final String toString() {
        // Only kind 0 gets a custom description, the class name with one entry holding the
        // callback; other kinds fall back to Object's toString.
        switch (this.kind) {
            case 0:
                ToStringBuilder builder = new ToStringBuilder(RecreateTask.class.getSimpleName(), 0);
                ValueEntry valueEntry = new ValueEntry(0, false);
                ((ValueEntry) builder.tail).next = valueEntry;
                builder.tail = valueEntry;
                valueEntry.value = (ResultCallback) this.continuation;
                return builder.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Until the set's values list exists, providers are queued in pendingProviders instead of
     * being asked for a value; after that the value is added at once. Locking the set keeps the
     * null check and the add together.
     */
    private final void addResult() {
        LazyValueSet valueSet = (LazyValueSet) this.target;
        ValueProvider provider = (ValueProvider) this.continuation;
        synchronized (valueSet) {
            if (valueSet.values == null) {
                valueSet.pendingProviders.add(provider);
            } else {
                valueSet.values.add(provider.get());
            }
        }
    }
}
