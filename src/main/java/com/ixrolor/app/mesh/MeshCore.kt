package com.ixrolor.app.mesh

import android.content.Context
import android.os.Build
import android.util.Log

import com.ixrolor.meshcore.EventSink
import com.ixrolor.meshcore.Meshcore

import java.io.File
import java.net.NetworkInterface

import org.json.JSONObject

/**
 * The node manager's singleton: one embedded mesh client per application
 * process.
 *
 * Starts the listener once, hands the node's events to the rest of the app
 * and to Dart, and joins the device network from saved state or from a
 * provisioned key file.
 */
object MeshCore {
  const val CONTROL_URL = "https://control.example"
  private const val TAG = "IxrolorMesh"

  /** The Dart end of the event channel, when the app is running. */
  @Volatile
  var dartSink: EventSink? = null

  @Volatile
  private var started = false

  /** Host the listener that lets peers reach this phone inside the device
   *  network. Started once per process. */
  fun ensureStarted(app: Context) {
    // Unsynchronised fast path; the volatile read makes a completed start visible to every thread.
    if (started) return
    synchronized(this) {
      // Checked again under the lock so two racing callers cannot start the listener twice.
      if (started) return
      val ctx = app.applicationContext
      // Before the listener, so every event the node raises is handled here
      // first and then passed on to Dart.
      Meshcore.setEventSink(EventSink { event, payload ->
        try {
          when (event) {
            "joined" -> MeshNodeService.refresh(ctx)
            "approve" -> MeshApprovals.onApprove(ctx, payload)
            "lan-listener-lost" -> MeshLanReceive.reconcileLater(ctx, "listener-lost", mayOpen = false)
            "clip" -> MeshAlerts.onClip(ctx, payload)
            "left" -> MeshNodeService.refresh(ctx)
            "ring" -> MeshRing.onRing(ctx, payload)
            "alarm" -> Log.i(TAG, "alarm event: ${MeshAlarms.onAlarm(ctx, payload)}")
            "alert" -> MeshAlerts.onAlert(ctx, payload)
            "offer" -> MeshOffers.onOffer(ctx, payload)
            "offer-gone" -> MeshOffers.onOfferGone(ctx, payload)
          }
          // Forwards that failed while offline are retried only once the node has rejoined.
          if (event == "joined") MeshPendingForwards.retry(ctx)
        } catch (t: Throwable) {
          // A failure in local handling is logged and the event still reaches Dart below.
          Log.e(TAG, "event $event handling failed: ${t.javaClass.simpleName}")
        }
        dartSink?.onEvent(event, payload)
      })
      // The core gets the interface list before the listener starts so it can route from the first
      // packet.
      refreshInterfaces()
      try {
        // A listener failure is logged, not thrown, and start-up continues; started still becomes
        // true, so it is not retried in this process.
        Meshcore.startListener(stateDir(ctx), nodeName(), 0L)
        MeshNodeService.start(ctx)
      } catch (e: Exception) {
        Log.e(TAG, "listener did not start: ${e.message}")
      }
      MeshLanReceive.start(ctx)
      // Idempotent; channels must exist before anything posts to them.
      MeshChannels.ensure(ctx)
      MeshAlerts.ensureChannels(ctx)
      // Set before the rejoin, which runs on its own thread and does not block this lock.
      started = true
      rejoinIfPossible(ctx)
    }
  }

  /** Join the device network from saved state, or else from a provisioned
   *  join.json, on a daemon thread of its own. Does nothing when there is
   *  neither. */
  private fun rejoinIfPossible(ctx: Context) {
    val dir = stateDir(ctx)
    val pendingFile = File(dir, "join.json")
    val hasState = Meshcore.hasState(dir)
    // With no saved state and no key file there is nothing to join from, so no thread is started.
    if (!hasState && !pendingFile.exists()) return
    Thread({ rejoinAtStart(hasState, dir, pendingFile) }, "ixrolor-mesh-rejoin")
      .apply { isDaemon = true }.start()
  }

  private fun rejoinAtStart(hasState: Boolean, dir: String, pendingFile: File) {
    // Interfaces may have changed between process start and this thread running.
    refreshInterfaces()
    try {
      if (hasState) {
        Meshcore.rejoin(CONTROL_URL, dir, nodeName())
        Log.i(TAG, "rejoined the device network from saved state")
      } else {
        // The key file is used once: it is removed as soon as it is read, and
        // again if the join fails.
        val pending = JSONObject(pendingFile.readText())
        // Deleted before the join is attempted, so a crash mid-join cannot leave the key to be
        // reused.
        pendingFile.delete()
        val args = MeshArgs.join(mapOf(
          "controlUrl" to pending.optString("control_url"),
          "authKey" to pending.optString("auth_key"),
          "hostname" to nodeName(),
        ))
        Meshcore.join(args.controlUrl, args.authKey, dir, args.hostname)
        Log.i(TAG, "joined the device network from the provisioned key file")
      }
    } catch (e: Exception) {
      Log.w(TAG, "join at start failed: ${e.message}")
      // Also removes the file when parsing or reading it failed before the first delete.
      pendingFile.delete()
    }
  }

  fun hasState(ctx: Context): Boolean = try {
    Meshcore.hasState(stateDir(ctx.applicationContext))
  } catch (_: Throwable) {
    false
  }

  /** One "name<TAB>index<TAB>mtu<TAB>flags<TAB>mac<TAB>addresses" line per
   *  network interface, for the core to route over. Any single property that
   *  cannot be read is left empty rather than dropping the interface. */
  fun interfacesSpec(): String {
    val sb = StringBuilder()
    try {
      // getNetworkInterfaces returns null when the device has no interfaces at all.
      val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
      while (interfaces.hasMoreElements()) {
        val ni = interfaces.nextElement()
        val flags = ArrayList<String>()
        try {
          if (ni.isUp) {
            flags.add("up")
            // "running" is reported together with "up"; the platform gives no separate running
            // test.
            flags.add("running")
          }
        } catch (_: Throwable) {}
        try {
          if (ni.isLoopback) flags.add("loopback")
        } catch (_: Throwable) {}
        try {
          if (ni.isPointToPoint) flags.add("pointtopoint")
        } catch (_: Throwable) {}
        try {
          if (ni.supportsMulticast()) {
            flags.add("multicast")
            // Multicast support is also taken as broadcast support, since there is no separate
            // probe for it.
            flags.add("broadcast")
          }
        } catch (_: Throwable) {}
        var mtu = 0
        var mac = ""
        try {
          // For example bytes 0x02, 0xAB give "02:ab"; an interface with no hardware address gets
          // an empty field.
          mac = ni.hardwareAddress?.joinToString(":") { String.format("%02x", it) } ?: ""
        } catch (_: Throwable) {}
        val addresses = ArrayList<String>()
        for (address in ni.interfaceAddresses) {
          // The zone suffix ("%wlan0") is dropped from scoped addresses.
          val entry = address.address.hostAddress?.let {
            // For example "fe80::1%wlan0" with prefix 64 becomes "fe80::1/64".
            it.substringBefore('%') + "/" + address.networkPrefixLength.toInt()
          }
          if (entry != null) addresses.add(entry)
        }
        try {
          mtu = ni.mtu
        } catch (_: Throwable) {}
        sb.append(ni.name)
        sb.append('\t')
        sb.append(ni.index)
        sb.append('\t')
        sb.append(mtu)
        sb.append('\t')
        sb.append(flags.joinToString(","))
        sb.append('\t')
        sb.append(mac)
        sb.append('\t')
        sb.append(addresses.joinToString(","))
        sb.append('\n')
      }
    } catch (t: Throwable) {
      Log.w(TAG, "interface enumeration failed: ${t.javaClass.simpleName}")
    }
    return sb.toString()
  }

  /** Stop listening and leave the device network, logging rather than
   *  throwing on either step. */
  fun leaveQuietly() {
    synchronized(this) {
      try {
        // The listener stops before leaving so no peer connects during the leave.
        Meshcore.stopListener()
      } catch (t: Throwable) {
        Log.w(TAG, "stopListener refused: " + t.javaClass.simpleName)
      }
      try {
        Meshcore.leave()
      } catch (t: Throwable) {
        Log.w(TAG, "leave refused: " + t.javaClass.simpleName)
      }
      // Clearing this lets a later ensureStarted set up the node again.
      started = false
    }
  }

  /**
   * Manufacturer and model, passed through MeshArgs.label, serve as this node's hostname.
   */
  fun nodeName(): String = MeshArgs.label(Build.MANUFACTURER + " " + Build.MODEL)

  fun refreshInterfaces() {
    try {
      Meshcore.setInterfaces(interfacesSpec())
    } catch (e: Exception) {
      Log.w(TAG, "interfaces not accepted: ${e.message}")
    }
  }

  /** Start the node from its saved state. Returns null on success, otherwise
   *  the reason it could not. */
  fun rejoinFromDisk(ctx: Context): String? {
    val app = ctx.applicationContext
    // Without saved state, starting could not rejoin anything, so the reason is returned at once.
    if (!hasState(app)) return "this phone is not linked to any devices"
    return try {
      ensureStarted(app)
      null
    } catch (t: Throwable) {
      t.message ?: t.javaClass.simpleName
    }
  }

  /**
   * Under internal storage, so the node state is private to the app and survives restarts.
   */
  fun stateDir(app: Context): String = File(app.filesDir, "mesh-node").absolutePath
}
