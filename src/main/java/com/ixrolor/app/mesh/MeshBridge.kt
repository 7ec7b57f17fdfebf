package com.ixrolor.app.mesh

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.ixrolor.app.mesh.MeshArgs.Invalid
import com.ixrolor.app.mesh.MeshArgs.JoinArgs
import com.ixrolor.meshcore.EventSink
import com.ixrolor.meshcore.Meshcore
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.util.Locale
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * The `com.ixrolor.app/mesh` method channel surface of the in-process mesh node.
 *
 * [MeshArgs] validates every argument (defaults, ranges, paths confined
 * to app-owned roots) and rejects with a stable code.
 *
 * ## Concurrency
 * Calls arrive on the main (platform) thread. The dispatch validates
 * synchronously and hands every blocking node call to ONE worker thread,
 * which also keeps calls in order. Results and node events are posted back
 * to the main thread before touching the Flutter channel.
 */
class MeshBridge private constructor(
    private val app: Context,
    private val channel: MethodChannel,
) {
    /**
     * One worker for every blocking Go call, preserving call order. Its
     * thread is a daemon so it never blocks process exit.
     */
    private val worker = Executors.newSingleThreadExecutor(::newWorkerThread)
    /**
     * Every Result and every channel call goes through this handler, because Flutter channels must
     * be used from the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * Node events can arrive on any thread, so each one is posted to the main looper before it
     * touches the Flutter channel.
     */
    private val sink: EventSink = EventSink { kind, detail -> main.post { invokeEvent(kind, detail) } }

    /**
     * Every directory this app owns. These are the entire filesystem reach
     * of the file-moving methods, including external app-owned storage
     * (`getExternalFilesDir` / `getExternalCacheDir`) when present.
     */
    private fun appOwnedRoots(): List<String> {
        // These roots bound every local path accepted by the destPath checks. External directories
        // are included only when the system reports them.
        val roots = ArrayList<String>()
        app.getExternalFilesDir(null)?.let { roots.add(it.absolutePath) }
        roots.add(app.filesDir.absolutePath)
        roots.add(app.cacheDir.absolutePath)
        app.externalCacheDir?.let { roots.add(it.absolutePath) }
        return roots
    }

    // ── Supervision ──────────────────────────────────────────────────────

    /** Bring the node online. Keeps a foreground service alive for it. */
    private fun doJoin(a: JoinArgs, result: Result) {
        // A refused foreground service is surfaced instead of joining anyway.
        try {
            MeshNodeService.start(app)
        } catch (t: Throwable) {
            Log.e(TAG, "foreground service refused: ${t.javaClass.simpleName}")
            main.post { result.error("FOREGROUND_REFUSED", "could not keep the node alive", null) }
            return
        }
        try {
            // Re-read the network interfaces right before dialling.
            MeshCore.refreshInterfaces()
            // This blocks on the worker thread. Only after it returns is success posted, so Dart
            // sees true only once join has completed without throwing.
            Meshcore.join(a.controlUrl, a.authKey, MeshCore.stateDir(app), a.hostname)
            main.post { result.success(true) }
        } catch (e: Exception) {
            main.post { result.error("JOIN_FAILED", e.message ?: "join failed", null) }
        }
    }

    /**
     * Join from the pairing values stored in join.json in the node's state
     * directory. The file is consumed whatever the outcome.
     */
    private fun doJoinFromFile(result: Result) {
        val joinFile = File(MeshCore.stateDir(app), "join.json")
        if (!joinFile.exists()) {
            main.post { result.error("NO_JOIN_FILE", "no join file on this phone", null) }
            return
        }
        val args: JoinArgs
        try {
            // For a missing key optString gives an empty string rather than null. The join
            // validator then decides whether that is rejected.
            val o = JSONObject(joinFile.readText())
            // Reuse the single join validator.
            args = MeshArgs.join(
                mapOf(
                    "controlUrl" to o.optString("control_url"),
                    "authKey" to o.optString("auth_key"),
                    "hostname" to MeshCore.nodeName(),
                )
            )
        } catch (invalid: Invalid) {
            // The file is removed even when its values fail validation, so a bad file cannot be
            // retried on every call.
            joinFile.delete()
            main.post { result.error(invalid.code, invalid.message, null) }
            return
        } catch (t: Throwable) {
            // Any other failure, such as unreadable text or malformed JSON, answers a fixed code
            // and never echoes the file content.
            joinFile.delete()
            main.post { result.error("BAD_JOIN_FILE", "join file unreadable", null) }
            return
        }
        // Delete the pairing values once read.
        joinFile.delete()
        doJoin(args, result)
    }

    private fun doLeave(result: Result) {
        var failure: String? = null
        try {
            Meshcore.leave()
        } catch (e: Exception) {
            failure = e.message ?: "leave failed"
        }
        // The failure is captured first and posted afterwards, so the result is answered exactly
        // once on the main thread.
        main.post {
            if (failure == null) result.success(true)
            else result.error("LEAVE_FAILED", failure, null)
        }
    }

    /** Worker execution + coded failure for one blocking Go call. */
    private fun goCall(result: Result, code: String, block: () -> Any?) {
        // On the single worker thread, calls queued through goCall run strictly in arrival order,
        // behind any earlier blocking call.
        worker.execute {
            try {
                val v = block()
                main.post { result.success(v) }
            } catch (e: Exception) {
                // If the exception has no message, the error code itself is used as the message.
                val m = e.message ?: code
                main.post { result.error(code, m, null) }
            }
        }
    }

    /**
     * The MIME to give a shared file. The caller's declared type wins when it
     * is not blank; otherwise it is derived from the filename extension,
     * falling back to `application/octet-stream`.
     */
    private fun mimeFor(path: String, declared: String?): String {
        // A declared type wins, stripped of parameters. For example, "text/plain; charset=utf-8"
        // becomes "text/plain".
        if (!declared.isNullOrBlank()) {
            // Keep only the part before any `;` parameters.
            return declared.substringBefore(';').trim()
        }
        // The extension is lowercased with Locale.ROOT, so "Photo.JPG" looks up "jpg" whatever the
        // device locale. A name with no dot gives "", which finds no type and falls back to
        // octet-stream.
        val ext = path.substringAfterLast('.', "").lowercase(Locale.ROOT)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
            ?: "application/octet-stream"
    }

    /**
     * Run one vault call and resolve with the list it returns.
     *
     * A [MeshVaultFailure] carries its own code and message; any other
     * throw collapses to `VAULT_FAILED` with a fixed message.
     */
    private fun vaultCall(result: Result, body: () -> List<String>) {
        try {
            val packages = body()
            main.post { result.success(packages) }
        } catch (failure: MeshVaultFailure) {
            main.post { result.error(failure.code, failure.message, null) }
        } catch (thrown: Throwable) {
            // Only MeshVaultFailure keeps its own code and message. Every other throwable, errors
            // included, gets this fixed text and no detail.
            main.post {
                result.error("VAULT_FAILED", "the device identity could not be locked or opened", null)
            }
        }
    }

    // ── The method channel ───────────────────────────────────────────────

    fun onCall(call: MethodCall, result: Result) {
        try {
            when (call.method) {
                // ── Supervision ──
                "join" -> {
                    // Validation runs here on the main thread, before the worker is used, so an
                    // Invalid reaches the catch at the end of onCall. Anything thrown inside the
                    // worker never reaches that catch.
                    val a = MeshArgs.join(call.arguments as? Map<*, *>)
                    worker.execute { doJoin(a, result) }
                }
                "leave" -> worker.execute { doLeave(result) }
                "status" -> worker.execute {
                    // runCatching also catches Errors. A throw and a null status both collapse
                    // into STATUS_FAILED.
                    val s = runCatching { Meshcore.status() }.getOrNull()
                    main.post {
                        if (s == null) result.error("STATUS_FAILED", "node status unavailable", null)
                        else result.success(s)
                    }
                }

                // ── Vault ──
                "vaultState" -> worker.execute {
                    // A throw and a null state both answer VAULT_STATE_FAILED.
                    val state = runCatching { MeshVault.state(app) }.getOrNull()
                    main.post {
                        if (state == null) result.error("VAULT_STATE_FAILED", "vault state unavailable", null)
                        else result.success(state)
                    }
                }
                "vaultSeal" -> worker.execute { vaultCall(result) { MeshVault.seal(app) } }
                "vaultUnseal" -> worker.execute { vaultCall(result) { MeshVault.unseal(app) } }

                // ── Mesh ──
                "peers" -> goCall(result, "PEERS_FAILED") { Meshcore.peers() }
                "peerPut" -> {
                    val name = MeshArgs.deviceName(call.argument("name"))
                    val local = MeshArgs.destPath(call.argument("local"), appOwnedRoots())
                    val remote = MeshArgs.sharePath(call.argument("remote"))
                    goCall(result, "PUT_FAILED") { Meshcore.peerPut(name, local, remote) }
                }
                "revokePeer" -> {
                    val name = MeshArgs.deviceName(call.argument("name"))
                    goCall(result, "PEERS_FAILED") { Meshcore.revokePeer(name); true }
                }
                "sightings" -> goCall(result, "SIGHTINGS_FAILED") { Meshcore.sightings() }
                "ping" -> {
                    val p = MeshArgs.peer(call.argument("peer"))
                    goCall(result, "PING_FAILED") { Meshcore.ping(p) }
                }
                "fingerprint" -> goCall(result, "FP_FAILED") { Meshcore.fingerprint() }
                "pairDesktop" -> {
                    // Both validated before the worker.
                    val addr = MeshArgs.addr(call.argument("addr"))
                    val fp = MeshArgs.fingerprintPrefix(call.argument("fingerprint"))
                    goCall(result, "PAIR_FAILED") { Meshcore.pairDesktop(addr, fp) }
                }
                "forgetDesktop" -> goCall(result, "FORGET_FAILED") {
                    Meshcore.forgetDesktop(); true
                }
                // The LAN address to pair on, or "" while LAN receiving is off
                // or no link is up.
                "pairingAddress" -> worker.execute {
                    val link = runCatching { MeshLanReceive.currentLink(app) }.getOrNull()
                    val on = runCatching { Meshcore.lanReceivingOn() }.getOrDefault(false)
                    // An address is returned only when LAN receiving is on and a link exists. A
                    // link whose address is null still gives "". Failures in either lookup count
                    // as off or no link.
                    val a = if (on && link != null) link.address ?: "" else ""
                    main.post { result.success(a) }
                }
                "lanReceiveState" -> worker.execute {
                    val s = runCatching { MeshLanReceive.stateJson(app) }.getOrNull()
                    main.post {
                        if (s == null) result.error("LAN_RECEIVE_FAILED", "receive state unavailable", null)
                        else result.success(s)
                    }
                }
                "setLanReceiving" -> {
                    // An absent flag is rejected rather than read as off, so a malformed call
                    // cannot turn LAN receiving off by accident.
                    val on = call.argument<Boolean>("on")
                        ?: throw Invalid("INVALID_ARGS", "on required")
                    worker.execute {
                        try {
                            val s = MeshLanReceive.set(app, on)
                            main.post { result.success(s) }
                        } catch (refused: MeshLanReceive.Refused) {
                            main.post { result.error(refused.code, refused.message, null) }
                        } catch (e: Exception) {
                            val m = e.message ?: "LAN_RECEIVE_FAILED"
                            main.post { result.error("LAN_RECEIVE_FAILED", m, null) }
                        }
                    }
                }

                // ── Desktop mesh API ──
                "desktopInfo" -> goCall(result, "INFO_FAILED") { Meshcore.desktopInfo() }
                "desktopGet" -> {
                    val p = MeshArgs.path(call.argument("path"))
                    goCall(result, "GET_FAILED") { Meshcore.desktopGet(p) }
                }
                // Ranged GET. A negative start or an end before the start is
                // rejected here with INVALID_RANGE before reaching the node.
                "desktopGetRange" -> {
                    val p = MeshArgs.path(call.argument("path"))
                    // A missing start or end defaults to 0, so a call with neither asks for the
                    // range 0..0.
                    val start = (call.argument<Number>("start") ?: 0).toLong()
                    val end = (call.argument<Number>("end") ?: 0).toLong()
                    // For example, start 10 with end 5 is rejected, and so is start -1. Start 5
                    // with end 5 passes.
                    if (start < 0 || end < start) {
                        throw Invalid("INVALID_RANGE", "range must be start <= end and not negative")
                    }
                    goCall(result, "GET_FAILED") { Meshcore.desktopGetRange(p, start, end) }
                }
                "desktopPut" -> {
                    // Local side confined to app-owned storage; the remote
                    // name goes through the share-path guard.
                    val local = MeshArgs.destPath(call.argument("local"), appOwnedRoots())
                    val remote = MeshArgs.sharePath(call.argument("remote"))
                    goCall(result, "PUT_FAILED") { Meshcore.desktopPut(local, remote) }
                }
                "desktopPost" -> {
                    val p = MeshArgs.path(call.argument("path"))
                    val body = call.argument<ByteArray>("body")
                        ?: throw Invalid("INVALID_BODY", "body required")
                    // Defaults to JSON when no content type is given.
                    val ctype = call.argument<String>("contentType") ?: "application/json"
                    goCall(result, "POST_FAILED") { Meshcore.desktopPost(p, ctype, body) }
                }
                "desktopClip" -> {
                    val text = call.argument<String>("text")
                        ?: throw Invalid("INVALID_TEXT", "text required")
                    goCall(result, "CLIP_FAILED") { Meshcore.desktopClip(text); true }
                }
                "desktopDownload" -> {
                    val remote = MeshArgs.path(call.argument("path"))
                    val local = MeshArgs.destPath(call.argument("dest"), appOwnedRoots())
                    goCall(result, "DOWNLOAD_FAILED") { Meshcore.desktopDownload(remote, local) }
                }
                "quickSaveList" -> goCall(result, "OFFERS_FAILED") { Meshcore.quickSaveList() }
                "quickSaveSet" -> {
                    val p = MeshArgs.deviceName(call.argument("name"))
                    val on = call.argument<Boolean>("on")
                        ?: throw Invalid("INVALID_ON", "on required")
                    goCall(result, "OFFERS_FAILED") { Meshcore.quickSaveSet(p, on); true }
                }

                // ── History / forget / received files ──
                "receiveHistory" -> goCall(result, "HISTORY_FAILED") { Meshcore.receiveHistory() }
                "forgetReceived" -> {
                    val id = call.argument<String>("id")
                        ?: throw Invalid("INVALID_ID", "id required")
                    // When deleteFile is missing, only the history entry is forgotten.
                    val delete = call.argument<Boolean>("deleteFile") ?: false
                    goCall(result, "HISTORY_FAILED") { Meshcore.forgetReceived(id, delete); true }
                }

                // ── Offers / pairing window / forwarding ──
                "offers" -> goCall(result, "OFFERS_FAILED") { Meshcore.pendingOffers() }
                "acceptOffer" -> {
                    val id = call.argument<String>("id")
                        ?: throw Invalid("INVALID_ID", "id required")
                    goCall(result, "OFFERS_FAILED") { Meshcore.acceptOffer(id); true }
                }
                "declineOffer" -> {
                    val id = call.argument<String>("id")
                        ?: throw Invalid("INVALID_ID", "id required")
                    goCall(result, "OFFERS_FAILED") { Meshcore.declineOffer(id); true }
                }
                "pairingWindowOpen" -> {
                    // The requested length is clamped to 1..300 seconds.
                    val secs = (call.argument<Number>("seconds") ?: 60).toInt().coerceIn(1, 300)
                    goCall(result, "PAIR_WINDOW_FAILED") { Meshcore.openPairingWindow(secs) }
                }
                "pairingWindowClose" -> goCall(result, "PAIR_WINDOW_FAILED") {
                    Meshcore.closePairingWindow()
                    Meshcore.pairingWindowState()
                }
                "pairingWindowState" -> goCall(result, "PAIR_WINDOW_FAILED") { Meshcore.pairingWindowState() }
                "pendingForwardState" -> result.success(MeshPendingForwards.stateJson(app))

                // ── Provisioning (phone-as-responder) ──
                "joinFromFile" -> worker.execute { doJoinFromFile(result) }

                // ── Notifications ──
                "testAlert" -> {
                    // The user's own "does this phone reach me?" probe.
                    MeshAlerts.post(
                        app,
                        title = "Test alert",
                        body = "If you can see and hear this, your devices can reach you.",
                        device = "this phone",
                        priority = "high",
                    )
                    // The answer is the capability state, not the outcome of posting the alert.
                    result.success(MeshCapabilities.state(app))
                }
                "notificationState" -> {
                    // The channels are created on this call.
                    MeshAlerts.ensureChannels(app)
                    // Channels are ensured before state is read, so the state reflects channels
                    // that exist.
                    result.success(MeshNotifications.stateJson(app))
                }
                "openNotificationSettings" -> {
                    // With no target given, the app-level settings are opened.
                    val target = call.argument<String>("target") ?: MeshNotifications.TARGET_APP
                    result.success(MeshNotifications.openSettings(app, target))
                }
                "requestNotifications" -> result.success(MeshCapabilities.requestNotifications(app))
                "requestFullScreenIntent" -> result.success(MeshCapabilities.requestFullScreenIntent(app))
                "notifyRulesList" -> result.success(MeshNotifyRules.listSeen(app))
                "notifyRulesSet" -> {
                    val pkg = call.argument<String>("package")
                        ?: throw Invalid("INVALID_PACKAGE", "package required")
                    // A missing allowed flag means the package is disallowed.
                    val allowed = call.argument<Boolean>("allowed") ?: false
                    MeshNotifyRules.setAllowed(app, pkg, allowed)
                    result.success(true)
                }

                "alertState" -> result.success(MeshCapabilities.state(app))
                "requestExactAlarms" -> result.success(MeshCapabilities.requestExactAlarms(app))
                "requestDndAccess" -> result.success(MeshCapabilities.requestDndAccess(app))
                "openNotificationListenerSettings" ->
                    result.success(MeshNotificationListener.openSettings(app))
                "notificationListenerState" -> {
                    val state = JSONObject().put("enabled", MeshNotificationListener.enabled(app))
                    result.success(state.toString())
                }

                // ── Coworker engine ──
                "ring" -> goCall(result, "RING_FAILED") { Meshcore.ring(); true }
                "wake" -> {
                    val p = MeshArgs.peer(call.argument("peer"))
                    // The wait is clamped to 0..300 seconds and defaults to 30. For example, -5
                    // becomes 0.
                    val w = (call.argument<Number>("wait") ?: 30).toInt().coerceIn(0, 300)
                    goCall(result, "WAKE_FAILED") { Meshcore.wake(p, w) }
                }
                "coworkerSettingsGet" -> goCall(result, "COWORKER_FAILED") {
                    Meshcore.coworkerSettingsGet()
                }
                "coworkerSettingsSet" -> {
                    val enabled = call.argument<Boolean>("enabled") ?: false
                    // firstOfDayWait defaults to true, while the other flags default to false. The
                    // wait defaults to 30 seconds and is not clamped here.
                    val firstOfDay = call.argument<Boolean>("firstOfDayWait") ?: true
                    val waitSecs = call.argument<Int>("waitSeconds") ?: 30
                    val alwaysWait = call.argument<Boolean>("alwaysWait") ?: false
                    val startOff = call.argument<Boolean>("startOff") ?: false
                    val word = call.argument<String>("word") ?: ""
                    goCall(result, "COWORKER_FAILED") {
                        Meshcore.coworkerSettingsSet(
                            enabled, firstOfDay, waitSecs, alwaysWait, startOff, word
                        )
                    }
                }
                "coworkers" -> goCall(result, "COWORKER_FAILED") { Meshcore.coworkers() }
                "coworkerAdd" -> {
                    // Both validated before the worker (as in pairDesktop).
                    val name = MeshArgs.deviceName(call.argument("name"))
                    val addr = MeshArgs.addr(call.argument("addr"))
                    // With no port given, 8787 is used.
                    val port = call.argument<Int>("port") ?: 8787
                    val word = call.argument<String>("word") ?: ""
                    goCall(result, "COWORKER_FAILED") { Meshcore.coworkerAdd(name, addr, port, word) }
                }
                "coworkerRemove" -> {
                    val name = MeshArgs.deviceName(call.argument("name"))
                    goCall(result, "COWORKER_FAILED") { Meshcore.coworkerRemove(name); true }
                }
                "coworkerSwitch" -> {
                    val name = MeshArgs.deviceName(call.argument("name"))
                    val which = call.argument<String>("which")
                        ?: throw Invalid("INVALID_WHICH", "which required")
                    val on = call.argument<Boolean>("on")
                        ?: throw Invalid("INVALID_ON", "on required")
                    goCall(result, "COWORKER_FAILED") { Meshcore.coworkerSwitch(name, which, on) }
                }
                "coworkerSend" -> {
                    val text = call.argument<String>("text")
                        ?: throw Invalid("INVALID_TEXT", "text required")
                    // With no seen list given, the JSON empty array is sent.
                    val seen = call.argument<String>("seen") ?: "[]"
                    goCall(result, "COWORKER_FAILED") { Meshcore.coworkerSend(text, seen) }
                }
                "coworkerCancel" -> {
                    val id = call.argument<String>("id")
                        ?: throw Invalid("INVALID_ID", "id required")
                    goCall(result, "COWORKER_FAILED") { Meshcore.coworkerCancel(id); true }
                }
                "coworkerAnswer" -> {
                    val id = call.argument<String>("id")
                        ?: throw Invalid("INVALID_ID", "id required")
                    val yes = call.argument<Boolean>("yes")
                        ?: throw Invalid("INVALID_YES", "yes required")
                    goCall(result, "COWORKER_FAILED") { Meshcore.coworkerAnswer(id, yes); true }
                }
                "coworkerWordNew" -> goCall(result, "COWORKER_FAILED") { Meshcore.coworkerWordNew() }
                "phoneCapsGet" -> goCall(result, "PHONE_CAPS_FAILED") { Meshcore.phoneCapsGet(MeshCore.stateDir(app)) }
                "phoneCapsSet" -> {
                    // Both capabilities default to allowed when not given.
                    val ring = call.argument<Boolean>("allowRing") ?: true
                    val bat = call.argument<Boolean>("allowBattery") ?: true
                    goCall(result, "PHONE_CAPS_FAILED") {
                        Meshcore.phoneCapsSet(MeshCore.stateDir(app), ring, bat)
                    }
                }

                // ── Set device name ──
                "deviceNameGet" -> goCall(result, "NAME_FAILED") {
                    Meshcore.deviceName(MeshCore.stateDir(app))
                }
                "deviceNameSet" -> {
                    val name = call.argument<String>("name")
                        ?: throw Invalid("INVALID_NAME", "name required")
                    goCall(result, "NAME_FAILED") { Meshcore.setDeviceName(MeshCore.stateDir(app), name) }
                }

                // ── Alarm ──
                "setAlarm" -> {
                    val spec = call.argument<String>("spec")
                        ?: throw Invalid("INVALID_SPEC", "spec required")
                    goCall(result, "ALARM_FAILED") { Meshcore.setAlarm(spec); true }
                }

                // ── Live camera ──
                "liveLocalUrl" -> goCall(result, "LIVE_FAILED") { Meshcore.liveLocalURL() }
                "liveSource" -> goCall(result, "LIVE_FAILED") { Meshcore.liveSource() }
                "liveStop" -> goCall(result, "LIVE_FAILED") { Meshcore.liveStop(); null }

                // ── Local files (open + share, via our FileProvider) ──
                "openWith" -> {
                    // Answers `false` when the file is missing or no app can
                    // open it.
                    val path = MeshArgs.destPath(call.argument("path"), appOwnedRoots())
                    // The path is confined to app-owned roots before any file check or intent is
                    // built.
                    result.success(openWith(path, call.argument<String>("mime")))
                }
                "shareOut" -> {
                    // Shares a file out of app storage through the system
                    // chooser; answers `false` when the file is missing or no
                    // app can take it.
                    val path = MeshArgs.destPath(call.argument("path"), appOwnedRoots())
                    result.success(shareOut(path, call.argument<String>("mime")))
                }

                else -> result.notImplemented()
            }
        } catch (invalid: Invalid) {
            // The boundary's own rejection: Dart gets the stable code, never
            // the offending value.
            result.error(invalid.code, invalid.message, null)
        } catch (t: Throwable) {
            // Anything else: log only the exception class, answer a fixed error.
            Log.e(TAG, "mesh call ${call.method} failed: ${t.javaClass.simpleName}")
            result.error("MESH_FAILURE", "mesh call failed", null)
        }
    }

    /**
     * Open a vetted local path in the user's app of choice. Returns `false`
     * when the path is not a file or no app matched.
     */
    private fun openWith(path: String, mime: String?): Boolean {
        val file = File(path)
        // isFile is false both for a missing path and for a directory.
        if (!file.isFile) return false
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(providerUri(file), mimeFor(path, mime))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            // Only a missing handler turns into false. Any other throw reaches onCall's catch and
            // answers MESH_FAILURE.
            app.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /** A grantable `content://` URI for `f`, confined to this app's FileProvider roots. */
    private fun providerUri(f: File): Uri =
        FileProvider.getUriForFile(app, "${app.packageName}.fileprovider", f)

    /**
     * Share a file out of app storage via the system chooser with a
     * read-only `content://` grant. Returns `false` when the file is missing
     * or no app can accept it.
     */
    private fun shareOut(path: String, mime: String?): Boolean {
        val file = File(path)
        if (!file.isFile) return false
        val send = Intent(Intent.ACTION_SEND)
            .setType(mimeFor(path, mime))
            .putExtra(Intent.EXTRA_STREAM, providerUri(file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(send, null)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            app.startActivity(chooser)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    // ── Events: Go → Dart ────────────────────────────────────────────────

    /**
     * Deliver one node event to Flutter on the main thread. A failed invoke
     * drops that event with a log line and never throws.
     */
    private fun invokeEvent(kind: String, detail: String) {
        try {
            // This must run on the main thread. The sink posts here, so it is never called
            // directly from a node thread.
            channel.invokeMethod("onEvent", mapOf("kind" to kind, "detail" to detail))
        } catch (t: Throwable) {
            // Only the event kind and the exception message are logged. The detail payload is
            // never written to the log.
            Log.w(TAG, "event drop $kind: ${t.message}")
        }
    }

    companion object {
        const val CHANNEL = "com.ixrolor.app/mesh"
        private const val TAG = "IxrolorMesh"

        /** The worker's daemon thread, named "ixrolor-mesh-bridge". */
        private fun newWorkerThread(command: Runnable): Thread =
            Thread(command, "ixrolor-mesh-bridge").apply { isDaemon = true }

        /**
         * Wire the bridge into the engine, start the node core and LAN
         * discovery, and return the bridge.
         */
        fun register(engine: FlutterEngine, app: Context): MeshBridge {
            val channel = MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL)
            // The bridge is built first because the sink handed to the core is one of its members.
            val bridge = MeshBridge(app.applicationContext, channel)
            channel.setMethodCallHandler { call, result -> bridge.onCall(call, result) }
            // Bring the core logic up and wire the main-thread event sink.
            MeshCore.ensureStarted(app.applicationContext)
            // Events are delivered only from this point on, through the bridge's main-thread sink.
            MeshCore.dartSink = bridge.sink
            // Start LAN discovery.
            MeshDiscovery.start(app.applicationContext)
            return bridge
        }
    }
}
