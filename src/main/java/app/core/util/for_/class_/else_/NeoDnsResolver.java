/*
 * Supplies OkHttp with host addresses, preferring the system resolver and falling back to
 * DnsRecord lists held by NeoData. If NeoData has flagged the host as failing, lookup goes
 * straight to the cache. Otherwise it asks NeoData.lookUpDns to refresh an expired entry, then
 * tries the system resolver, and uses the cache only when that throws UnknownHostException.
 * lookupLocal turns cached records into InetAddress values and itself falls back to the system
 * resolver when that yields nothing.
 */
package app.core.util.for_.class_.else_;

import android.os.SystemClock;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * 本dns解析 重点关注dns缓存
 */
public class NeoDnsResolver implements Dns {

    /**
     * Each cached address is converted separately, and conversion failures are skipped, so one bad
     * entry does not discard the rest.
     */
    public final List<InetAddress> lookupLocal(String hostname) throws UnknownHostException {
        try {
            ArrayList<DnsRecord> dnsRecords = NeoData.getInstance().findDns(hostname);
            if (dnsRecords != null && dnsRecords.size() > 0) {
                ArrayList<InetAddress> list = new ArrayList<>();
                for (int i = 0; i < dnsRecords.size(); i++) {
                    try {
                        DnsRecord dnsRecord = dnsRecords.get(i);
                        list.add(InetAddress.getByName(dnsRecord.address));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only an empty result reaches the system fallback below; that happens when there
                // is no cache or every conversion failed. Its UnknownHostException propagates to
                // OkHttp.
                if (list.size() > 0) {
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 异常 找不到本地缓存使用系统dns
        return Dns.SYSTEM.lookup(hostname);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // 已标记出错的域名 直接使用dns缓存
        if (NeoData.getInstance().isErrorUrl(hostname)) {
            return lookupLocal(hostname);
        }
        try {
            // dns缓存过期时重新查询
            ArrayList<DnsRecord> dnsRecords = NeoData.getInstance().findDns(hostname);
            if (dnsRecords != null && dnsRecords.size() > 0) {
                long realtimeNow = SystemClock.elapsedRealtime();
                DnsRecord dnsRecord = dnsRecords.get(0);
                // Age is judged from the first record only. With ttl 300 and timestamp 10000, a
                // call at 320000 gives 310000 > 300000 and asks for a refresh. The system resolver
                // below is still tried first whatever the refresh does.
                if (realtimeNow - dnsRecord.timestamp > dnsRecord.ttl * 1000) {
                    NeoData.getInstance().lookUpDns(hostname);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -- 默认使用系统dns查找，dns解析失败，启动备用dns
        try {
            return Dns.SYSTEM.lookup(hostname);// 默认使用系统dns查找，dns解析失败，启动备用dns
        } catch (UnknownHostException e) {
            NeoLog.e("lookup", "dns error use neodns", "");
            return lookupLocal(hostname);// dns解析失败，启动备用dns
        }
    }
}
