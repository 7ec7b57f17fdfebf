package com.ixrolor.app

import android.content.ActivityNotFoundException
import android.content.Intent
import com.ixrolor.app.contacts.CallMessageBridge
import com.ixrolor.app.contactupdate.IxrolorContactUpdateBridge
import com.ixrolor.app.identity.IxrolorOprfBridge
import com.ixrolor.app.identity.IxrolorScannerBridge
import com.ixrolor.app.keyboard.KeyboardBridge
import com.ixrolor.app.media.MediaStoreBridge
import com.ixrolor.app.mesh.MeshBridge
import com.ixrolor.app.mesh.MeshCore
import com.ixrolor.app.reminder.IxrolorAlarmToneBridge
import com.ixrolor.app.reminder.IxrolorReminderBridge
import com.ixrolor.app.security.DeviceProofBridge
import com.ixrolor.app.security.UcekHardwareBridge
import com.ixrolor.app.tunnel.IxrolorTunnelBridge
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * The launcher activity and the target of the app's `ixrolor://` links. It registers every
 * platform-channel bridge on its engine and forwards activity results, permission results and its
 * own destruction to the bridges that ask for them.
 */
class MainActivity : FlutterActivity() {
    private var tunnelBridge: IxrolorTunnelBridge? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Reminders, media store, calls and messages.
        IxrolorReminderBridge.register(flutterEngine, applicationContext)
        // The lambda reports whether a picker was started: false when no activity can handle the
        // intent, rather than a crash.
        IxrolorAlarmToneBridge.register(flutterEngine) { intent ->
            try {
                @Suppress("DEPRECATION")
                startActivityForResult(intent, IxrolorAlarmToneBridge.REQUEST_PICK_TONE)
                true
            } catch (_: ActivityNotFoundException) {
                false
            }
        }
        MediaStoreBridge.register(flutterEngine, this)
        CallMessageBridge.register(flutterEngine, applicationContext)
        IxrolorContactUpdateBridge.register(flutterEngine, applicationContext)

        // Device keys and tunnel.
        DeviceProofBridge.register(flutterEngine)
        UcekHardwareBridge.register(flutterEngine)
        // Kept in a field so consent results and onDestroy reach this same instance.
        tunnelBridge = IxrolorTunnelBridge.register(applicationContext, flutterEngine.dartExecutor.binaryMessenger).also {
            // Consent is started under VPN_CONSENT_REQUEST; onActivityResult routes only that code
            // back to this bridge.
            it.attachActivity(this) { intent -> startActivityForResult(intent, VPN_CONSENT_REQUEST) }
        }

        // Identity: OPRF.
        IxrolorOprfBridge.register(flutterEngine)

        // Identity: scanner.
        IxrolorScannerBridge.register(flutterEngine, this)

        // Mesh and keyboard.
        MeshBridge.register(flutterEngine, applicationContext)
        KeyboardBridge.register(flutterEngine, applicationContext)
    }

    @Deprecated("Deprecated in Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results.
        IxrolorAlarmToneBridge.onActivityResult(this, requestCode, resultCode, data)
        if (requestCode == VPN_CONSENT_REQUEST) tunnelBridge?.onConsentResult(resultCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results.
        IxrolorScannerBridge.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // Bridges that end with the activity.
        tunnelBridge?.attachActivity(null)
        IxrolorScannerBridge.unregister()
        // Clears MeshCore's Dart sink so it holds no reference past this activity.
        MeshCore.dartSink = null

        super.onDestroy()
    }

    private companion object {
        /**
         * Must differ from IxrolorAlarmToneBridge.REQUEST_PICK_TONE, since both come back through
         * onActivityResult.
         */
        const val VPN_CONSENT_REQUEST = 5105
    }
}
