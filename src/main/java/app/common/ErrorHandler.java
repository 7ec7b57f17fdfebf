/*
 * Handler that acts only on message code 1. It checks Play services availability against the
 * required version and, for status 1, 2, 3 or 9, posts an error notification with a resolution
 * PendingIntent when one exists. Any other code is logged and dropped.
 */
package app.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import ipc.IpcHandler;

public final class ErrorHandler extends IpcHandler {
	public final PlayServicesAvailability availability;
	public final Context context;

	public ErrorHandler(PlayServicesAvailability availability, Context context) {
		// Runs on the calling thread's looper, or on the main looper if that thread has none.
		super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), 0);
		this.availability = availability;
		this.context = context.getApplicationContext();
	}

	@Override
	public final void handleMessage(Message message) {
		int what = message.what;
		if (what != 1) {
			Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + what);
			return;
		}
		int requiredVersion = ServicesVersion.REQUIRED;
		int status = availability.checkAvailability(context, requiredVersion);
		int defaultStatus = ServicesStatus.DEFAULT_CODE;
		if (status == 1 || status == 2 || status == 3 || status == 9) {
			Intent intent = availability.getResolutionIntent(context, "n", status);
			availability.showErrorNotification(context, status, intent == null ? null : PendingIntent.getActivity(context, 0, intent, 201326592));
		}
	}
}
