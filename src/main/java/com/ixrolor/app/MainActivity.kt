package com.ixrolor.app

import android.content.Intent
import com.ixrolor.app.identity.IxrolorOprfBridge
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * The launcher activity and the target of the app's `ixrolor://` links. It registers every
 * platform-channel bridge on its engine and forwards activity results, permission results and its
 * own destruction to the bridges that ask for them.
 */
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Reminders, media store, calls and messages.

        // Device keys and tunnel.

        // Identity I.
        IxrolorOprfBridge.register(flutterEngine)

        // Identity II.
        com.ixrolor.app.identity.IxrolorScannerBridge.register(flutterEngine, this)

        // Mesh and keyboard.
    }

    @Deprecated("Deprecated in Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results.
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results.
        com.ixrolor.app.identity.IxrolorScannerBridge.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // Bridges that end with the activity.
        com.ixrolor.app.identity.IxrolorScannerBridge.unregister()

        super.onDestroy()
    }
}
