/*
 * Runs one of several unrelated follow-up actions, chosen by kind, with payload and target cast to
 * the types that branch expects. Kind 0 finishes a scale update from a completed future, kind 1
 * forwards a finished input future into a chained future's completer, kind 3 detaches a pending
 * list, and kind 4 reacts to a connection status. Kind 5 installs a deferred provider, kind 6
 * reports an authentication success, and any other kind notifies a failure listener. A wrong
 * pairing of kind and object types fails with ClassCastException when run is called.
 */
package app.parcel;

import android.util.Log;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import auth.AuthCallback;
import auth.AuthCallbackHolder;
import auth.AuthResult;
import auth.AuthTask;
import base.AccountAccessor;
import base.Checks;
import completion.Completer;
import components.DeferredHandler;
import components.DeferredProvider;
import components.Providers;
import connection.ConnectionStatus;
import futures.ChainingFuture;
import futures.CompleterFuture;
import futures.FutureResults;
import helpers.MessageFormatter;
import inject.ValueProvider;
import pending.PendingFuture;
import queue.PendingItem;
import queue.PendingListOwner;
import tasks.FailureListener;
import tasks.FailureListenerEntry;
import tasks.TaskResult;
import text.ValueHolder;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in both run and toString; any value other than 0 to 6 falls to the
     * failure-listener branch in run.
     */
    public final int kind;
    public final Object payload;
    /**
     * Both payload and target are stored untyped and cast per branch, so the caller must match
     * them to kind.
     */
    public final Object target;

    public TaskRunnable(Object payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Takes target before payload, the reverse of the other constructor. The boolean is needed
     * because two constructors taking (Object, Object, int) could not coexist.
     */
    public TaskRunnable(Object target, Object payload, boolean targetFirst, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // The future's stored value is checked for a FailureValue first, so a failed
                // future reaches onError without calling get.
                Object obj = ((SimpleFuture) this.payload).value;
                Throwable failure = obj instanceof FailureValue ? ((FailureValue) obj).exception : null;
                if (failure == null) {
                    Object result;
                    try {
                        AbstractFutureBase future = (SimpleFuture) this.payload;
                        // A future that is not done throws IllegalStateException here, and the
                        // catch-all below hands it to onError instead of letting it leave run.
                        if (!future.isDone()) {
                            throw new IllegalStateException(MessageFormatter.format("Future was expected to be done: %s", future));
                        }
                        // Keep waiting through interrupts and restore the interrupt flag afterwards.
                        boolean interrupted = false;
                        // An ExecutionException from get is unwrapped, so onError receives its
                        // cause rather than the wrapper.
                        try {
                            while (true) {
                                try {
                                    result = future.get();
                                    break;
                                } catch (InterruptedException e) {
                                    interrupted = true;
                                }
                            }
                        } finally {
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    } catch (ExecutionException e) {
                        ((ScaleUpdateTask) this.target).onError(e.getCause());
                        return;
                    } catch (Throwable th) {
                        ((ScaleUpdateTask) this.target).onError(th);
                        return;
                    }
                    ScaleUpdateTask scaleTask = (ScaleUpdateTask) this.target;
                    Float progress = (Float) result;
                    // Only progress of at least 1.0 updates the scale. For example, 0.5 changes
                    // nothing, while 1.25 sets currentScale to 1.25 and then applies it.
                    if (progress.floatValue() >= 1.0f) {
                        ScaleController controller = scaleTask.controller;
                        float floatValue = progress.floatValue();
                        // The scale write and refresh(false) happen together under
                        // controller.lock, so code that holds the lock sees both or neither.
                        // applyScale runs after the lock is released.
                        synchronized (controller.lock) {
                            controller.currentScale = floatValue;
                            controller.refresh(false);
                        }
                        scaleTask.controller.applyScale(scaleTask.origin, scaleTask.anchor, progress, scaleTask.listener);
                    }
                    // On the success path, the updating flag is cleared whether or not the scale
                    // changed.
                    scaleTask.controller.updating.set(false);
                    return;
                } else {
                    ((ScaleUpdateTask) this.target).onError(failure);
                    return;
                }
            case 1:
                // The finally block clears inputFuture in every outcome, including the early
                // returns, so the chained future no longer references its input.
                try {
                    CompleterFuture completerFuture = (ChainingFuture) this.target;
                    // A value goes to the completer. A CancellationException cancels the chained
                    // future without interrupting it, and an ExecutionException passes its cause
                    // to setException; with a null completer, nothing is notified.
                    Object doneValue = FutureResults.getDone((PendingFuture) this.payload);
                    Completer completer = completerFuture.completer;
                    if (completer != null) {
                        completer.set(doneValue);
                        return;
                    }
                    return;
                } catch (CancellationException cancelled) {
                    ((ChainingFuture) this.target).cancel(false);
                    return;
                } catch (ExecutionException executionFailure) {
                    CompleterFuture failedFuture = (ChainingFuture) this.target;
                    Throwable cause = executionFailure.getCause();
                    Completer failedCompleter = failedFuture.completer;
                    if (failedCompleter != null) {
                        failedCompleter.setException(cause);
                        return;
                    }
                    return;
                } finally {
                    ((ChainingFuture) this.target).inputFuture = null;
                }
            case 2:
                ((androidx.core.app.c_2) this.payload).G = this.target;
                return;
            case 3:
                PendingListOwner owner = (PendingListOwner) this.target;
                ArrayList pendingList = (ArrayList) this.payload;
                if (pendingList.size() > 0) {
                    ((PendingItem) pendingList.get(0)).getClass();
                    owner.getClass();
                    throw new NullPointerException();
                }
                // Only an empty list gets here; it is removed from owner.pendingLists.
                pendingList.clear();
                owner.pendingLists.remove(pendingList);
                return;
            case 4:
                ConnectionStatus status = (ConnectionStatus) this.payload;
                com.google.android.gms.common.api.internal.t_2 apiTask = (com.google.android.gms.common.api.internal.t_2) this.target;
                com.google.android.gms.common.api.c_2 client = (com.google.android.gms.common.api.c_2) apiTask.b;
                com.google.android.gms.common.api.internal.r_2 apiConnection = (com.google.android.gms.common.api.internal.r_2) ((com.google.android.gms.common.api.internal.d_2) apiTask.f).f0.get((com.google.android.gms.common.api.internal.b_2) apiTask.c);
                // When apiTask.c has no entry in the f0 map of apiTask.f, the status is ignored.
                if (apiConnection != null) {
                    // Status code 0 leads to the client calls below; any other code is passed
                    // unchanged to the connection's o.
                    if (status.statusCode == 0) {
                        apiTask.a = true;
                        // When l() is true, b receives the stored accessor d and the set e, and
                        // the call is skipped if d is null.
                        if (client.l()) {
                            if (apiTask.a) {
                                AccountAccessor accessor = (AccountAccessor) apiTask.d;
                                if (accessor != null) {
                                    client.b(accessor, (Set) apiTask.e);
                                    return;
                                }
                            }
                            return;
                        }
                        // When l() is false, b is called with a null accessor and the result of
                        // a(). A SecurityException here is logged and then reported to o as a new
                        // ConnectionStatus(10) in place of the original status.
                        try {
                            client.b(null, client.a());
                            return;
                        } catch (SecurityException securityException) {
                            Log.e("GoogleApiManager", "Failed to get service from broker. ", securityException);
                            client.c("Failed to get service from broker.");
                            apiConnection.o(new ConnectionStatus(10), null);
                            return;
                        }
                    }
                    apiConnection.o(status, null);
                    return;
                }
                return;
            case 5:
                DeferredProvider deferredProvider = (DeferredProvider) this.payload;
                ValueProvider valueProvider = (ValueProvider) this.target;
                // Only the first call can succeed: it finds delegate still NOT_PROVIDED and
                // installs valueProvider. A later call finds delegate set and throws
                // IllegalStateException.
                if (deferredProvider.delegate == Providers.NOT_PROVIDED) {
                    DeferredHandler handler;
                    // The pending handler is taken and cleared in the same synchronized step that
                    // sets delegate, so code locking deferredProvider sees both changes together.
                    synchronized (deferredProvider) {
                        handler = deferredProvider.pendingHandler;
                        deferredProvider.pendingHandler = null;
                        deferredProvider.delegate = valueProvider;
                    }
                    handler.getClass();
                    return;
                }
                throw new IllegalStateException("provide() can be called only once.");
            case 6:
                AuthCallbackHolder callbackHolder = ((AuthTask) this.target).holder;
                // The callback is created on first use and kept in the holder, so later successes
                // on the same holder reuse it.
                if (callbackHolder.callback == null) {
                    callbackHolder.callback = new AuthCallback();
                }
                callbackHolder.callback.onAuthenticationSucceeded((AuthResult) this.payload);
                return;
            default:
                // The listener is read and called while holding the entry's lock, so code using
                // that lock cannot swap or clear it mid-call. A null listener means nothing is
                // reported.
                synchronized (((FailureListenerEntry) this.target).lock) {
                    FailureListenerEntry listenerEntry = (FailureListenerEntry) this.target;
                    FailureListener failureListener = (FailureListener) listenerEntry.listener;
                    if (failureListener != null) {
                        Exception exception = ((TaskResult) this.payload).getException();
                        Checks.checkNotNull(exception);
                        failureListener.onFailure(exception);
                    }
                }
                return;
        }
    }

    /**
     * Kind 0 renders the class's simple name with the scale task appended as one value; every
     * other kind falls back to Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                ToStringBuilder builder = new ToStringBuilder(TaskRunnable.class.getSimpleName());
                ScaleUpdateTask scaleTask = (ScaleUpdateTask) this.target;
                // The new holder is linked after the current tail and then becomes the tail, which
                // keeps the builder's chain in append order.
                ValueHolder holder = new ValueHolder(18, false);
                ((ValueHolder) builder.tail).next = holder;
                builder.tail = holder;
                holder.value = scaleTask;
                return builder.toString();
            default:
                return super.toString();
        }
    }
}
