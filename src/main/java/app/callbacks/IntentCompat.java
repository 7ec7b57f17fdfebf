/*
 * Static wrappers over the typed Android Intent and Bundle parcelable getters, PackageManager flag
 * objects and OnBackInvokedDispatcher registration. Each wrapper makes one call, and no state is
 * shared between them.
 */
package app.callbacks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.ArrayList;

import navigation.BackCallback;

public abstract class IntentCompat {
   public static Uri getStreamUri(Intent intent) {
      // Returns null when the intent has no STREAM extra.
      return intent.getParcelableExtra("android.intent.extra.STREAM", Uri.class);
   }

   public static PackageManager.ApplicationInfoFlags getApplicationInfoFlags() {
      // Wraps the raw flag value in the object form that the newer PackageManager overloads
      // expect.
      return PackageManager.ApplicationInfoFlags.of(128L);
   }

   public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
      return PackageManager.PackageInfoFlags.of(4096L);
   }

   public static PackageManager.ResolveInfoFlags getResolveInfoFlags() {
      return PackageManager.ResolveInfoFlags.of(0L);
   }

   public static OnBackInvokedCallback toBackCallback(Object callback) {
      // Unchecked cast; it throws ClassCastException unless the object already implements
      // OnBackInvokedCallback.
      return (OnBackInvokedCallback)callback;
   }

   /**
    * Declared as Object although the value read is a Uri or null, so callers must cast it.
    */
   public static Object getRingtoneUri(Intent intent) {
      return intent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI", Uri.class);
   }

   public static ArrayList<Uri> getStreamUris(Intent intent) {
      // Multi-item variant of getStreamUri; it returns null when the extra is absent.
      return intent.getParcelableArrayListExtra("android.intent.extra.STREAM", Uri.class);
   }

   public static ArrayList getSelectedItems(Bundle bundle) {
      // The key must match the one the bundle was written with; elements come back as Parcelable.
      return bundle.getParcelableArrayList("selectedItems", Parcelable.class);
   }

   public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
      // Registered at priority 1000000; callbacks at a higher priority are invoked ahead of lower
      // ones.
      dispatcher.registerOnBackInvokedCallback(1000000, callback);
   }
}
