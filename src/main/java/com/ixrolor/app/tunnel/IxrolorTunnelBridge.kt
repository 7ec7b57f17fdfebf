package com.ixrolor.app.tunnel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.wireguard.android.backend.Backend
import com.wireguard.android.backend.BackendException
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import com.wireguard.config.Interface
import com.wireguard.config.Peer
import com.wireguard.crypto.Key
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Flutter ↔ WireGuard-go bridge for the network tunnel.
 *
 * Channels:
 *   MethodChannel `com.ixrolor.app/network_tunnel` — `connect`, `disconnect`,
 *     `currentState`, `requestPermission`, `isSupported`.
 *   EventChannel  `com.ixrolor.app/network_tunnel_state` — streams tunnel
 *     states like `connecting`, `connected`, `failed`, `down`,
 *     `permissionDenied`.
 *
 * Lifecycle is serialized by [opMutex] (only one connect/disconnect in
 * flight) and every operation stamps a generation, so a superseded
 * connect never reports its outcome.
 *
 * Threading: all wireguard-go calls (`setState`, `getStatistics`) run
 * on an IO coroutine, never the main thread, and results/EventChannel
 * events are posted to main. Every platform-bound touch on
 * [activity]/[eventSink]/[consentLauncher] (reads and writes) is under
 * [lock]; `pending` is snapshotted under [lock] but always invoked on main.
 */
class IxrolorTunnelBridge(private val context: Context) :
    MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val main = Handler(Looper.getMainLooper())
    private val opMutex = Mutex()
    private val lock = Any()

    // Everything below is guarded by [lock].
    private var eventSink: EventChannel.EventSink? = null
    private var activity: Activity? = null
    private var consentLauncher: ((Intent) -> Unit)? = null
    private var backend: Backend? = null
    private var peerKey: Key? = null
    private var pendingPermission: MethodChannel.Result? = null
    /** Monotonic op generation — a superseded connect must not report. */
    private var generation = 0L

    fun attachActivity(activity: Activity?, launchConsent: ((Intent) -> Unit)? = null) {
      val pending = synchronized(lock) {
        this.activity = activity
        this.consentLauncher = launchConsent
        // If the Activity is going away while a consent dialog is open,
        // no result will ever call back — reply false so Dart's
        // requestPermission future doesn't hang, then let onConsentResult
        // no-op on the cleared pendingPermission.
        val p = if (activity == null) pendingPermission else null
        if (activity == null) pendingPermission = null
        p
      }
      if (pending != null) {
        main.post { runCatching { pending.success(false) } }
      }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) =
      synchronized(lock) { eventSink = events; Unit }
    override fun onCancel(arguments: Any?) = synchronized(lock) { eventSink = null; Unit }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
      when (call.method) {
        "connect" -> handleConnect(call, result)
        "disconnect" -> handleDisconnect(result)
        "currentState" -> handleCurrentState(result)
        "requestPermission" -> handleRequestPermission(result)
        "isSupported" -> result.success(true)
        else -> result.notImplemented()
      }
    }

    /** Called from the Activity result of the VPN consent dialog. */
    fun onConsentResult(resultCode: Int) {
      val result: MethodChannel.Result?
      val ok: Boolean
      synchronized(lock) {
        // Take-and-clear under the lock guarantees each pending result is answered once. A late or
        // duplicate consent result finds null and does nothing.
        result = pendingPermission
        pendingPermission = null
        ok = resultCode == Activity.RESULT_OK
      }
      main.post { runCatching { result?.success(ok) } }
    }

    private val tunnel = object : Tunnel {
      override fun getName() = "ixrolor"
      override fun onStateChange(newState: Tunnel.State) {
        // The UP transition only means the device is up; "connected" is emitted after a first
        // handshake, so UP maps to "connecting" and every other state to "down".
        emit(if (newState == Tunnel.State.UP) "connecting" else "down")
      }
    }

    /** Marshal an EventChannel event to the main thread. */
    private fun emit(state: String) {
      // The sink is read on main at delivery time, so events posted before onCancel are dropped
      // once the stream is cancelled.
      main.post {
        val sink = synchronized(lock) { eventSink }
        runCatching { sink?.success(state) }
      }
    }

    /**
     * Stale means any later connect or disconnect has started since gen was taken.
     */
    private fun isStale(gen: Long) = synchronized(lock) { gen != generation }
    private fun nextGeneration(): Long = synchronized(lock) { ++generation }

    private fun handleConnect(call: MethodCall, result: MethodChannel.Result) {
      val wgPrivate = call.argument<String>("privateKey")
      val clientAddress = call.argument<String>("address")
      val peerPub = call.argument<String>("peerPublicKey")
      val endpoint = call.argument<String>("endpoint")
      val allowedIPs = call.argument<String>("allowedIps")
      // Defaults apply only when the argument is absent.
      val keepalive = call.argument<Int>("persistentKeepalive") ?: 25
      val mtu = call.argument<Int>("mtu") ?: 1420

      // Reject incomplete config up front with a structured error instead
      // of leaving the channel call without a reply.
      if (wgPrivate.isNullOrEmpty() || clientAddress.isNullOrEmpty() ||
          peerPub.isNullOrEmpty() || endpoint.isNullOrEmpty() ||
          allowedIPs.isNullOrEmpty()
      ) {
        result.error("BAD_CONFIG", "Tunnel config is incomplete.", null)
        return
      }
      scope.launch {
        // tryLock rather than lock: a second connect fails fast with BUSY instead of queueing.
        // Disconnect waits on the mutex instead.
        if (!opMutex.tryLock()) {
          Log.w(TAG, "connect rejected: another tunnel operation is in flight")
          withContext(Dispatchers.Main) {
            result.error("BUSY", "A tunnel operation is already running.", null)
          }
          return@launch
        }
        // The generation is taken only after the mutex is held. A disconnect bumps it before
        // waiting, so this connect sees itself as stale.
        val gen = nextGeneration()
        try {

          val iface = Interface.Builder().apply {
            parsePrivateKey(wgPrivate)
            parseAddresses(clientAddress)
            setMtu(mtu)
          }.build()
          val peer = Peer.Builder().apply {
            parsePublicKey(peerPub)
            parseEndpoint(endpoint)
            parseAllowedIPs(allowedIPs)
            setPersistentKeepalive(keepalive)
          }.build()
          val config = Config.Builder().apply {
            setInterface(iface)
            addPeer(peer)
          }.build()
          // Stored as peerKey so currentState can find this peer in the backend statistics.
          val key = Key.fromBase64(peerPub)

          val be = synchronized(lock) {
            peerKey = key
            // The backend is created lazily once and reused by every later connect and disconnect.
            backend ?: GoBackend(context).also { backend = it }
          }
          emit("connecting")
          // Blocking native call — keep it off the main thread.
          be.setState(tunnel, Tunnel.State.UP, config)

          // Success means a completed first handshake, not merely that the
          // tunnel came up.
          val handshakeDone = awaitHandshake(be, key, gen)
          if (isStale(gen)) {
            // A newer op superseded this one — report a structured error so
            // the Dart future can never hang.
            Log.i(TAG, "connect superseded; not reporting its outcome")
            withContext(Dispatchers.Main) {
              result.error("SUPERSEDED", "A newer tunnel operation replaced this one.", null)
            }
          } else if (handshakeDone) {
            emit("connected")
            withContext(Dispatchers.Main) { result.success("connected") }
          } else {
            // Device up but dead handshake: tear it back down and surface a
            // clean failure instead of a false "connected".
            runCatching { be.setState(tunnel, Tunnel.State.DOWN, null) }
            emit("failed")
            withContext(Dispatchers.Main) {
              result.error("HANDSHAKE_TIMEOUT", "The tunnel came up but never completed a handshake.", null)
            }
          }
        } catch (e: BackendException) {
          Log.w(TAG, "connect failed: ${e.reason}")
          if (!isStale(gen)) {
            // VPN_NOT_AUTHORIZED is surfaced as its own event so Dart can tell a missing grant
            // from other failures.
            emit(if (e.reason == BackendException.Reason.VPN_NOT_AUTHORIZED) "permissionDenied" else "failed")
          }
          // Always reply — a swallowed error leaves Dart's future hung.
          withContext(Dispatchers.Main) {
            result.error(e.reason.name, "Tunnel could not start.", null)
          }
        } catch (e: Exception) {
          Log.w(TAG, "connect failed: ${e.javaClass.simpleName}")
          // A stale connect emits nothing, but still replies so its future completes.
          if (!isStale(gen)) emit("failed")
          withContext(Dispatchers.Main) {
            result.error("TUNNEL_ERROR", "Tunnel could not start.", null)
          }
        } finally {
          // Only reached after tryLock succeeded; the BUSY path returns before the try, so a mutex
          // this coroutine never held is never unlocked.
          opMutex.unlock()
        }
      }
    }

    /** Poll the peer's last-handshake timestamp until it lands or we give up. */
    private suspend fun awaitHandshake(be: Backend, key: Key, gen: Long): Boolean {
      // Wall-clock deadline: with 15 000 ms and 1 000 ms polls, this gives about 15 checks before
      // giving up.
      val deadline = System.currentTimeMillis() + HANDSHAKE_TIMEOUT_MS
      while (System.currentTimeMillis() < deadline) {
        // Checked on every poll so a pending disconnect waits at most about one poll interval for
        // the mutex, not the full timeout.
        if (isStale(gen)) return false
        // A missing peer, a zero timestamp or a failing statistics call all count as "no handshake
        // yet".
        val ts = runCatching { be.getStatistics(tunnel).peer(key)?.latestHandshakeEpochMillis ?: 0L }
          .getOrDefault(0L)
        if (ts > 0L) return true
        delay(HANDSHAKE_POLL_MS)
      }
      return false
    }

    // Only this bridge's tunnel answers for the state: if it isn't the one
    // that is up, report down.
    private fun handleCurrentState(result: MethodChannel.Result) {
      scope.launch {
        val state = runCatching {
          // Snapshot both under the lock, then make the native calls outside it.
          val (be, key) = synchronized(lock) { backend to peerKey }
          if (be == null || key == null) return@runCatching "down"
          // A backend that is not running this tunnel reports down even if peerKey is set.
          if (be.getState(tunnel) != Tunnel.State.UP) return@runCatching "down"
          tunnelStateFromHandshake(
            be.getStatistics(tunnel).peer(key)?.latestHandshakeEpochMillis ?: 0L,
            System.currentTimeMillis(),
          )
        }.getOrDefault("down")
        withContext(Dispatchers.Main) { result.success(state) }
      }
    }

    private fun handleDisconnect(result: MethodChannel.Result) {
      scope.launch {
        // Supersede any in-flight connect, then wait for it to exit so our
        // tear-down and its "connected" can never interleave.
        nextGeneration()
        opMutex.withLock {
          // Clearing peerKey makes currentState report down; the backend itself is kept for reuse.
          val be = synchronized(lock) { peerKey = null; backend }
          try {
            // be is null if no connect ever ran. "down" is still emitted and the call still
            // succeeds.
            be?.setState(tunnel, Tunnel.State.DOWN, null)
          } catch (t: Throwable) {
            Log.w(TAG, "disconnect failed: ${t.javaClass.simpleName}")
          }
          emit("down")
        }
        // Replies success even when tear-down threw; the failure is only logged.
        withContext(Dispatchers.Main) { result.success(null) }
      }
    }

    private fun handleRequestPermission(result: MethodChannel.Result) {
      val act = synchronized(lock) { activity }
      val intent: Intent? = try {
        // Prefers the attached Activity and falls back to the application context when none is
        // attached.
        VpnService.prepare(act ?: context)
      } catch (e: Exception) {
        // prepare() can throw; surface a clean denial instead of failing
        // the channel call.
        Log.w(TAG, "VpnService.prepare failed: ${e.javaClass.simpleName}")
        result.success(false)
        return
      }
      if (intent == null) {
        // Already authorized (user previously consented).
        result.success(true)
        return
      }
      val launcher = synchronized(lock) { consentLauncher }
      // VPN consent requires a visible Activity result.
      if (act == null || launcher == null) {
        Log.w(TAG, "no Activity attached; cannot show the VPN consent dialog")
        result.success(false)
        return
      }
      // Atomically claim the single pending-dialog slot. Serializing this
      // at the claim keeps the grant dialog from being started twice
      // concurrently.
      val claimed = synchronized(lock) {
        // A second request is refused with false; the first keeps the slot and gets the dialog's
        // answer.
        if (pendingPermission != null) false
        else { pendingPermission = result; true }
      }
      if (!claimed) {
        Log.w(TAG, "consent dialog already showing; refusing the duplicate request")
        result.success(false)
        return
      }
      // The slot is claimed before the launch is posted, so a consent result cannot arrive before
      // pendingPermission is set.
      main.post {
        try {
          launcher(intent)
        } catch (e: Exception) {
          Log.w(TAG, "could not launch consent dialog: ${e.javaClass.simpleName}")
          // Always reply — a swallowed throw would leave Dart's permission
          // future hanging forever.
          val pending = synchronized(lock) {
            // If attachActivity(null) or onConsentResult already took the slot, this is null and
            // nothing is replied twice.
            val p = pendingPermission
            pendingPermission = null
            p
          }
          runCatching { pending?.success(false) }
        }
      }
    }

    companion object {
      private const val TAG = "IxrolorTunnelBridge"
      // A timeout is reported as a structured failure, never as "connected".
      private const val HANDSHAKE_TIMEOUT_MS = 15_000L
      private const val HANDSHAKE_POLL_MS = 1_000L

      /**
       * One-line plugin registration. Wires the MethodChannel + EventChannel
       * onto `messenger`.
       */
      @JvmStatic
      fun register(context: Context, messenger: BinaryMessenger): IxrolorTunnelBridge {
        val bridge = IxrolorTunnelBridge(context)
        // These channel names must match the Dart side exactly.
        MethodChannel(messenger, "com.ixrolor.app/network_tunnel").setMethodCallHandler(bridge)
        EventChannel(messenger, "com.ixrolor.app/network_tunnel_state").setStreamHandler(bridge)
        Log.i(TAG, "network_tunnel channels registered")
        return bridge
      }
    }
}
