package com.ixrolor.app

import android.content.Intent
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

        // Identity II.

        // Mesh and keyboard.
        com.ixrolor.app.mesh.MeshBridge.register(flutterEngine, applicationContext)
        com.ixrolor.app.keyboard.KeyboardBridge.register(flutterEngine, applicationContext)
    }

    @Deprecated("Deprecated in Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results.
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results.
    }

    override fun onDestroy() {
        // Bridges that end with the activity.
        com.ixrolor.app.mesh.MeshCore.dartSink = null

        super.onDestroy()
    }
}
