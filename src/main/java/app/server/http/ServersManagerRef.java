package app.server.http;

import com.fenlevo.neosdk.base.NeoUtils;

/**
 * Wraps a ServersManager for passing to NeoUtils.getMaintainTime.
 */
public class ServersManagerRef implements NeoUtils.import_ {

    public final ServersManager serverManager;

    public ServersManagerRef(ServersManager pServersManager) {
        serverManager = pServersManager;
    }
}
