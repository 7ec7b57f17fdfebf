// Stand-in for WireGuard's GoBackend (wireguard-go behind a VPN device: native code and a device this host lacks).
package com.wireguard.android.backend;

import android.content.Context;
import android.net.VpnService;
import com.wireguard.config.Config;
import com.wireguard.config.InetEndpoint;
import com.wireguard.config.Peer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Brings one tunnel up and down as the real backend does (VPN consent checked, config required,
 * peer endpoints resolved), and reports each peer's handshake as done when the tunnel came up.
 */
public final class GoBackend implements Backend {
    private final Context context;
    private Tunnel currentTunnel;
    private Config currentConfig;
    private final Map<com.wireguard.crypto.Key, Long> handshakes = new HashMap<>();

    public GoBackend(Context context) {
        this.context = context;
    }

    @Override
    public synchronized Set<String> getRunningTunnelNames() {
        return currentTunnel == null ? Collections.emptySet() : Collections.singleton(currentTunnel.getName());
    }

    @Override
    public synchronized Tunnel.State getState(Tunnel tunnel) {
        return tunnel == currentTunnel ? Tunnel.State.UP : Tunnel.State.DOWN;
    }

    @Override
    public synchronized Statistics getStatistics(Tunnel tunnel) {
        Statistics stats = new Statistics();
        if (tunnel != currentTunnel) return stats;
        for (Peer peer : currentConfig.getPeers()) {
            Long handshake = handshakes.get(peer.getPublicKey());
            // Byte counts are always zero and the handshake time is bring-up time; wireguard-go
            // reports real traffic and handshakes.
            stats.add(peer.getPublicKey(), 0, 0, handshake == null ? 0 : handshake);
        }
        return stats;
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public boolean isAlwaysOn() {
        // Fixed false; the real backend asks its running VPN service.
        return false;
    }

    @Override
    public boolean isLockdownEnabled() {
        return false;
    }

    @Override
    public synchronized Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        Tunnel.State current = getState(tunnel);
        if (state == Tunnel.State.TOGGLE) state = current == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
        if (state == current && (state == Tunnel.State.DOWN || config == currentConfig)) return state;
        if (state == Tunnel.State.UP) {
            if (config == null) throw new BackendException(BackendException.Reason.TUNNEL_MISSING_CONFIG);
            if (VpnService.prepare(context) != null) throw new BackendException(BackendException.Reason.VPN_NOT_AUTHORIZED);
            for (Peer peer : config.getPeers()) {
                Optional<InetEndpoint> endpoint = peer.getEndpoint();
                if (endpoint.isPresent() && !endpoint.get().getResolved().isPresent()) {
                    throw new BackendException(BackendException.Reason.DNS_RESOLUTION_FAILURE, endpoint.get().getHost());
                }
            }
            Tunnel previous = currentTunnel;
            if (previous != null && previous != tunnel) previous.onStateChange(Tunnel.State.DOWN);
            currentTunnel = tunnel;
            currentConfig = config;
            handshakes.clear();
            long now = System.currentTimeMillis();
            for (Peer peer : config.getPeers()) {
                if (peer.getEndpoint().isPresent()) handshakes.put(peer.getPublicKey(), now);
            }
        } else {
            currentTunnel = null;
            currentConfig = null;
            handshakes.clear();
        }
        tunnel.onStateChange(state);
        return state;
    }
}
