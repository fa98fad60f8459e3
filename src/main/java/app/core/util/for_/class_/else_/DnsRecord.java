/*
 * Holds one resolved address or CNAME name, its TTL in seconds and its elapsedRealtime parse time.
 */
package app.core.util.for_.class_.else_;

public class DnsRecord {

    public String address;
    public int ttl;
    public long timestamp;

    public DnsRecord(String address, int ttl, long timestamp) {
        this.address = address;
        this.ttl = ttl;
        this.timestamp = timestamp;
    }
}
