package com.ixrolor.app.mesh

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import com.ixrolor.meshcore.Meshcore
import java.net.Inet4Address
import java.net.InetAddress
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * Keeps LAN receiving in the mesh core in line with the user's choice and the
 * network the phone is on. The choice is remembered as the address receiving
 * was turned on for.
 */
object MeshLanReceive {
  /** Port the receive socket binds. */
  const val PORT = 8787L

  private const val TAG = "IxrolorMesh"
  const val KEY_WANTED_ADDR = "lan_receive_addr"

  /** Single daemon thread that runs every deferred reconcile in order. */
  private val worker = Executors.newSingleThreadExecutor { r -> Thread(r, "ixrolor-lan-receive").apply { isDaemon = true } }

  @Volatile private var watching = false

  /** Address the receive socket was last opened on; null once turned off. */
  @Volatile private var boundAddr: String? = null

  /**
   * Turns receiving on for the current wifi/ethernet address, or off, and
   * remembers the choice. Returns the live state as JSON.
   */
  @Synchronized
  fun set(ctx: Context, on: Boolean): String {
    val app = ctx.applicationContext
    if (!on) {
      // Clearing the saved address first means a reconcile that runs during turnOff already sees
      // nothing chosen and will not reopen.
      prefs(app).edit().remove(KEY_WANTED_ADDR).apply()
      turnOff(app)
      return stateJson(app)
    }
    // Refuses "on" when no wifi/ethernet network has a routable IPv4 address; the reason then
    // names the active network's kind.
    val link = currentLink(app)
    val addr = link.address
      ?: throw Refused("NO_WIFI", reason(false, link.network, false))
    turnOn(app, addr)
    // Saved only after turnOn returns, so a throwing turnOn leaves no choice behind.
    prefs(app).edit().putString(KEY_WANTED_ADDR, addr).apply()
    return stateJson(app)
  }

  /**
   * Raised when "on" is not possible on this network. The message is one the
   * user can act on ([reason] built it); [code] names the cause.
   */
  class Refused(val code: String, message: String) : IllegalStateException(message)

  /**
   * Reconciles once, then watches wifi/ethernet networks so that a network
   * change re-applies the saved choice.
   */
  fun start(ctx: Context) {
    val app = ctx.applicationContext
    // Queued before the watching check, so each call to start reconciles once even when the
    // callback is already registered.
    worker.execute { reconcile(app, "start") }
    if (watching) return
    val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
    try {
      cm.registerNetworkCallback(
        NetworkRequest.Builder()
          .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
          .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
          .build(),
        object : ConnectivityManager.NetworkCallback() {
          // Every handler defers the work to the worker thread.
          override fun onAvailable(network: Network) = reconcileLater(app, "available")

          override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) = reconcileLater(app, "link")

          /** The network on its way out is left out of the lookup. */
          override fun onLosing(
            network: Network,
            maxMsToLive: Int,
          ) = reconcileLater(app, "losing", exclude = network)

          override fun onLost(network: Network) = reconcileLater(app, "lost", exclude = network)

          override fun onUnavailable() = reconcileLater(app, "unavailable")
        },
      )
      // Set only after registration succeeds, so a refused registration is tried again on the next
      // start.
      watching = true
      Log.i(TAG, "lan receive: watching wifi/ethernet networks")
    } catch (t: Throwable) {
      Log.w(TAG, "network watch refused: ${t.message}")
    }
  }

  /**
   * The first wifi/ethernet network other than [exclude] that has a routable
   * IPv4 address. Without one, the address is null and the network is the kind
   * of the active network, or "none".
   */
  fun currentLink(
    ctx: Context,
    exclude: Network? = null,
  ): Link {
    val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return Link(null, "none")
    val networks = try {
      cm.allNetworks
    } catch (t: Throwable) {
      arrayOf<Network>()
    }
    for (net in networks) {
      // Networks being lost can still report an address; skipping them keeps the socket from being
      // reopened on an address that is going away.
      if (net == exclude) continue
      val caps = cm.getNetworkCapabilities(net) ?: continue
      val kind = kindOf(caps)
      if (!mayBind(kind)) continue
      val addr = pickAddress(cm.getLinkProperties(net)?.linkAddresses?.map { it.address }.orEmpty())
      if (addr != null) return Link(addr, kind)
    }
    // Nothing usable on wifi/ethernet: report the kind of whatever is in front,
    // so the reason can name it.
    val active = cm.activeNetwork
    val kind = active?.let { cm.getNetworkCapabilities(it) }?.let(::kindOf) ?: "none"
    return Link(null, kind)
  }

  /**
   * Compares the saved choice with the current network and the socket, then
   * opens or closes receiving. Failures are logged, never thrown, and the
   * state is pushed to Dart afterwards either way.
   */
  @Synchronized
  fun reconcile(
    ctx: Context,
    why: String = "",
    exclude: Network? = null,
    /** Whether this call may open the socket, not just close it. */
    mayOpen: Boolean = true,
  ) {
    val app = ctx.applicationContext
    try {
      val wanted = wanted(app)
      val link = currentLink(app, exclude)
      // The choice is tied to an address, so a different network that hands out the same IPv4
      // address counts as the chosen one.
      val atWanted = link.address != null && link.address == wanted
      val receiving = receivingNow()
      Log.i(TAG, "lan receive reconcile($why): decided=${wanted != null} " +
          "onThatNetwork=$atWanted network=${link.network} socket=$receiving mayOpen=$mayOpen")
      when {
        wanted == null -> {
          // Nothing chosen: close any open socket.
          if (receiving) turnOff(app)
        }
        atWanted -> {
          // Open when closed, or when bound to a different address.
          val staleRebind = receiving && boundAddr != wanted
          // With mayOpen false this branch never opens; the else branches can still close.
          if ((!receiving || staleRebind) && mayOpen) turnOn(app, wanted)
        }
        else -> {
          // A different network (or no network) than the one the choice was
          // made on: the socket closes, the choice is kept.
          if (receiving) turnOff(app)
        }
      }
    } catch (t: Throwable) {
      Log.w(TAG, "lan receive reconcile($why) failed: ${t.javaClass.simpleName}: ${t.message}")
    }
    // Always tell Dart the current state, even when nothing was done above.
    try {
      // Sent outside the first try, so Dart hears the state even after a failed reconcile.
      MeshCore.dartSink?.onEvent("lan-receive", stateJson(app))
    } catch (t: Throwable) {
      Log.w(TAG, "lan receive state not delivered: ${t.message}")
    }
  }

  /** Runs [reconcile] on the worker thread. */
  fun reconcileLater(
    ctx: Context,
    why: String,
    exclude: Network? = null,
    mayOpen: Boolean = true,
  ) {
    val app = ctx.applicationContext
    worker.execute { reconcile(app, why, exclude, mayOpen) }
  }

  fun stateJson(ctx: Context): String {
    val app = ctx.applicationContext
    val link = currentLink(app)
    val receiving = receivingNow()
    val wanted = wanted(app)
    // Receiving was chosen on a network other than the one in front.
    val elsewhere = wanted != null && wanted != link.address
    return JSONObject()
        .put("receiving", receiving)
        .put("network", link.network)
        .put("wanted", wanted != null)
        .put("reason", reason(receiving, link.network, elsewhere))
        .toString()
  }

  data class Link(
    val address: String?,
    val network: String,
  )

  /** Only wifi and ethernet may host the receive socket. */
  fun mayBind(network: String): Boolean = network == "wifi" || network == "ethernet"

  private fun prefs(ctx: Context): SharedPreferences = ctx.getSharedPreferences("ixrolor_mesh", Context.MODE_PRIVATE)

  /** The address receiving was turned on for, or null when it is off. */
  private fun wanted(ctx: Context): String? = prefs(ctx).getString(KEY_WANTED_ADDR, null)

  /** Opens the receive socket on [addr] at [PORT]. */
  private fun turnOn(
    app: Context,
    addr: String,
  ) {
    Meshcore.setLanReceiving(true, addr, PORT, MeshCore.stateDir(app), MeshCore.nodeName())
    boundAddr = addr
    Log.i(TAG, "lan receive on (port $PORT)")
  }

  /** Closes the receive socket; a refusal is only logged. */
  private fun turnOff(app: Context) {
    try {
      // Address and port are blank when closing; only the flag matters.
      Meshcore.setLanReceiving(false, "", 0L, MeshCore.stateDir(app), MeshCore.nodeName())
    } catch (t: Throwable) {
      Log.w(TAG, "lan receive off refused: ${t.message}")
    }
    // Cleared even when the close was refused, so the next reconcile finds a mismatch and reopens
    // rather than trusting the old binding.
    boundAddr = null
    Log.i(TAG, "lan receive off")
  }

  private fun receivingNow(): Boolean =
    try {
      Meshcore.lanReceivingOn()
    } catch (t: Throwable) {
      // An unreadable state counts as off, so reconcile will try to open rather than fail.
      false
    }

  /** The first IPv4 address that is not loopback, link-local, wildcard or multicast. */
  fun pickAddress(addrs: List<InetAddress>): String? =
    addrs
        .filterIsInstance<Inet4Address>()
        .firstOrNull { !it.isLoopbackAddress && !it.isLinkLocalAddress && !it.isAnyLocalAddress && !it.isMulticastAddress }
        ?.hostAddress

  private fun kindOf(caps: NetworkCapabilities): String =
    when {
      // Checked first because a VPN network also carries the transport of the link beneath it, and
      // must not count as wifi.
      caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
      caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
      caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
      caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
      else -> "other"
    }

  /** One sentence the user can act on. */
  fun reason(
    receiving: Boolean,
    network: String,
    wantedElsewhere: Boolean,
  ): String =
    when {
      // No sentence while receiving.
      receiving -> ""
      mayBind(network) && wantedElsewhere ->
        "Receiving was on for a different Wi-Fi. Turn it on again if you want it here."
      mayBind(network) -> "Receiving is off. Nothing can send to this phone until you turn it on."
      network == "vpn" -> "This phone is on a VPN. Receiving works on Wi-Fi only."
      network == "cellular" -> "This phone is on mobile data. Receiving works on Wi-Fi only."
      network == "none" -> "This phone is not on any network."
      else -> "This phone is not on Wi-Fi. Receiving works on Wi-Fi only."
    }
}
