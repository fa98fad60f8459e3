/*
 * Carries a ServersManager as the NeoUtils.GameInfoCallBack that getServersList passes to
 * NeoUtils.getMaintainTime.
 */
package app.server.http;

import com.fenlevo.neosdk.base.NeoUtils;

public class ServersManagerRef implements NeoUtils.GameInfoCallBack {

    public final ServersManager serversManager;

    public ServersManagerRef(ServersManager pServersManager) {
        serversManager = pServersManager;
    }
}
