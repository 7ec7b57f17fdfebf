package com.ixrolor.app.tunnel

import android.app.Activity
import android.content.Intent
import com.ixrolor.app.Dart
import com.ixrolor.app.MainActivity
import com.wireguard.crypto.KeyPair
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class TunnelTest {
    private lateinit var activity: MainActivity
    private lateinit var engine: FlutterEngine

    /**
     * Fresh key pairs on every run; the peer is on localhost.
     */
    private val config = mapOf(
        "privateKey" to KeyPair().privateKey.toBase64(),
        "address" to "10.8.0.2/32",
        "peerPublicKey" to KeyPair().publicKey.toBase64(),
        "endpoint" to "localhost:51820",
        "allowedIps" to "0.0.0.0/0",
    )

    @Before
    fun boot() {
        ShadowVpnService.setPrepareResult(null) // The user consented to the VPN earlier.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        engine = activity.flutterEngine!!
        Dart.listen()
        // Subscribes to the state stream, so the states the tunnel sends are recorded for
        // events().
        Dart.call(engine, STATE, "listen")
    }

    private fun tunnel(method: String, args: Any? = null) = Dart.call(engine, TUNNEL, method, args)
    /** The bridge answers before it lets go of its lock, so a connect right after another may see BUSY. */
    private fun connect(args: Map<String, Any>): Dart.Reply {
        // Retries up to 100 times, 20 ms apart, about 2 s in all, before failing.
        repeat(100) { tunnel("connect", args).let { if (it.code != "BUSY") return it }; Thread.sleep(20) }
        error("the tunnel stayed busy")
    }

    private fun events() = Dart.sent.filter { it.channel == STATE }.map { it.arguments }

    @Test
    fun connectReachesConnectedAndDisconnectBringsItDown() {
        assertEquals(Dart.Reply("ok", "connected"), connect(config))
        // Connecting is reported twice before connected.
        assertEquals(listOf("connecting", "connecting", "connected"), events())
        assertEquals(Dart.Reply("ok", "connected"), tunnel("currentState"))
        assertEquals(Dart.Reply("ok", null), tunnel("disconnect"))
        assertEquals("down", events().last())
        assertEquals(Dart.Reply("ok", "down"), tunnel("currentState"))
    }

    @Test
    fun connectRefusesBadConfigAndMissingConsent() {
        // A missing endpoint is refused as BAD_CONFIG. A key that cannot be parsed fails later as
        // TUNNEL_ERROR and reports "failed".
        assertEquals("BAD_CONFIG", connect(config - "endpoint").code)
        assertEquals("TUNNEL_ERROR", connect(config + ("privateKey" to "not a key")).code)
        assertEquals("failed", events().last())
        // A non-null prepare intent means the user has not yet consented.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.CONSENT"))
        assertEquals("VPN_NOT_AUTHORIZED", connect(config).code)
        assertEquals("permissionDenied", events().last())
    }

    @Test
    fun vpnConsentAnswersThroughTheActivityResult() {
        // With consent already given, requestPermission answers true at once.
        assertEquals(Dart.Reply("ok", true), tunnel("requestPermission"))
        val consent = Intent("android.net.vpn.CONSENT")
        ShadowVpnService.setPrepareResult(consent)
        var granted: Any? = null
        engine.dartExecutor.call(TUNNEL, MethodCall("requestPermission", null), object : MethodChannel.Result {
            override fun success(result: Any?) { granted = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { granted = errorCode }
            override fun notImplemented() { granted = "notImplemented" }
        })
        // The consent activity starts asynchronously, and the reply comes only after its result.
        Dart.await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        Dart.await { granted != null }
        assertEquals(true, granted)
    }

    @Test
    fun handshakeAgeGivesTheReportedState() {
        // A handshake time of 0 means no handshake yet, so the state is connecting.
        assertEquals("connecting", tunnelStateFromHandshake(0L, 1_000_000L))
        // A handshake 179 s old counts as connected; one 181 s old falls back to connecting.
        assertEquals("connected", tunnelStateFromHandshake(1_000_000L - 179_000L, 1_000_000L))
        assertEquals("connecting", tunnelStateFromHandshake(1_000_000L - 181_000L, 1_000_000L))
    }

    private companion object {
        const val TUNNEL = "com.ixrolor.app/network_tunnel"
        const val STATE = "com.ixrolor.app/network_tunnel_state"
    }
}
