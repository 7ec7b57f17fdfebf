package com.ixrolor.app.host

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.inputmethodservice.InputMethodService
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.service.quicksettings.TileService
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputBinding
import android.view.inputmethod.InputMethod
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.ixrolor.app.Dart
import es.antonborri.home_widget.HomeWidgetPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngineCache
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import keystore.AndroidKeyStoreStandIn
import com.android.providers.media.MediaProvider
import java.io.File

/** The start command: boots the app under Robolectric, then plays Dart and the phone from lines of input. */
fun main(args: Array<String>) {
    // JUnitCore passes no arguments to the test, so the input path goes through a system property;
    // "-" means standard input.
    System.setProperty("start.input", args.firstOrNull() ?: "-")
    val result = JUnitCore.runClasses(Session::class.java)
    // Every failure trace is printed, and the exit code is 0 only when the session passed.
    result.failures.forEach { System.err.println(it.trace) }
    System.exit(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class Session {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Keyed by class name: a second start reaches the same running instance, as on Android.
     */
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    /**
     * How many toasts have been printed so far.
     */
    private var toasts = 0
    /**
     * Total time the phone's clock has moved on; it is used only to decide which alarms fire.
     */
    private var clockOffsetMs = 0L
    /**
     * Notifications already printed; each one is printed once until its time or text changes.
     */
    private val notified = mutableSetOf<String>()
    private var mainActivity: Activity? = null
    /** The activities the host started, latest last; the front one is the latest still open. */
    private val activities = mutableListOf<Activity>()
    /** The activity the app last started for a result, and the activity that started it. */
    private var forResult: Pair<Activity, Intent>? = null
    /**
     * The FLAG_SECURE state printed last.
     */
    private var secure = false

    private companion object {
        const val LISTENERS = "enabled_notification_listeners"
    }

    @Test
    fun run() {
        // As Android does at process start: the hardware key store, the MediaStore, and the user's VPN consent.
        AndroidKeyStoreStandIn.install()
        // The MediaStore provider is created under the authority "media".
        Robolectric.buildContentProvider(MediaProvider::class.java).create("media")
        // A null prepare result means the VPN consent is already given.
        ShadowVpnService.setPrepareResult(null)
        Dart.listen()
        Dart.onSent = { println("dart <- ${it.channel} ${it.method} ${json(it.arguments)}") }
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val main = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        println("started ${app.javaClass.name}, launching ${main.name}")
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(main.name) as Class<Activity>, launcher).setup().get() as FlutterActivity
        mainActivity = activity
        activities += activity
        report()
        val input = System.getProperty("start.input")
        val reader = if (input == "-") System.`in`.bufferedReader() else File(input).bufferedReader()
        reader.forEachLine { raw ->
            // \$FILES stands for the app's files directory, known only once the app runs.
            val line = raw.trim().replace("\$FILES", app.filesDir.absolutePath)
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) return@forEachLine
            println("> $line")
            try {
                // A failing line is printed and the session goes on with the next one.
                run(activity, line)
            } catch (t: Throwable) {
                println("failed ${t.javaClass.simpleName}: ${t.message}")
            }
            report()
        }
    }

    private fun run(activity: FlutterActivity, line: String) {
        val (words, args) = split(line)
        when (words[0]) {
            "call", "listen", "cancel" -> {
                var rest = words.drop(1)
                // "@id" picks a cached engine by its id; an unknown id throws and only fails this
                // line.
                val engine = if (rest[0].startsWith("@")) FlutterEngineCache.getInstance().get(rest[0].drop(1))!!.also { rest = rest.drop(1) } else activity.flutterEngine!!
                val channel = rest[0]
                // For listen and cancel the command word is itself the method sent.
                val method = if (words[0] == "call") rest[1] else words[0]
                var answered = false
                // Set once "pending" is printed, so a later reply is printed with its channel and
                // method.
                var late = false
                Dart.send(engine, channel, method, args) { reply ->
                    answered = true
                    println((if (late) "reply $channel $method " else "") + when (reply.kind) {
                        "ok" -> "ok ${json(reply.value)}"
                        "error" -> "error ${reply.code} ${reply.message} ${json(reply.value)}"
                        else -> reply.kind
                    })
                }
                // A reply that waits on an activity's result, or on later lines, is printed when it comes.
                val end = System.currentTimeMillis() + 20_000
                // Waiting also stops when the app starts an activity for a result, since the reply
                // waits on that result.
                while (!answered && shadowOf(activity).peekNextStartedActivityForResult() == null && System.currentTimeMillis() < end) {
                    idle()
                    Thread.sleep(5)
                }
                if (!answered) {
                    late = true
                    println("pending")
                }
            }
            "broadcast" -> {
                // The optional third word gives the broadcast an explicit component.
                val intent = Intent(words[1]).putExtras(extras(args))
                words.getOrNull(2)?.let { intent.component = component(it) }
                app.sendBroadcast(intent)
            }
            "service" -> {
                val name = component(words[2]).className
                // "service start NAME" starts the service; any other second word destroys it.
                if (words[1] == "start") startService(Intent().setComponent(component(words[2])).putExtras(extras(args)))
                else services.remove(name)?.destroy()
            }
            "activity" -> {
                // Form: activity COMPONENT [ACTION] [DATA-URI], with extras taken from the JSON
                // argument.
                val intent = Intent(words.getOrNull(2)).setComponent(component(words[1])).putExtras(extras(args))
                words.getOrNull(3)?.let { intent.data = Uri.parse(it) }
                // Shown in front, its window gets focus as on a phone.
                @Suppress("UNCHECKED_CAST")
                activities += Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().windowFocusChanged(true).get()
            }
            "result" -> {
                // The activity started for a result finishes; its result goes to the activity that started it.
                val (starter, request) = forResult ?: error("no activity waits for a result")
                // Each activity started for a result takes one result only.
                forResult = null
                // Any word other than OK gives RESULT_CANCELED.
                val code = if (words[1] == "OK") Activity.RESULT_OK else Activity.RESULT_CANCELED
                shadowOf(starter).receiveResult(request, code, Intent().putExtras(extras(args)))
            }
            "clip" -> app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", line.substringAfter("clip").trim()))
            "grant" -> when (words[1]) {
                "overlay" -> ShadowSettings.setCanDrawOverlays(true)
                "listener" -> Settings.Secure.putString(app.contentResolver, LISTENERS, listener().flattenToString())
                else -> shadowOf(app).grantPermissions(words[1])
            }
            "notify" -> {
                // Android hands another app's notification to the listener only once the user gave it access.
                val listener = listener()
                // The setting is a colon-separated list of flattened component names.
                val granted = Settings.Secure.getString(app.contentResolver, LISTENERS).orEmpty().split(':').contains(listener.flattenToString())
                check(granted) { "the app's notification listener has no access" }
                val fields = args as? Map<*, *> ?: emptyMap<String, Any>()
                val posted = Notification.Builder(app, "other").setContentTitle(fields["title"] as? String).setContentText(fields["text"] as? String).build()
                // words[1] is the posting package; the notification id is always 1.
                val sbn = StatusBarNotification(words[1], words[1], 1, null, 0, 0, 0, posted, Process.myUserHandle(), System.currentTimeMillis())
                (Robolectric.buildService(serviceClass(listener.className)).create().get() as NotificationListenerService).onNotificationPosted(sbn)
            }
            "widgetdata" -> {
                // As Dart's HomeWidget.saveWidgetData: each key typed as given; null removes it.
                val data = HomeWidgetPlugin.getData(app).edit()
                (args as Map<*, *>).forEach { (k, v) ->
                    val key = k as String
                    // Values of any other type, such as doubles, are stored as strings.
                    when (v) {
                        null -> data.remove(key)
                        is Boolean -> data.putBoolean(key, v)
                        is Int -> data.putInt(key, v)
                        is Long -> data.putLong(key, v)
                        else -> data.putString(key, v.toString())
                    }
                }
                data.apply()
            }
            "wifi" -> {
                // The phone joins Wi-Fi with that IPv4 address, and the network callbacks hear of it.
                val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
                val wifi = ShadowNetwork.newInstance(ConnectivityManager.TYPE_WIFI)
                // The network is Wi-Fi, connected and available.
                val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                cm.addNetwork(wifi, info)
                cm.setActiveNetworkInfo(info)
                cm.setNetworkCapabilities(wifi, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
                cm.setLinkProperties(wifi, LinkProperties().apply { addLinkAddress(LinkAddress("${words[1]}/24")) })
                cm.networkCallbacks.forEach { it.onAvailable(wifi) }
            }
            "widget" -> widget(component(words[1]))
            "tile" -> {
                // Each tile command builds a new tile service and runs the listen and then the
                // click.
                val tile = Robolectric.buildService(serviceClass(component(words[1]).className)).create().get() as TileService
                tile.onStartListening()
                tile.onClick()
                idle()
                // Nothing is printed when the tile has no qsTile.
                tile.qsTile?.let { println("tile ${it.label} state=${it.state}") }
            }
            "keys" -> keys(line.substringAfter("keys").trim())
            "clock" -> {
                // The phone's clock moves on by +SECONDS: the wall-clock alarms due by then go off.
                clockOffsetMs += words[1].removePrefix("+").toLong() * 1000
                val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
                // Only the wall-clock types, RTC_WAKEUP and RTC, fire; elapsed-realtime alarms
                // never do. The offset adds up: "+60" twice makes alarms due within 120 s fire.
                alarms.scheduledAlarms.filter { it.type <= AlarmManager.RTC && it.triggerAtMs <= System.currentTimeMillis() + clockOffsetMs }
                    .forEach { alarms.fireAlarm(it) }
            }
            else -> println("unknown command ${words[0]}")
        }
        idle()
    }

    /** Types [text] on the app's keyboard (the IME the manifest declares) into a text field, key by key. */
    private fun keys(text: String) {
        // single() throws unless exactly one service of this app answers the action.
        val service = Robolectric.buildService(serviceClass(ownService("android.view.InputMethod"))).create().get() as InputMethodService
        val keyboard = service.onCreateInputView()
        val field = EditText(app)
        val info = EditorInfo()
        // The field creates the connection, and the keyboard is bound to it and started on it as
        // the system does.
        val connection = field.onCreateInputConnection(info)
        val method = service.onCreateInputMethodInterface() as InputMethod
        method.bindInput(InputBinding(connection, null, 0, 0))
        method.startInput(connection, info)
        fun keys(v: View): List<Button> = when (v) {
            is Button -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { keys(v.getChildAt(it)) }
            else -> emptyList()
        }
        for (ch in text) {
            // An exact label is tried first, then the lowercase one; 'H' falls back to the "h"
            // key.
            val key = keys(keyboard).firstOrNull { it.text == ch.toString() } ?: keys(keyboard).firstOrNull { it.text == ch.lowercase() }
            if (key == null) println("no key for '$ch'") else key.performClick()
        }
        idle()
        println("field \"${field.text}\"")
    }

    private fun widget(provider: ComponentName) {
        val info = app.packageManager.getReceiverInfo(provider, PackageManager.GET_META_DATA)
        val xml = info.loadXmlMetaData(app.packageManager, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)!!
        // Skips to the root element, where the provider's attributes are.
        while (xml.next() != org.xmlpull.v1.XmlPullParser.START_TAG) Unit
        // 0 when the provider names no initial layout.
        val layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0)
        @Suppress("UNCHECKED_CAST")
        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Class.forName(provider.className) as Class<AppWidgetProvider>, layout)
        idle()
        println("widget $id")
        printViews(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id), "  ")
    }

    private fun printViews(view: View, indent: String) {
        // Views without an id are not printed, but their children are still walked.
        if (view.id != View.NO_ID) {
            // Any visibility other than VISIBLE and INVISIBLE is printed as gone.
            val visibility = when (view.visibility) { View.VISIBLE -> "visible"; View.INVISIBLE -> "invisible"; else -> "gone" }
            val text = (view as? TextView)?.let { " \"${it.text}\"" } ?: ""
            println("$indent${app.resources.getResourceEntryName(view.id)} $visibility$text")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), "$indent  ")
    }

    /** Starts and stops services the way Android would, and prints what the app started, posted and showed. */
    private fun report() {
        // Background work that answers on the main thread gets a moment to come back.
        repeat(10) { idle(); Thread.sleep(30) }
        val shadow = shadowOf(app)
        while (true) {
            val started = shadow.nextStartedService ?: break
            println("service started ${started.component?.className ?: started.action}")
            // Services the app started get started as Android would start them.
            startService(started)
        }
        while (true) {
            val stopped = shadow.nextStoppedService ?: break
            println("service stopped ${stopped.component?.className}")
            services.remove(stopped.component?.className)?.destroy()
        }
        while (true) {
            // Only the main activity's queue is read; the waiting activity is taken to be the
            // latest one not finishing.
            val started = shadowOf(mainActivity).nextStartedActivityForResult ?: break
            forResult = activities.last { !it.isFinishing } to started.intent
        }
        while (true) {
            val started = shadow.nextStartedActivity ?: break
            println("activity started ${started.action ?: ""} ${started.dataString ?: ""} ${started.component?.className ?: ""}".replace(Regex(" +"), " ").trim())
        }
        val nm = app.getSystemService(NotificationManager::class.java)
        for (n in shadowOf(nm).activeNotifications) {
            // The time and the text are part of the key, so an updated notification is printed
            // again.
            val key = "${n.tag}/${n.id}/${n.notification.`when`}/${n.notification.extras.getCharSequence("android.text")}"
            if (notified.add(key)) {
                val e = n.notification.extras
                println("notification ${n.id} [${n.notification.channelId}] ${e.getCharSequence("android.title")} | ${e.getCharSequence("android.text")}")
            }
        }
        val nowSecure = (mainActivity!!.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE) != 0
        if (nowSecure != secure) {
            secure = nowSecure
            println(if (secure) "window FLAG_SECURE set" else "window FLAG_SECURE cleared")
        }
        // Only the latest toast is printed, even when several were shown since the last report.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            println("toast ${ShadowToast.getTextOfLatestToast()}")
        }
    }

    private fun startService(intent: Intent) {
        // Intents with no component, or none the manifest declares, are not started.
        val name = intent.component?.className ?: return
        if (app.packageManager.resolveService(intent, 0) == null) return
        val controller = services.getOrPut(name) { Robolectric.buildService(serviceClass(name), intent).create() }
        // The start id is always 1.
        controller.withIntent(intent).startCommand(0, 1)
        idle()
    }

    /** The class of this app's service that answers [action]. */
    private fun ownService(action: String): String =
        app.packageManager.queryIntentServices(Intent(action).setPackage(app.packageName), 0).single().serviceInfo.name

    private fun listener() = ComponentName(app.packageName, ownService(NotificationListenerService.SERVICE_INTERFACE))

    @Suppress("UNCHECKED_CAST")
    private fun serviceClass(name: String) = Class.forName(name) as Class<Service>

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * "pkg/.Class" and "pkg/full.Class" are unflattened; a bare name is taken as relative to the
     * app's package.
     */
    private fun component(name: String): ComponentName =
        if (name.contains('/')) ComponentName.unflattenFromString(name)!! else ComponentName.createRelative(app.packageName, name)

    /** The words before the JSON argument, and the JSON argument as codec values. */
    private fun split(line: String): Pair<List<String>, Any?> {
        // The JSON argument starts at the first { or [, so the words before it cannot contain
        // either.
        val at = line.indexOfFirst { it == '{' || it == '[' }
        val head = if (at < 0) line else line.substring(0, at)
        val args = if (at < 0) null else value(JSONTokener(line.substring(at)).nextValue())
        return head.trim().split(Regex("\\s+")) to args
    }

    private fun value(v: Any?): Any? = when (v) {
        // A JSON object whose only key is "bytes" is read as Base64 bytes; JSON null becomes null.
        JSONObject.NULL, null -> null
        is JSONObject -> if (v.length() == 1 && v.has("bytes")) Base64.decode(v.getString("bytes"), Base64.NO_WRAP)
        else v.keys().asSequence().associateWith { value(v.get(it)) }
        is JSONArray -> (0 until v.length()).map { value(v.get(it)) }
        else -> v
    }

    /**
     * Keys with values of any other type, null among them, are left out of the bundle.
     */
    private fun extras(args: Any?): Bundle {
        val bundle = Bundle()
        (args as? Map<*, *>)?.forEach { (k, v) ->
            val key = k as String
            when (v) {
                is String -> bundle.putString(key, v)
                is Int -> bundle.putInt(key, v)
                is Long -> bundle.putLong(key, v)
                is Double -> bundle.putDouble(key, v)
                is Boolean -> bundle.putBoolean(key, v)
                is ByteArray -> bundle.putByteArray(key, v)
                // A file link, {"uri": ...}, is a Uri; a list of them an ArrayList<Uri>.
                is Map<*, *> -> bundle.putParcelable(key, uri(v))
                is List<*> -> if (v.firstOrNull() is Map<*, *>) bundle.putParcelableArrayList(key, ArrayList(v.map(::uri)))
                else bundle.putStringArrayList(key, ArrayList(v.map { it.toString() }))
            }
        }
        return bundle
    }

    private fun uri(v: Any?): Uri = Uri.parse((v as Map<*, *>)["uri"] as String)

    /**
     * Bytes print as {"bytes": Base64}, the form value() reads back; numbers and booleans print
     * with toString().
     */
    private fun json(v: Any?): String = when (v) {
        null -> "null"
        is String -> JSONObject.quote(v)
        is ByteArray -> "{\"bytes\":\"${Base64.encodeToString(v, Base64.NO_WRAP)}\"}"
        is IntArray -> v.joinToString(",", "[", "]")
        is LongArray -> v.joinToString(",", "[", "]")
        is DoubleArray -> v.joinToString(",", "[", "]")
        is FloatArray -> v.joinToString(",", "[", "]")
        is Map<*, *> -> v.entries.joinToString(",", "{", "}") { "${JSONObject.quote(it.key.toString())}:${json(it.value)}" }
        is List<*> -> v.joinToString(",", "[", "]") { json(it) }
        else -> v.toString()
    }
}
