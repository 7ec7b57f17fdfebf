package com.ixrolor.app.mesh

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build
import android.util.Log
import app.capture.AppUtils
import com.ixrolor.meshcore.Meshcore
import java.net.Inet4Address
import java.net.InetAddress
import java.util.ArrayDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Browses the local network for the mesh service and hands each resolved answer, with the id
 * from its TXT record, to the mesh engine as a sighting. When a service goes away again, its
 * sighting is forgotten.
 */
object MeshDiscovery {
    private const val TAG = ""

    /** The service type browsed for. */
    const val SERVICE_TYPE = "_orbit-mesh._tcp"

    private var nsd: NsdManager? = null

    @Volatile private var running = false

    private var listener: NsdManager.DiscoveryListener? = null

    /** Calls into the engine run on this one daemon thread, off the NSD callback threads. */
    private val worker: ExecutorService =
        Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "orbit-mesh-discovery").apply { isDaemon = true }
        }

    /**
     * Remember which id each discovered service belongs to, keyed by service name, so that a
     * lost service can have its sighting forgotten. Guarded by this object's lock.
     */
    private val idByService = HashMap<String, String>()

    /** Begin browsing. Does nothing when already running. */
    fun start(ctx: Context) {
        synchronized(this) {
            if (running) {
                return
            }

            val manager =
                ctx.applicationContext.getSystemService(Context.NSD_SERVICE) as? NsdManager
            if (manager == null) {
                Log.w(TAG, "discovery: no NsdManager on this device")
                return
            }

            val discoveryListener = object : NsdManager.DiscoveryListener {
                override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
                    Log.w(TAG, "discovery: start failed ($errorCode)")
                    synchronized(this@MeshDiscovery) {
                        running = false
                        MeshDiscovery.listener = null
                    }
                }

                override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
                    Log.w(TAG, "discovery: stop failed ($errorCode)")
                }

                override fun onDiscoveryStarted(serviceType: String) {
                    Log.i(TAG, "discovery: browsing $serviceType")
                }

                override fun onDiscoveryStopped(serviceType: String) {
                    Log.i(TAG, "discovery: stopped")
                }

                override fun onServiceFound(info: NsdServiceInfo) {
                    // Keep only answers of our own service type.
                    if (!info.serviceType.trimEnd('.')
                            .equals(SERVICE_TYPE.trimEnd('.'), ignoreCase = false)
                    ) {
                        return
                    }
                    synchronized(this@MeshDiscovery) {
                        toResolve.add(info)
                        resolveNext()
                    }
                }

                override fun onServiceLost(info: NsdServiceInfo) {
                    // Forget the sighting of the id this service was recorded under.
                    val id = synchronized(this@MeshDiscovery) { idByService.remove(info.serviceName) }
                        ?: return
                    worker.execute {
                        try {
                            Meshcore.forgetSighting(id)
                        } catch (thrown: Throwable) {
                            AppUtils.logWarning("discovery: forget refused: ", TAG, thrown)
                        }
                    }
                }
            }

            try {
                @Suppress("DEPRECATION")
                manager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener)
                nsd = manager
                listener = discoveryListener
                running = true
            } catch (thrown: Throwable) {
                // Browsing did not start, so [running] stays false and a later start may retry.
                Log.w(TAG, "discovery: could not start: ${thrown.javaClass.simpleName}")
            }
        }
    }

    /** Stop browsing. Safe to call when not started. */
    fun stop() {
        synchronized(this) {
            val manager = nsd
            val activeListener = listener
            running = false
            listener = null
            toResolve.clear()
            resolving = false
            if (manager != null && activeListener != null) {
                try {
                    manager.stopServiceDiscovery(activeListener)
                } catch (thrown: Throwable) {
                    Log.w(TAG, "discovery: stop refused: ${thrown.javaClass.simpleName}")
                }
            }
        }
    }

    // ---- resolution -----------------------------------------------------------------------
    //
    // Resolves are serialized through this queue: each pending service is resolved only after
    // the previous one settles, and a failed resolve does not drop the services behind it.

    private val toResolve = ArrayDeque<NsdServiceInfo>()
    private var resolving = false

    /** Resolve the next queued service, if none is in flight. Must be called holding the lock. */
    private fun resolveNext() {
        if (resolving) return
        val manager = nsd ?: return
        val info = toResolve.poll() ?: return
        resolving = true
        try {
            manager.resolveService(info, object : NsdManager.ResolveListener {
                override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                    Log.i(TAG, "discovery: resolve failed for a service ($errorCode)")
                    synchronized(this@MeshDiscovery) {
                        resolving = false
                        resolveNext()
                    }
                }

                override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
                    handleResolved(serviceInfo)
                    synchronized(this@MeshDiscovery) {
                        resolving = false
                        resolveNext()
                    }
                }
            })
        } catch (thrown: Throwable) {
            AppUtils.logWarning("discovery: resolve refused: ", TAG, thrown)
            resolving = false
        }
    }

    private fun handleResolved(info: NsdServiceInfo) {
        val addresses =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                info.hostAddresses
            } else {
                @Suppress("DEPRECATION")
                listOfNotNull(info.host)
            }
        val host = pickHost(addresses) ?: return

        val port = info.port
        val id = txt(info, "id")
        val name = txt(info, "name").ifEmpty { info.serviceName }
        if (id.isEmpty()) {
            Log.i(TAG, "discovery: a _orbit-mesh answer with no id in its TXT record was ignored")
            return
        }
        synchronized(this) { idByService[info.serviceName] = id }

        // Hand the sighting to the engine off the callback thread.
        worker.execute {
            try {
                val sightings = Meshcore.noteSighting(name, id, host, port.toLong())
                Log.i(TAG, "discovery: sighting recorded: $sightings")
            } catch (thrown: Throwable) {
                Log.i(TAG, "discovery: sighting refused: ${thrown.message}")
            }
        }
    }

    private fun txt(info: NsdServiceInfo, key: String): String {
        // The TXT value is raw bytes, decoded as UTF-8; an unreadable record counts as missing.
        val bytes = try {
            info.attributes[key]
        } catch (thrown: Throwable) {
            null
        } ?: return ""
        return bytes.toString(Charsets.UTF_8).trim()
    }

    /**
     * Prefers an IPv4 address, else the first one, and drops any `%iface` scope suffix from
     * its literal.
     */
    fun pickHost(addrs: List<InetAddress>): String? {
        val address =
            addrs.firstOrNull { it is Inet4Address }
                ?: addrs.firstOrNull()
                ?: return null
        val text = address.hostAddress ?: return null
        val percent = text.indexOf('%')
        return if (percent >= 0) text.substring(0, percent) else text
    }
}
