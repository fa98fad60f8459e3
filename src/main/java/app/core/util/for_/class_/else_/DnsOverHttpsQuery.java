/*
 * Resolves one hostname over DNS-over-HTTPS, using the JSON form of the protocol, and hands the
 * result to a DnsCallback. When run, it strips an http or https prefix and picks an AAAA or A
 * query from NeoUtils.getIPtype. It builds the request URL from a resolver base read from NeoData
 * settings, sends a GET with a JSON accept header and reads the whole body. A successful answer
 * yields at most one DnsRecord, stamped with SystemClock.elapsedRealtime so that NeoDnsResolver
 * can later compare its age with the TTL. Every failure path ends without calling the callback.
 */
package app.core.util.for_.class_.else_;

import android.os.SystemClock;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.config.NeoData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过 DNS over HTTPS 查询域名，并回调查询结果
 */
public class DnsOverHttpsQuery implements Runnable {

    public final String hostname;
    public final DnsCallback callback;

    public DnsOverHttpsQuery(DnsResolverTag dnsResolverTag, String hostname, DnsCallback callback) {
        this.hostname = hostname;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The outer catch covers every later step, so exceptions from connecting, reading, closing
        // or JSON parsing end in a printed stack trace, and the callback is not called.
        try {
            // 去除协议头获取域名
            String domain = hostname;
            if (!TextUtils.isEmpty(domain)) {
                // Only the scheme prefix is stripped; a port or path after the host stays part of
                // the name sent to the resolver.
                if (hostname.startsWith("https://")) {
                    domain = domain.replace("https://", "");
                } else if (hostname.startsWith("http://")) {
                    domain = domain.replace("http://", "");
                }
            }
            // 根据网络类型选择查询IPV6或IPV4
            String NEO_DNS_A = "";
            // Any getIPtype value other than 6 or 4 ends the run before a request is made. The
            // chosen type string sets both the query type and which answer types are accepted
            // below.
            if (6 == NeoUtils.getIPtype()) {
                NEO_DNS_A = "AAAA";
            } else if (4 == NeoUtils.getIPtype()) {
                NEO_DNS_A = "A";
            } else {
                return;
            }
            URL address = null;
            try {
                // The AAAA query reads the dnsUrl_v6 setting and the A query reads dnsUrl, each
                // with a built-in base passed as the default. The path and query string are
                // appended directly, so the setting is expected to hold only a scheme and host.
                if ("AAAA".equals(NEO_DNS_A)) {
                    address = new URL(NeoData.getInstance().getSetting("dnsUrl_v6", "https://" + "[2606:4700:4700::1111]")
                            + "/dns-query?name=" + domain + "&type=" + NEO_DNS_A);
                } else {
                    address = new URL(NeoData.getInstance().getSetting("dnsUrl", "https://" + "1.1.1.1")
                            + "/dns-query?name=" + domain + "&type=" + NEO_DNS_A);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            URLConnection urlConnection = null;
            try {
                urlConnection = address.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpURLConnection connection = (HttpURLConnection) urlConnection;
            // The accept header selects the JSON answer format; the connect and each blocking read
            // are capped at 5000 ms.
            connection.setRequestProperty("accept", "application/dns-json");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            InputStream is = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            StringBuffer sb = new StringBuffer();
            String line = null;
            // getResponseCode performs the request; any status of 300 or more disconnects and
            // returns without a callback.
            int code = connection.getResponseCode();
            if (code >= 300) {
                connection.disconnect();
                return;
            }
            try {
                is = connection.getInputStream();
                isr = new InputStreamReader(is);
                br = new BufferedReader(isr);
                // Lines are joined without separators, which does not affect JSON parsing.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } catch (Exception e) {
                // 读取失败时继续解析已读取的内容
            } finally {
                // The finally block runs whether or not reading failed, releasing the readers and
                // the connection before parsing starts.
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }
                connection.disconnect();
            }

            // 解析数据
            JSONObject result = new JSONObject(sb.toString());
            // Status 0 is the DNS NOERROR code; optInt also returns 0 when the field is missing,
            // so such a body is treated as success.
            int status = result.optInt("Status");
            if (status == 0) {
                // Answer is absent when the resolver returns no records; arr is then null, and no
                // callback follows.
                JSONArray arr = result.optJSONArray("Answer");
                ArrayList<DnsRecord> addressArray = new ArrayList<>();
                if (arr != null) {
                    // Answers are scanned in order, and the loop breaks at the first accepted
                    // entry, so the callback list holds exactly one record.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject json = arr.getJSONObject(i);
                        if ("AAAA".equals(NEO_DNS_A)) {
                            // Type 28 is AAAA and type 5 is CNAME; whichever appears first wins,
                            // so a response listing a CNAME before its AAAA yields the CNAME name
                            // rather than an address.
                            if (json.getInt("type") == 28) {
                                DnsRecord dnsRecord = new DnsRecord(
                                        json.optString("data"), json.optInt("TTL"), SystemClock.elapsedRealtime());
                                addressArray.add(dnsRecord);
                                break;
                            }
                            if (json.getInt("type") == 5) {
                                String data = json.optString("data");
                                // Example: data "a.b." becomes "a.b".
                                if (data.endsWith(".")) {
                                    data = data.substring(0, data.length() - 1);// 去除dns解析的cname尾部的 "."
                                }
                                // The CNAME name is stored as the address;
                                // NeoDnsResolver.lookupLocal later passes it to
                                // InetAddress.getByName, which resolves it through the system.
                                DnsRecord dnsRecord = new DnsRecord(data, json.optInt("TTL"), SystemClock.elapsedRealtime());
                                addressArray.add(dnsRecord);
                                break;
                            }
                        } else {
                            // A mode accepts only type 1 (A) and skips CNAME entries, continuing
                            // to any A record after them.
                            if (json.getInt("type") == 1) {
                                DnsRecord dnsRecord = new DnsRecord(
                                        json.optString("data"), json.optInt("TTL"), SystemClock.elapsedRealtime());
                                addressArray.add(dnsRecord);
                                break;
                            }
                        }
                    }
                }
                // The callback gets the stripped domain, not the original hostname.
                if (addressArray.size() > 0) {
                    callback.onResult(domain, addressArray);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
