// Stands in for the embedded mesh engine (com.ixrolor.meshcore, a native library not available here).
package com.ixrolor.meshcore

import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import org.json.JSONArray
import org.json.JSONObject

/**
 * The node, kept as one JSON file per concern under the state dir it is given. The paired desktop
 * is the folder `desktop/` there, each peer the folder `peers/NAME/`; a file a desktop drops into
 * `desktop/outbox/` is offered to this phone. Every answer is computed from that state.
 */
object Meshcore {
    @Volatile private var sink: EventSink? = null
    @Volatile private var stateDir: String? = null
    @Volatile private var listening = false
    @Volatile private var online = false
    @Volatile private var interfaces = ""
    @Volatile private var lanOn = false
    @Volatile private var lanAddr = ""
    @Volatile private var pairingUntil = 0L
    @Volatile private var liveUrl = ""
    private val lock = Any()
    private val random = SecureRandom()

    // ── State files ──

    private fun dir(): File = File(stateDir ?: throw Exception("the node has not been started"))

    private fun read(name: String, root: File = dir()): JSONObject {
        val f = File(root, name)
        return if (f.exists()) JSONObject(f.readText()) else JSONObject()
    }

    private fun write(name: String, o: JSONObject, root: File = dir()) {
        root.mkdirs()
        File(root, name).writeText(o.toString())
    }

    private fun emit(event: String, payload: JSONObject) {
        sink?.onEvent(event, payload.toString())
    }

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    private fun sha(text: String) = hex(MessageDigest.getInstance("SHA-256").digest(text.toByteArray()))

    private fun randomHex(n: Int) = hex(ByteArray(n).also { random.nextBytes(it) })

    /** The node key, made the first time it is needed. */
    private fun identity(): String = synchronized(lock) {
        val id = read("identity.json")
        id.optString("key").ifEmpty { randomHex(32).also { write("identity.json", id.put("key", it)) } }
    }

    /** A file under [root] named by a relative path; a path leaving [root] is refused. */
    private fun under(root: File, path: String): File {
        val f = File(root, path.trimStart('/')).canonicalFile
        if (!f.path.startsWith(root.canonicalPath + File.separator)) throw Exception("path outside the share: $path")
        return f
    }

    // ── Node ──

    fun setEventSink(s: EventSink?) { sink = s }

    fun setInterfaces(spec: String) { interfaces = spec }

    fun startListener(dir: String, name: String, port: Long) {
        stateDir = dir
        File(dir).mkdirs()
        identity()
        listening = true
    }

    fun stopListener() { listening = false }

    fun hasState(dir: String): Boolean = File(dir, "node.json").exists()

    fun join(controlUrl: String, authKey: String, dir: String, hostname: String) {
        if (!controlUrl.startsWith("https://")) throw Exception("control server must be https")
        if (authKey.isBlank()) throw Exception("the control server refused an empty key")
        stateDir = dir
        val key = identity()
        val h = sha(key + controlUrl)
        val node = JSONObject().put("controlUrl", controlUrl).put("hostname", hostname)
            .put("address", "100.64.${h.substring(0, 2).toInt(16)}.${h.substring(2, 4).toInt(16)}")
            .put("authKeyHash", sha(authKey)).put("joinedAt", System.currentTimeMillis())
        write("node.json", node)
        online = true
        emit("joined", node.put("authKeyHash", null))
    }

    fun rejoin(controlUrl: String, dir: String, hostname: String) {
        if (!hasState(dir)) throw Exception("no saved node state")
        stateDir = dir
        online = true
        emit("joined", read("node.json").put("authKeyHash", null))
    }

    fun leave() {
        online = false
        emit("left", JSONObject().put("hostname", read("node.json").optString("hostname")))
    }

    fun status(): String {
        val node = read("node.json")
        return JSONObject().put("listening", listening).put("online", online)
            .put("joined", node.has("controlUrl")).put("hostname", node.optString("hostname"))
            .put("controlUrl", node.optString("controlUrl")).put("address", node.optString("address"))
            .put("peers", livePeers().length()).put("desktopPaired", read("desktop.json").has("addr"))
            .put("interfaces", interfaces.lines().count { it.isNotBlank() }).toString()
    }

    fun fingerprint(): String = sha(identity())

    // ── Peers and sightings ──

    private fun livePeers(): JSONArray {
        val peers = read("peers.json")
        return JSONArray().apply { peers.keys().asSequence().sorted().forEach { put(peers.getJSONObject(it).put("name", it)) } }
    }

    fun peers(): String = livePeers().toString()

    fun peerPut(name: String, local: String, remote: String): Long = synchronized(lock) {
        if (!online) throw Exception("this phone is not on the device network")
        val src = File(local)
        if (!src.isFile) throw Exception("no such file: ${src.name}")
        val dest = under(File(dir(), "peers/$name"), remote)
        dest.parentFile?.mkdirs()
        src.copyTo(dest, overwrite = true)
        val peers = read("peers.json")
        val p = peers.optJSONObject(name) ?: JSONObject()
        peers.put(name, p.put("files", p.optInt("files") + 1).put("lastPut", System.currentTimeMillis()))
        write("peers.json", peers)
        dest.length()
    }

    fun revokePeer(name: String) = synchronized(lock) {
        val peers = read("peers.json")
        if (peers.remove(name) == null) throw Exception("no peer named $name")
        write("peers.json", peers)
        File(dir(), "peers/$name").deleteRecursively()
    }

    fun ping(peer: String): String {
        val started = System.nanoTime()
        val known = read("peers.json").has(peer) || sightingsOf().keys().asSequence()
            .any { val s = sightingsOf().getJSONObject(it); s.optString("name") == peer || s.optString("host") == peer }
        if (!known) throw Exception("no such peer: $peer")
        if (!online) throw Exception("this phone is not on the device network")
        return JSONObject().put("peer", peer).put("reachable", true)
            .put("micros", (System.nanoTime() - started) / 1000).toString()
    }

    private fun sightingsOf() = read("sightings.json")

    fun noteSighting(name: String, id: String, host: String, port: Long): Long = synchronized(lock) {
        val s = sightingsOf().put(id, JSONObject().put("name", name).put("host", host).put("port", port)
            .put("at", System.currentTimeMillis()))
        write("sightings.json", s)
        s.length().toLong()
    }

    fun forgetSighting(id: String) = synchronized(lock) {
        write("sightings.json", sightingsOf().apply { remove(id) })
    }

    fun sightings(): String {
        val s = sightingsOf()
        return JSONArray().apply { s.keys().forEach { put(s.getJSONObject(it).put("id", it)) } }.toString()
    }

    // ── Desktop ──

    private fun desktop(): File {
        if (!read("desktop.json").has("addr")) throw Exception("no desktop is paired")
        return File(dir(), "desktop").apply { mkdirs() }
    }

    fun pairDesktop(addr: String, fingerprint: String): String {
        val d = JSONObject().put("addr", addr).put("fingerprint", fingerprint).put("pairedAt", System.currentTimeMillis())
        write("desktop.json", d)
        File(dir(), "desktop").mkdirs()
        return d.toString()
    }

    fun forgetDesktop() {
        File(dir(), "desktop.json").delete()
        File(dir(), "desktop").deleteRecursively()
    }

    fun desktopInfo(): String {
        val root = desktop()
        return read("desktop.json").put("files", root.walk().count { it.isFile }).toString()
    }

    fun desktopGet(path: String): ByteArray {
        val f = under(desktop(), path)
        if (!f.isFile) throw Exception("not found on the desktop: $path")
        return f.readBytes()
    }

    /** Bytes [start]..[end], both included, cut at the file's end. */
    fun desktopGetRange(path: String, start: Long, end: Long): ByteArray {
        val all = desktopGet(path)
        if (start >= all.size) return ByteArray(0)
        return all.copyOfRange(start.toInt(), minOf(end + 1, all.size.toLong()).toInt())
    }

    fun desktopPut(local: String, remote: String): Long {
        val src = File(local)
        if (!src.isFile) throw Exception("no such file: ${src.name}")
        val dest = under(desktop(), remote)
        dest.parentFile?.mkdirs()
        return src.copyTo(dest, overwrite = true).length()
    }

    fun desktopPost(path: String, contentType: String, body: ByteArray): String {
        val dest = under(desktop(), path)
        dest.parentFile?.mkdirs()
        dest.writeBytes(body)
        return JSONObject().put("path", path).put("contentType", contentType).put("bytes", body.size).toString()
    }

    fun desktopClip(text: String) {
        File(desktop(), "clipboard.txt").writeText(text)
    }

    fun desktopDownload(remote: String, local: String): Long {
        val src = under(desktop(), remote)
        if (!src.isFile) throw Exception("not found on the desktop: $remote")
        File(local).parentFile?.mkdirs()
        return src.copyTo(File(local), overwrite = true).length()
    }

    // ── LAN receive ──

    fun setLanReceiving(on: Boolean, addr: String, port: Long, dir: String, name: String) {
        stateDir = dir
        if (on && addr.isBlank()) throw Exception("no address to receive on")
        lanOn = on
        lanAddr = if (on) "$addr:$port" else ""
    }

    fun lanReceivingOn(): Boolean = lanOn

    // ── Quick-save, offers, received files ──

    fun quickSaveList(): String {
        val q = read("quicksave.json")
        return JSONArray().apply { q.keys().asSequence().sorted().forEach { put(JSONObject().put("name", it).put("on", q.getBoolean(it))) } }.toString()
    }

    fun quickSaveSet(name: String, on: Boolean) = synchronized(lock) {
        write("quicksave.json", read("quicksave.json").put(name, on))
    }

    /** Brings the offers in line with the desktop's outbox: new files are offered (or taken at once
     *  with quick-save on), files gone from it withdraw their offers. */
    private fun scanOffers(): JSONObject = synchronized(lock) {
        val offers = read("offers.json")
        val desk = read("desktop.json")
        val outbox = File(dir(), "desktop/outbox")
        val files = if (desk.has("addr")) outbox.listFiles()?.filter { it.isFile }.orEmpty() else emptyList()
        val from = desk.optString("addr")
        val ids = files.associateBy { sha(it.name + it.length()).take(16) }
        for (id in offers.keys().asSequence().toList()) if (id !in ids) {
            offers.remove(id)
            emit("offer-gone", JSONObject().put("id", id))
        }
        for ((id, f) in ids) if (!offers.has(id)) {
            val o = JSONObject().put("id", id).put("from", from).put("file", f.name).put("bytes", f.length())
                .put("from_fp", desk.optString("fingerprint"))
            offers.put(id, o)
            if (!read("quicksave.json").optBoolean(from)) emit("offer", o)
        }
        write("offers.json", offers)
        for ((id, _) in ids) if (read("quicksave.json").optBoolean(from)) {
            take(offers, id, true)
            emit("offer-gone", JSONObject().put("id", id))
        }
        offers
    }

    private fun take(offers: JSONObject, id: String, accept: Boolean) {
        val o = offers.optJSONObject(id) ?: throw Exception("no offer $id is waiting")
        val src = File(dir(), "desktop/outbox/" + o.getString("file"))
        if (accept) {
            val dest = File(dir(), "received/" + o.getString("file")).apply { parentFile?.mkdirs() }
            src.copyTo(dest, overwrite = true)
            val history = read("received.json")
            history.put(id, JSONObject().put("id", id).put("file", dest.name).put("path", dest.absolutePath)
                .put("bytes", dest.length()).put("from", o.optString("from")).put("at", System.currentTimeMillis()))
            write("received.json", history)
        }
        src.delete()
        offers.remove(id)
        write("offers.json", offers)
    }

    fun pendingOffers(): String {
        val offers = scanOffers()
        return JSONArray().apply { offers.keys().forEach { put(offers.getJSONObject(it)) } }.toString()
    }

    fun acceptOffer(id: String) = synchronized(lock) { take(scanOffers(), id, true) }

    fun declineOffer(id: String) = synchronized(lock) { take(scanOffers(), id, false) }

    fun receiveHistory(): String {
        val h = read("received.json")
        return JSONArray().apply { h.keys().forEach { put(h.getJSONObject(it)) } }.toString()
    }

    fun forgetReceived(id: String, deleteFile: Boolean) = synchronized(lock) {
        val h = read("received.json")
        val e = h.remove(id) as? JSONObject ?: throw Exception("no received file $id")
        if (deleteFile) File(e.getString("path")).delete()
        write("received.json", h)
    }

    // ── Pairing window ──

    fun openPairingWindow(seconds: Int): String {
        pairingUntil = System.currentTimeMillis() + seconds * 1000L
        return pairingWindowState()
    }

    fun closePairingWindow() { pairingUntil = 0L }

    fun pairingWindowState(): String {
        val left = (pairingUntil - System.currentTimeMillis()).coerceAtLeast(0L)
        return JSONObject().put("open", left > 0).put("secondsLeft", (left + 999) / 1000).toString()
    }

    // ── Coworkers, ring, wake ──

    private fun coworkerState() = read("coworkers.json")

    fun ring() {
        val desk = desktop()
        File(desk, "rings.log").appendText("${System.currentTimeMillis()}\n")
    }

    fun wake(peer: String, waitSeconds: Int): String {
        val known = coworkerState().optJSONObject("list")?.has(peer) == true || read("peers.json").has(peer)
        return JSONObject().put("peer", peer).put("awake", known && online)
            .put("waited", if (known && online) 0 else waitSeconds).toString()
    }

    fun coworkerSettingsGet(): String {
        val s = coworkerState().optJSONObject("settings") ?: JSONObject()
        return JSONObject().put("enabled", s.optBoolean("enabled", false))
            .put("firstOfDayWait", s.optBoolean("firstOfDayWait", true)).put("waitSeconds", s.optInt("waitSeconds", 30))
            .put("alwaysWait", s.optBoolean("alwaysWait", false)).put("startOff", s.optBoolean("startOff", false))
            .put("word", s.optString("word")).toString()
    }

    fun coworkerSettingsSet(enabled: Boolean, firstOfDayWait: Boolean, waitSeconds: Int, alwaysWait: Boolean,
                            startOff: Boolean, word: String): String = synchronized(lock) {
        val s = JSONObject().put("enabled", enabled).put("firstOfDayWait", firstOfDayWait).put("waitSeconds", waitSeconds)
            .put("alwaysWait", alwaysWait).put("startOff", startOff).put("word", word)
        write("coworkers.json", coworkerState().put("settings", s))
        coworkerSettingsGet()
    }

    fun coworkers(): String {
        val list = coworkerState().optJSONObject("list") ?: JSONObject()
        return JSONArray().apply { list.keys().asSequence().sorted().forEach { put(list.getJSONObject(it).put("name", it)) } }.toString()
    }

    fun coworkerAdd(name: String, addr: String, port: Int, word: String): String = synchronized(lock) {
        val st = coworkerState()
        val list = st.optJSONObject("list") ?: JSONObject()
        list.put(name, JSONObject().put("addr", addr).put("port", port).put("word", word).put("switches", JSONObject()))
        write("coworkers.json", st.put("list", list))
        coworkers()
    }

    fun coworkerRemove(name: String) = synchronized(lock) {
        val st = coworkerState()
        if (st.optJSONObject("list")?.remove(name) == null) throw Exception("no coworker named $name")
        write("coworkers.json", st)
    }

    fun coworkerSwitch(name: String, which: String, on: Boolean): String = synchronized(lock) {
        val st = coworkerState()
        val c = st.optJSONObject("list")?.optJSONObject(name) ?: throw Exception("no coworker named $name")
        c.getJSONObject("switches").put(which, on)
        write("coworkers.json", st)
        c.put("name", name).toString()
    }

    fun coworkerSend(text: String, seen: String): String = synchronized(lock) {
        val st = coworkerState()
        val seenNames = JSONArray(seen).let { a -> (0 until a.length()).map { a.getString(it) }.toSet() }
        val to = (st.optJSONObject("list") ?: JSONObject()).keys().asSequence().filter { it !in seenNames }.sorted().toList()
        if (to.isEmpty()) throw Exception("no coworker to send to")
        val id = randomHex(8)
        val messages = st.optJSONObject("messages") ?: JSONObject()
        messages.put(id, JSONObject().put("text", text).put("to", JSONArray(to)).put("state", "sent"))
        write("coworkers.json", st.put("messages", messages))
        JSONObject().put("id", id).put("to", JSONArray(to)).toString()
    }

    private fun message(st: JSONObject, id: String) =
        st.optJSONObject("messages")?.optJSONObject(id) ?: throw Exception("no message $id")

    fun coworkerCancel(id: String) = synchronized(lock) {
        val st = coworkerState()
        message(st, id).put("state", "cancelled")
        write("coworkers.json", st)
    }

    fun coworkerAnswer(id: String, yes: Boolean) = synchronized(lock) {
        val st = coworkerState()
        message(st, id).put("state", if (yes) "yes" else "no")
        write("coworkers.json", st)
    }

    fun coworkerWordNew(): String = randomHex(3).chunked(2).joinToString("-").let { w ->
        synchronized(lock) {
            val st = coworkerState()
            write("coworkers.json", st.put("settings", (st.optJSONObject("settings") ?: JSONObject()).put("word", w)))
        }
        w
    }

    // ── Phone settings, device name, alarm, live camera ──

    fun phoneCapsGet(dir: String): String {
        val p = read("phone.json", File(dir))
        return JSONObject().put("allowRing", p.optBoolean("allowRing", true))
            .put("allowBattery", p.optBoolean("allowBattery", true)).toString()
    }

    fun phoneCapsSet(dir: String, allowRing: Boolean, allowBattery: Boolean): String {
        write("phone.json", read("phone.json", File(dir)).put("allowRing", allowRing).put("allowBattery", allowBattery), File(dir))
        return phoneCapsGet(dir)
    }

    fun deviceName(dir: String): String =
        read("phone.json", File(dir)).optString("name").ifEmpty { read("node.json", File(dir)).optString("hostname") }

    fun setDeviceName(dir: String, name: String): String {
        val n = name.trim()
        if (n.isEmpty() || n.length > 64) throw Exception("a device name is 1 to 64 characters")
        write("phone.json", read("phone.json", File(dir)).put("name", n), File(dir))
        return n
    }

    fun setAlarm(spec: String) = synchronized(lock) {
        val s = try { JSONObject(spec) } catch (e: Exception) { throw Exception("alarm spec is not JSON") }
        val alarms = read("alarms.json")
        write("alarms.json", alarms.put("list", (alarms.optJSONArray("list") ?: JSONArray()).put(s)))
    }

    fun liveLocalURL(): String {
        if (liveUrl.isEmpty()) liveUrl = "http://127.0.0.1:8787/live/" + randomHex(8)
        return liveUrl
    }

    fun liveSource(): String = JSONObject().put("live", liveUrl.isNotEmpty()).put("url", liveUrl).toString()

    fun liveStop() { liveUrl = "" }

    // ── Clipboard ──

    /** Sends to the paired desktop and, while online, to every peer; what cannot go now is queued. */
    fun sendClipboard(text: String, force: Boolean): String = synchronized(lock) {
        val r = JSONObject().put("sent", JSONArray()).put("queued", JSONArray())
        val clip = read("clip.json")
        val queue = clip.optJSONArray("queue") ?: JSONArray()
        val outcome = when {
            text.isEmpty() -> "empty"
            text.length > 1_000_000 -> "too-large"
            !force && clip.optString("last") == sha(text) -> "duplicate"
            else -> {
                val desk = read("desktop.json").has("addr")
                val peers = read("peers.json").keys().asSequence().toList()
                if (!desk && peers.isEmpty()) "no-peers" else {
                    if (desk) { File(dir(), "desktop/clipboard.txt").writeText(text); r.getJSONArray("sent").put("desktop") }
                    for (p in peers) {
                        if (online) { File(dir(), "peers/$p").mkdirs(); File(dir(), "peers/$p/clipboard.txt").writeText(text); r.getJSONArray("sent").put(p) }
                        else { queue.put(JSONObject().put("to", p).put("text", text)); r.getJSONArray("queued").put(p) }
                    }
                    clip.put("last", sha(text))
                    val sent = r.getJSONArray("sent").length() > 0
                    val queued = r.getJSONArray("queued").length() > 0
                    if (sent && queued) "sent-and-queued" else if (sent) "sent" else "queued"
                }
            }
        }
        write("clip.json", clip.put("queue", queue))
        r.put("outcome", outcome).put("queue_depth", queue.length()).toString()
    }

    fun flushClipQueue(): String = synchronized(lock) {
        val clip = read("clip.json")
        val queue = clip.optJSONArray("queue") ?: JSONArray()
        val left = JSONArray()
        var sent = 0
        for (i in 0 until queue.length()) {
            val q = queue.getJSONObject(i)
            if (online && read("peers.json").has(q.getString("to"))) {
                File(dir(), "peers/${q.getString("to")}").mkdirs()
                File(dir(), "peers/${q.getString("to")}/clipboard.txt").writeText(q.getString("text"))
                sent++
            } else if (read("peers.json").has(q.getString("to"))) left.put(q)
        }
        write("clip.json", clip.put("queue", left))
        JSONObject().put("sent", sent).put("queue_depth", left.length()).toString()
    }

    fun clipQueueDepth(): Long = (read("clip.json").optJSONArray("queue")?.length() ?: 0).toLong()
}
