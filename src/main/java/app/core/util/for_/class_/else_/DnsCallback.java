/*
 * Receives a hostname and the DNS records resolved for it.
 */
package app.core.util.for_.class_.else_;

import java.util.ArrayList;

// 定义回调接口
public interface DnsCallback {
    void onResult(String hostname, ArrayList<DnsRecord> dnsRecords);
}
