// Stand-in for the flutter_overlay_window plugin's OverlayService: a foreground service that records
// that it was started (with the window settings it read) and stopped; it draws nothing.
package flutter.overlay.window.flutter_overlay_window;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OverlayService extends Service {
    public static boolean isRunning = false;
    public static String shownContent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel("Overlay Channel", "Overlay", NotificationManager.IMPORTANCE_MIN));
        startForeground(4579, new Notification.Builder(this, "Overlay Channel")
                .setContentTitle(WindowSetup.overlayTitle)
                .setContentText(WindowSetup.overlayContent)
                .setSmallIcon(android.R.drawable.ic_menu_view)
                .build());
        isRunning = true;
        shownContent = WindowSetup.overlayContent;
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }
}
