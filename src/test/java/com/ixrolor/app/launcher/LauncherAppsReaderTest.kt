package com.ixrolor.app.launcher

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherAppsReaderTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun resolve(pkg: String, cls: String, label: String) = ResolveInfo().apply {
        activityInfo = ActivityInfo().apply { packageName = pkg; name = cls }
        nonLocalizedLabel = label
    }

    @Test
    fun launchablesAreOnePerOtherPackageSortedByLabel() {
        val pm = shadowOf(app.packageManager)
        val launchers = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        pm.addResolveInfoForIntent(launchers, resolve("org.maps", "org.maps.Main", "maps"))
        // Of org.camera's two launchable activities, only Main is kept.
        pm.addResolveInfoForIntent(launchers, resolve("org.camera", "org.camera.Main", "Camera"))
        pm.addResolveInfoForIntent(launchers, resolve("org.camera", "org.camera.Video", "Video"))
        // The app's own launcher activity is left out.
        pm.addResolveInfoForIntent(launchers, resolve(app.packageName, "com.ixrolor.app.MainActivity", "Ixrolor"))
        // Sorted by label. The three -1 fields are the values the reader gives every probed app.
        assertEquals(
            listOf(DisplacedIcon(-1, -1, -1, "org.camera", "org.camera.Main", "Camera"), DisplacedIcon(-1, -1, -1, "org.maps", "org.maps.Main", "maps")),
            LauncherAppsReader.probeInstalledLaunchables(app),
        )
    }
}
