/*
 * Keeps the SDK's shared network state in NeoData current as connectivity changes. When a network
 * becomes available, a log report is sent using the manager's context. When one is lost, the
 * stored type is reset to 0. A capability change on a validated network stores a numeric type and
 * a label, chosen in the order wifi (2), mobile (1), VPN (3), other (4).
 */
package app.core.util.for_;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;

public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);

        NeoLog.i("NetworkCallbackImpl", "onAvailable:Network connected", "");
        // This runs on every onAvailable, so each reconnect sends its own report.
        Collections.getInstance().logReport(NeoManager.getInstance().getContext(), 0);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);

        NeoLog.e("NetworkCallbackImpl", "onLost:Network disconnected", "");
        NeoData.getInstance().setNetworkType(0);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);

        // Networks that are not yet validated leave the stored type and label as they were. The
        // transport checks run in order and the first match returns, so a network that reports
        // both wifi and VPN transports is stored as wifi, type 2.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                NeoLog.logOne("networkType", "wifi");
                NeoData.getInstance().setNetworkType(2);
                NeoData.getInstance().setNetworkData("wifi");
                return;
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                NeoLog.logOne("networkType", "mobile");
                NeoData.getInstance().setNetworkType(1);
                NeoData.getInstance().setNetworkData("mobile");
                return;
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                NeoLog.logOne("networkType", "VPN");
                NeoData.getInstance().setNetworkType(3);
                NeoData.getInstance().setNetworkData("VPN");
                return;
            }
            NeoLog.logOne("networkType", "other");
            NeoData.getInstance().setNetworkType(4);
            NeoData.getInstance().setNetworkData("other");
            return;
        }

    }
}
